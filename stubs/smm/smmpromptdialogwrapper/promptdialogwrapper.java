// Stand-in for the PromptDialog library: a titled message with a confirm button that raises <event>_promptclick.
package smm.smmpromptdialogwrapper;

import android.app.AlertDialog;

import anywheresoftware.b4a.BA;

public class promptdialogwrapper {
    private BA ba;
    private String eventName;
    private String title = "";
    private String content = "";

    public void Initialize(BA ba, String eventName) {
        this.ba = ba;
        this.eventName = eventName;
    }

    public int getDIALOG_TYPE_INFO() {
        return 0;
    }

    public void setDialogType(int type) {
    }

    public void setAnimationEnable(boolean enable) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContentText(String content) {
        this.content = content;
    }

    /** Shows the prompt; an empty cancel text shows no cancel button. */
    public void Show(String confirmText, String cancelText) {
        AlertDialog.Builder b = new AlertDialog.Builder(ba.viewContext()).setTitle(title).setMessage(content)
                .setPositiveButton(confirmText, (d, which) -> ba.raiseEventFromUI(this, eventName + "_promptclick"));
        if (cancelText.length() > 0) {
            b.setNegativeButton(cancelText, null);
        }
        b.show();
    }
}
