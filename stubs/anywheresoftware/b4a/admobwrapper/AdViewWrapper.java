// Stand-in for the AdMob library: a plain banner view that loads nothing, and an interstitial that is never ready.
package anywheresoftware.b4a.admobwrapper;

import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ViewWrapper;

public class AdViewWrapper extends ViewWrapper<TextView> {
    public static final Object SIZE_BANNER = "BANNER";

    public void Initialize2(BA ba, String eventName, String adUnitId, Object size) {
        TextView banner = new TextView(ba.viewContext());
        banner.setText("Ad");
        banner.setTextColor(Color.DKGRAY);
        banner.setGravity(Gravity.CENTER);
        setObject(banner);
        innerInitialize(ba, eventName);
    }

    /**
     * No ReceiveAd or FailedToReceiveAd event ever follows, whereas the real banner raises one
     * when loading ends.
     */
    public void LoadAd() {
        Log.i("AdViewWrapper", "banner stand-in: no ad is loaded");
    }

    public static class InterstitialAdWrapper {
        public void Initialize(BA ba, String eventName, String adUnitId) {
        }

        public boolean getReady() {
            return false;
        }

        public void Show() {
        }

        public void LoadAd() {
            Log.i("AdViewWrapper", "interstitial stand-in: load asked, never ready");
        }
    }
}
