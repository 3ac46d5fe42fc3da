// Stand-in for the B4A runtime's Msgbox: modal dialogs that run the main looper's messages until answered.
package anywheresoftware.b4a;

import android.app.Dialog;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

public class Msgbox {
    public static boolean isDismissing;
    static final ArrayList<Dialog> modal = new ArrayList<>();
    private static Method next;

    public static void dismiss(boolean onlyNonCancelable) {
        isDismissing = true;
        for (Dialog d : new ArrayList<>(modal)) {
            d.dismiss();
        }
        modal.clear();
    }

    /** How long a modal dialog waits for a message (the user's answer) when none is due. */
    private static final long MODAL_WAIT_MS = 5000;

    /** Shows the dialog and dispatches the main looper's messages until done; false if no answer came in time. */
    public static boolean waitModal(Dialog dialog, BooleanSupplier done) {
        modal.add(dialog);
        dialog.show();
        long idleSince = System.nanoTime();
        while (!done.getAsBoolean() && System.nanoTime() - idleSince < MODAL_WAIT_MS * 1_000_000) {
            if (Looper.myQueue().isIdle()) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    break;
                }
            } else {
                runDueMessages(done);
                idleSince = System.nanoTime();
            }
        }
        modal.remove(dialog);
        return done.getAsBoolean();
    }

    /** Dispatches the main looper's messages that are due, until done says so or none is due. */
    public static void runDueMessages(BooleanSupplier done) {
        MessageQueue queue = Looper.myQueue();
        try {
            if (next == null) {
                next = MessageQueue.class.getDeclaredMethod("next");
                next.setAccessible(true);
            }
            while (!done.getAsBoolean() && !queue.isIdle()) {
                Message message = (Message) next.invoke(queue);
                if (message == null) {
                    return;
                }
                message.getTarget().dispatchMessage(message);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
