// Stand-in for the TastyToast library: plain toasts for success, warning and error.
package tastytoastwrapper;

import android.widget.Toast;

import anywheresoftware.b4a.BA;

public class tastytoastWrapper {
    private BA ba;

    public void Initialize(BA ba) {
        this.ba = ba;
    }

    private void show(String text) {
        Toast.makeText(ba.context, text, Toast.LENGTH_LONG).show();
    }

    public void showSuccessToast(String text) {
        show(text);
    }

    public void showWarningToast(String text) {
        show(text);
    }

    public void showErrorToast(String text) {
        show(text);
    }
}
