/*
 * The service that runs before the app's activities. onCreate sets up its process BA, runs the
 * process globals and then raises service_create. _process_globals here makes the shared
 * fileprovider, and _service_create initializes it with this service's context, so the provider is
 * usable only after both have run.
 */
package pritania.download.song.video.forwesing;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;

/** The service that starts before the first activity: it holds the file provider. */
public class starter extends Service {
    public static BA processBA;
    /**
     * Created in _process_globals but not usable until _service_create has initialized it.
     */
    public static fileprovider _provider = null;

    @Override
    public void onCreate() {
        super.onCreate();
        processBA = new BA(this, null, null, "pritania.download.song.video.forwesing",
                "pritania.download.song.video.forwesing.starter");
        processBA.loadHtSubs(getClass());
        main.initializeProcessGlobals();
        // This raise runs _service_create, which needs _provider to exist already, so it has to
        // follow the globals.
        processBA.raiseEvent(null, "service_create");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ServiceHelper.started(getClass());
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static String _process_globals() throws Exception {
        _provider = new fileprovider();
        return "";
    }

    public static String _service_create() throws Exception {
        _provider._initialize(processBA);
        return "";
    }
}
