// Stand-in for the B4A runtime's Common keywords (dialogs, toasts, resumable subs, CallSub), written from this
// app's callers.
package anywheresoftware.b4a.keywords;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import java.io.InputStream;
import java.util.Arrays;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;

public class Common {
    /**
     * Starts at 1 rather than the screen density that B4A reports, so DipToCurrent(56) gives 56
     * pixels here until something assigns a real scale.
     */
    public static float Density = 1f;
    public static final Object Null = null;
    private static ProgressDialog progressDialog;

    public static class ResumableSubWrapper extends AbsObjectWrapper<BA.ResumableSub> {
    }

    public static class LayoutValues {
        public int Width;
        public int Height;
        public float Scale;

        /** The diagonal in inches. */
        public double getApproximateScreenSize() {
            return Math.sqrt((double) Width * Width + (double) Height * Height) / (160 * Scale);
        }
    }

    public static char Chr(int code) {
        return (char) code;
    }

    public static int DipToCurrent(int dip) {
        return (int) (Density * dip);
    }

    public static int PerXToCurrent(float percent, BA ba) {
        int width = ba.vg != null && ba.vg.getWidth() > 0 ? ba.vg.getWidth()
                : ba.context.getResources().getDisplayMetrics().widthPixels;
        return (int) (width * percent / 100);
    }

    public static LayoutValues GetDeviceLayoutValues(BA ba) {
        DisplayMetrics dm = ba.context.getResources().getDisplayMetrics();
        LayoutValues lv = new LayoutValues();
        lv.Width = dm.widthPixels;
        lv.Height = dm.heightPixels;
        lv.Scale = dm.density;
        return lv;
    }

