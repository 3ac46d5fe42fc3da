// Stand-in for the AlertDialogBuilder library: an Android AlertDialog whose buttons (empty texts are not shown)
// raise <event>_onclick(position, value), both the DialogResponse value of the button.
package de.donmanfred;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import anywheresoftware.b4a.BA;

public class AlertDialogBuilder {
    private BA ba;
    private String eventName;
    private AlertDialog.Builder builder;
    private final DialogInterface.OnClickListener clicks =
            (d, which) -> ba.raiseEventFromUI(this, eventName + "_onclick", which, which);

    public void Initialize(BA ba, String eventName) {
        this.ba = ba;
        this.eventName = eventName;
        builder = new AlertDialog.Builder(ba.viewContext());
    }

    public AlertDialogBuilder setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public AlertDialogBuilder setPositiveButton(CharSequence text) {
        if (text.length() > 0) {
            builder.setPositiveButton(text, clicks);
        }
        return this;
    }

    public AlertDialogBuilder setNegativeButton(CharSequence text) {
        if (text.length() > 0) {
            builder.setNegativeButton(text, clicks);
        }
        return this;
    }

    public AlertDialogBuilder setNeutralButton(CharSequence text) {
        if (text.length() > 0) {
            builder.setNeutralButton(text, clicks);
        }
        return this;
    }

    public AlertDialogBuilder setIcon2(Bitmap icon) {
        builder.setIcon(new BitmapDrawable(ba.context.getResources(), icon));
        return this;
    }

    public AlertDialogBuilder setTitle(CharSequence title) {
        builder.setTitle(title);
        return this;
    }

    public AlertDialogBuilder setMessage(CharSequence message) {
        builder.setMessage(message);
        return this;
    }

    public void show() {
        builder.show();
    }
}
