/*
 * A service that fetches a url for a module. _startdownload makes a downloadjob whose target is
 * this class. The job sends progress straight to the caller's target, and its end calls _jobdone
 * here, which forwards the job to <EventName>_complete on that same target. onCreate must have set
 * processBA before _startdownload runs.
 */
package pritania.download.song.video.forwesing;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ServiceHelper;

/** Downloads media for a module: it reports <EventName>_progress(done, total), then <EventName>_complete(job). */
public class downloadservice extends Service {
    public static BA processBA;

    /**
     * The caller fills these in: the url to fetch, the module to notify and the prefix of its
     * event names.
     */
    public static class _downloaddata {
        public String url;
        public String EventName;
        public Object Target;
    }

    public static Class<?> getObject() {
        return downloadservice.class;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        processBA = new BA(this, null, null, "pritania.download.song.video.forwesing",
                "pritania.download.song.video.forwesing.downloadservice");
        processBA.loadHtSubs(getClass());
        main.initializeProcessGlobals();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ServiceHelper.started(getClass());
        // Not sticky, so Android does not recreate the service on its own after the process is
        // killed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static String _process_globals() throws Exception {
        return "";
    }

    public static String _startdownload(_downloaddata _data) throws Exception {
        downloadjob job = new downloadjob();
        // The empty job name is not used; targeting this class is what routes the job's end to
        // _jobdone below.
        job._initialize(processBA, "", getObject());
        job._data = _data;
        job._download(_data.url);
        return "";
    }

    public static String _jobdone(httpjob _job) throws Exception {
        downloadjob job = (downloadjob) _job;
        Common.CallSubDelayed2(processBA, job._data.Target, job._data.EventName + "_complete", job);
        return "";
    }
}
