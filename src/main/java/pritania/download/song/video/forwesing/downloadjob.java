package pritania.download.song.video.forwesing;

import anywheresoftware.b4a.keywords.Common;

/** A download of the download service: an httpjob that reports its progress to the download's target. */
public class downloadjob extends httpjob {
    public downloadservice._downloaddata _data;

    @Override
    public void _progress(long _done, long _total) {
        Common.CallSubDelayed3(ba, _data.Target, _data.EventName + "_progress", _done, _total);
    }
}
