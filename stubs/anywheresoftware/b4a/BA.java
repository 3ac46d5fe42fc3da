// Stand-in for the B4A runtime's BA (events, resumable subs, process state), written from this app's callers.
package anywheresoftware.b4a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.Callable;

public class BA {
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static final Locale cul = Locale.US;
    /** The application's context, for the keywords that take no BA. */
    public static Context applicationContext;

    public final Context context;
    public final Activity activity;
    public final BALayout vg;
    public final BA processBA;
    public final SharedProcessBA sharedProcessBA;
    public final String packageName;
    public final String className;
    /** The class instance whose subs this BA raises (class modules); null for modules with static subs. */
    public final Object owner;
    private final HashMap<String, Method> htSubs = new HashMap<>();

    public BA(Context context, BALayout vg, BA processBA, String packageName, String className) {
        this.context = context;
        this.activity = context instanceof Activity ? (Activity) context : null;
        this.vg = vg;
        this.processBA = processBA;
        this.sharedProcessBA = processBA == null ? new SharedProcessBA() : processBA.sharedProcessBA;
        this.packageName = packageName;
        this.className = className;
        this.owner = null;
        applicationContext = context.getApplicationContext();
    }

    /** The BA of a class module instance: it raises the instance's own subs. */
    public BA(BA parent, Object owner) {
        this.context = parent.context;
        this.activity = parent.activity;
        this.vg = parent.vg;
        this.processBA = null;
        this.sharedProcessBA = parent.sharedProcessBA;
        this.packageName = parent.packageName;
        this.className = owner.getClass().getName();
        this.owner = owner;
        loadHtSubs(owner.getClass());
    }

    public static class SharedProcessBA {
        public WeakReference<BA> activityBA;
        /** The sender of the event being handled. */
        public Object sender;
        /** The last exception that a sub caught. */
        public Exception lastException;
        final ArrayList<Waiter> waiters = new ArrayList<>();
    }

    static class Waiter {
        final String event;
        final ResumableSub rs;
        final Object filter;
        final BA ba;

        Waiter(String event, ResumableSub rs, Object filter, BA ba) {
            this.event = event;
            this.rs = rs;
            this.filter = filter;
            this.ba = ba;
        }
    }

    public abstract static class ResumableSub {
        public int state;
        public int catchState;
        /** The BA that the sub last waited on; its completion is raised there. */
        public BA waitForBA;

        public abstract void resume(BA ba, Object[] result) throws Exception;
    }

    public interface IterableList {
        int getSize();

        Object Get(int index);
    }

    public void loadHtSubs(Class<?> cls) {
        for (Method m : cls.getDeclaredMethods()) {
            if (m.getName().startsWith("_")) {
                m.setAccessible(true);
                htSubs.put(m.getName().substring(1).toLowerCase(cul), m);
            }
        }
    }

    public boolean subExists(String sub) {
        return target().htSubs.containsKey(sub.toLowerCase(cul));
    }

    private BA target() {
        return processBA != null ? processBA : this;
    }

    /** The activity on screen for this process, or null. */
    public Activity currentActivity() {
        BA ba = sharedProcessBA.activityBA == null ? null : sharedProcessBA.activityBA.get();
        return ba != null ? ba.activity : activity;
    }

    /** A context that can show views and dialogs: the current activity where there is one. */
    public Context viewContext() {
        Activity a = currentActivity();
        return a != null ? a : context;
    }

    public Object raiseEvent(Object sender, String event, Object... params) {
        return raiseEvent2(sender, false, event, false, params);
    }