    public static void ToastMessageShow(CharSequence text, boolean longDuration) {
        Toast.makeText(BA.applicationContext, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * id and color are ignored in this stub and only the text is logged, as an info line under the
     * B4A tag, unlike B4A's LogColor, which shows the text in that color.
     */
    public static void LogImpl(String id, String text, int color) {
        Log.i("B4A", text);
    }

    public static Object LastException(BA ba) {
        return ba.sharedProcessBA.lastException;
    }

    /** A dialog with up to three buttons (empty texts are not shown); the listener gets DialogResponse values. */
    private static AlertDialog buildDialog(BA ba, CharSequence message, CharSequence title, String positive,
                                           String cancel, String negative, Bitmap icon,
                                           DialogInterface.OnClickListener listener) {
        AlertDialog.Builder b = new AlertDialog.Builder(ba.viewContext()).setMessage(message).setTitle(title);
        if (positive.length() > 0) {
            b.setPositiveButton(positive, listener);
        }
        if (cancel.length() > 0) {
            b.setNeutralButton(cancel, listener);
        }
        if (negative.length() > 0) {
            b.setNegativeButton(negative, listener);
        }
        if (icon != null) {
            b.setIcon(new BitmapDrawable(ba.context.getResources(), icon));
        }
        return b.create();
    }

    public static void Msgbox(CharSequence message, CharSequence title, BA ba) {
        Msgbox2(message, title, "OK", "", "", null, ba);
    }

    /** Modal: returns the answer, or CANCEL when none comes while the dialog waits. */
    public static int Msgbox2(CharSequence message, CharSequence title, String positive, String cancel,
                              String negative, Bitmap icon, BA ba) {
        final int[] answer = {0};
        AlertDialog dialog = buildDialog(ba, message, title, positive, cancel, negative, icon,
                (d, which) -> answer[0] = which);
        dialog.setCancelable(false);
        return Msgbox.waitModal(dialog, () -> answer[0] != 0) ? answer[0] : DialogResponse.CANCEL;
    }

    /** Shows the dialog and raises msgbox_result(answer) with the dialog as sender. */
    public static Object Msgbox2Async(CharSequence message, CharSequence title, String positive, String cancel,
                                      String negative, CanvasWrapper.BitmapWrapper icon, final BA ba,
                                      boolean cancelable) {
        final AlertDialog[] dialog = new AlertDialog[1];
        dialog[0] = buildDialog(ba, message, title, positive, cancel, negative, icon.getObject(),
                (d, which) -> ba.raiseEventFromUI(dialog[0], "msgbox_result", which));
        dialog[0].setCancelable(cancelable);
        dialog[0].setOnCancelListener(d -> ba.raiseEventFromUI(dialog[0], "msgbox_result", DialogResponse.CANCEL));
        dialog[0].show();
        return dialog[0];
    }

    public static void ProgressDialogShow(BA ba, CharSequence text) {
        ProgressDialogShow2(ba, text, true);
    }

    public static void ProgressDialogShow2(BA ba, CharSequence text, boolean cancelable) {
        ProgressDialogHide();
        progressDialog = new ProgressDialog(ba.viewContext());
        progressDialog.setMessage(text);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public static void ProgressDialogHide() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public static void StartActivity(BA ba, Object intentOrClass) {
        Intent intent = intentOrClass instanceof Intent ? (Intent) intentOrClass
                : new Intent(ba.context, (Class<?>) intentOrClass);
        Activity activity = ba.currentActivity();
        if (activity != null) {
            activity.startActivity(intent);
        } else {
            ba.context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static CanvasWrapper.BitmapWrapper LoadBitmap(String dir, String fileName) throws Exception {
        return LoadBitmapSample(dir, fileName, 0, 0);
    }

    /** Decodes the image, sampled down while it stays at least maxWidth x maxHeight (0: full size). */
    public static CanvasWrapper.BitmapWrapper LoadBitmapSample(String dir, String fileName, int maxWidth,
                                                               int maxHeight) throws Exception {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        try (InputStream in = File.OpenInput(dir, fileName).getObject()) {
            BitmapFactory.decodeStream(in, null, o);
        }
        int sample = 1;
        while (maxWidth > 0 && o.outWidth / (sample * 2) >= maxWidth && o.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        o = new BitmapFactory.Options();
        o.inSampleSize = sample;
        CanvasWrapper.BitmapWrapper bw = new CanvasWrapper.BitmapWrapper();
        try (InputStream in = File.OpenInput(dir, fileName).getObject()) {
            bw.setObject(BitmapFactory.decodeStream(in, null, o));
        }
        if (bw.getObject() == null) {
            throw new RuntimeException("Error loading bitmap: " + fileName);
        }
        return bw;
    }

    public static List ArrayToList(Object[] array) {
        List list = new List();
        list.Initialize();
        list.getObject().addAll(Arrays.asList(array));
        return list;
    }

    public static Object Sender(BA ba) {
        return ba.sharedProcessBA.sender;
    }

    public static void WaitFor(String event, BA ba, BA.ResumableSub rs, Object senderFilter) {
        ba.waitFor(event, rs, senderFilter instanceof ResumableSubWrapper
                ? ((ResumableSubWrapper) senderFilter).getObject() : senderFilter);
    }

    public static void Sleep(final BA ba, final BA.ResumableSub rs, int milliseconds) {
        rs.waitForBA = ba;
        BA.handler.postDelayed(() -> {
            try {
                rs.resume(ba, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, milliseconds);
    }

    /** Raises complete(value) with the sub as sender, through the message queue. */
    public static void ReturnFromResumableSub(final BA.ResumableSub rs, final Object value) {
        final BA ba = rs.waitForBA;
        if (ba != null) {
            BA.handler.post(() -> ba.raiseCompleted(rs, value));
        }
    }

    public static void DoEvents() {
        Msgbox.runDueMessages(() -> false);
    }

    /** The BA whose subs a component (module class, activity, service or class instance) raises. */
    public static BA targetBA(Object component) {
        try {
            if (component instanceof Class || component instanceof Activity || component instanceof Service) {
                Class<?> cls = component instanceof Class ? (Class<?>) component : component.getClass();
                return (BA) cls.getField("processBA").get(null);
            }
            return (BA) component.getClass().getField("ba").get(component);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public static Object CallSubNew(BA ba, Object component, String sub) {
        return targetBA(component).raiseEvent(ba.owner, sub);
    }

    public static Object CallSubNew3(BA ba, Object component, String sub, Object arg1, Object arg2) {
        return targetBA(component).raiseEvent(ba.owner, sub, arg1, arg2);
    }

    public static void CallSubDelayed2(BA ba, Object component, String sub, Object arg) {
        callSubDelayed(ba, component, sub, arg);
    }

    public static void CallSubDelayed3(BA ba, Object component, String sub, Object arg1, Object arg2) {
        callSubDelayed(ba, component, sub, arg1, arg2);
    }

    /** Calls the sub from the message queue; a service that is not running is started first. */
    private static void callSubDelayed(BA ba, final Object component, final String sub, final Object... args) {
        final Object sender = ba.owner;
        Runnable call = () -> targetBA(component).raiseEvent(sender, sub, args);
        // Only a service class is started first; an activity target that is not in front is not
        // brought forward here, unlike B4A's CallSubDelayed, which starts or resumes the target
        // activity before the sub runs.
        if (component instanceof Class && Service.class.isAssignableFrom((Class<?>) component)
                && targetBA(component) == null) {
            ServiceHelper.whenStarted(ba.context, (Class<?>) component, call);
        } else {
            BA.handler.post(call);
        }
    }
}
