// Stand-in for the B4A runtime's ServiceHelper: starts a service and runs what waits for it once it has started.
package anywheresoftware.b4a.objects;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

public class ServiceHelper {
    private static final HashMap<Class<?>, ArrayList<Runnable>> waiting = new HashMap<>();

    public static void whenStarted(Context context, Class<?> service, Runnable then) {
        waiting.computeIfAbsent(service, k -> new ArrayList<>()).add(then);
        context.startService(new Intent(context, service));
    }

    /** Called by a service at the end of its start command. */
    public static void started(Class<?> service) {
        ArrayList<Runnable> then = waiting.remove(service);
        if (then != null) {
            for (Runnable r : then) {
                BA.handler.post(r);
            }
        }
    }

    public static class StarterHelper {
        /** True when the starter service already runs; else starts it and runs afterStarter when it has. */
        public static boolean startFromActivity(Activity activity, BA processBA, Runnable afterStarter, boolean b) {
            Class<?> starter;
            try {
                starter = Class.forName(processBA.packageName + ".starter");
            } catch (ClassNotFoundException e) {
                return true;
            }
            if (Common.targetBA(starter) != null) {
                return true;
            }
            whenStarted(activity, starter, afterStarter);
            return false;
        }
    }
}
