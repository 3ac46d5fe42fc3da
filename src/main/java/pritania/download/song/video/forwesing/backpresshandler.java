/*
 * Closes the current activity when back is pressed twice within two seconds; a press outside that
 * window only records its time and toasts the message. _initialize must run first, since
 * _taptoclose finishes the activity through the BA it creates.
 */
package pritania.download.song.video.forwesing;

import android.os.SystemClock;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

/** Closes the activity on a second back press soon after the first, which shows the message. */
public class backpresshandler {
    private static final long WINDOW = 2000;
    public BA ba;
    private String _message = "";
    /**
     * Starting one window in the past keeps the first press outside it, because uptime is never
     * negative: at uptime 500, 500 - (-2000) = 2500, which is not under 2000.
     */
    private long _lasttap = -WINDOW;

    public String _initialize(BA _ba, String _msg) throws Exception {
        ba = new BA(_ba, this);
        _message = _msg;
        return "";
    }

    public String _taptoclose() throws Exception {
        long now = SystemClock.uptimeMillis();
        if (now - _lasttap < WINDOW) {
            ba.currentActivity().finish();
        } else {
            _lasttap = now;
            Common.ToastMessageShow(_message, false);
        }
        return "";
    }
}
