// Stand-in for the SimpleArcDialog library: a loading dialog with the configuration's text, its indicator in the
// configuration's first colour.
package com.salvadorjhai.widgets;

import android.app.ProgressDialog;
import android.content.res.ColorStateList;
import android.widget.ProgressBar;

import anywheresoftware.b4a.BA;

public class JSSimpleArcDialog {
    private BA ba;
    private ProgressDialog dialog;

    public void Initialize(BA ba, String eventName) {
        this.ba = ba;
    }

    public void Show2(JSArcConfiguration configuration, boolean cancelable) {
        Dismiss();
        dialog = new ProgressDialog(ba.viewContext());
        dialog.setMessage(configuration.text);
        dialog.setCancelable(cancelable);
        dialog.show();
        ProgressBar bar = dialog.findViewById(android.R.id.progress);
        if (bar != null && configuration.colors.length > 0) {
            // Only the first colour tints a plain spinner, whereas the arc loader cycles through
            // all the configured colours.
            bar.setIndeterminateTintList(ColorStateList.valueOf(configuration.colors[0]));
        }
    }

    public void Dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