    public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissingSub,
                              Object... params) {
        // allowDuringPause and throwErrorIfMissingSub are ignored, so a missing sub simply gives
        // null. The real BA throws when the flag is set.
        return target().dispatch(sender, event.toLowerCase(cul), params, false);
    }

    private Object dispatch(Object sender, String event, Object[] params, boolean waitersOnly) {
        Object previous = sharedProcessBA.sender;
        sharedProcessBA.sender = sender;
        try {
            Waiter waiter = takeWaiter(event, sender);
            if (waiter != null) {
                waiter.rs.resume(waiter.ba, params == null ? new Object[0] : params);
                return null;
            }
            Method sub = waitersOnly ? null : htSubs.get(event);
            if (sub == null) {
                return null;
            }
            return sub.invoke(Modifier.isStatic(sub.getModifiers()) ? null : owner, params);
        } catch (InvocationTargetException e) {
            throw new RuntimeException("Error in sub " + event, e.getCause());
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException("Error in sub " + event, e);
        } finally {
            sharedProcessBA.sender = previous;
        }
    }

    private Waiter takeWaiter(String event, Object sender) {
        synchronized (sharedProcessBA.waiters) {
            for (Iterator<Waiter> it = sharedProcessBA.waiters.iterator(); it.hasNext(); ) {
                Waiter w = it.next();
                if (w.event.equals(event) && (w.filter == null || w.filter == sender)) {
                    it.remove();
                    return w;
                }
            }
        }
        return null;
    }

    /** Registers a resumable sub that waits for an event (Wait For). */
    public void waitFor(String event, ResumableSub rs, Object filter) {
        rs.waitForBA = this;
        synchronized (sharedProcessBA.waiters) {
            sharedProcessBA.waiters.add(new Waiter(event.toLowerCase(cul), rs, filter, this));
        }
    }

    /** Resumes the subs that wait for this sub to complete; a sub that waits for nothing drops the value. */
    public void raiseCompleted(ResumableSub rs, Object value) {
        target().dispatch(rs, "complete", new Object[]{value}, true);
    }

    public void raiseEventFromUI(final Object sender, final String event, final Object... params) {
        handler.post(() -> raiseEvent2(sender, false, event, false, params));
    }

    public void raiseEventFromDifferentThread(Object sender, Object container, int taskId, String event,
                                              boolean throwErrorIfMissingSub, Object[] params) {
        raiseEventFromUI(sender, event, params);
    }

    /** Runs the callable off the main thread and raises the event with its result, or errorResult if it threw. */
    public static void runAsync(final BA ba, final Object sender, final String event, final Object[] errorResult,
                                final Callable<Object[]> callable) {
        new Thread(() -> {
            Object[] result;
            try {
                result = callable.call();
            } catch (Throwable e) {
                Log.w("B4A", "runAsync " + event, e);
                result = errorResult;
            }
            ba.raiseEventFromDifferentThread(sender, null, 0, event, false, result);
        }, event).start();
    }

    /** Events are delivered whether the activity is paused or not. */
    public void setActivityPaused(boolean paused) {
    }

    public boolean runHook(String hook, Object target, Object[] args) {
        return false;
    }

    /**
     * This does nothing. The real BA hands the result to the callback registered when an activity
     * was started for a result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void setLastException(Exception e) {
        sharedProcessBA.lastException = e;
        Log.w("B4A", "caught: " + e);
    }

    public static boolean isShellModeRuntimeCheck(BA ba) {
        return false;
    }

    public static void LogInfo(String text) {
        Log.i("B4A", text);
    }

    public static String ObjectToString(Object o) {
        return String.valueOf(o);
    }

    public static CharSequence ObjectToCharSequence(Object o) {
        return o instanceof CharSequence ? (CharSequence) o : String.valueOf(o);
    }

    public static double ObjectToNumber(Object o) {
        if (o instanceof Number) {
            return ((Number) o).doubleValue();
        }
        if (o instanceof Character) {
            return (Character) o;
        }
        return Double.parseDouble(String.valueOf(o));
    }

    public static boolean ObjectToBoolean(Object o) {
        if (o instanceof Boolean) {
            return (Boolean) o;
        }
        String s = String.valueOf(o);
        if (s.equals("true")) {
            return true;
        }
        if (s.equals("false")) {
            return false;
        }
        throw new IllegalArgumentException("Cannot parse: " + s + " as boolean");
    }

    public static int switchObjectToInt(Object test, Object... values) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(test)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public String toString() {
        return "(BA) " + className;
    }
}
