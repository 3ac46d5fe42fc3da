/*
 * Taps the main activity's menu, open button and gift image, and checks the alerts, toasts and
 * intents each one leads to. start() launches the activity before each test. menu() opens the
 * share button's popup and picks an entry by its title, tap() waits for an alert and presses one
 * of its buttons, and AppHost.started() returns the intent that was launched. Ad requests leave no
 * intent, so interstitialAsked looks for them in the AdViewWrapper log instead.
 */
package pritania.download.song.video.forwesing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.util.Log;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** The app menu, open WeSing, the gift prompt (bypass on). */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * The app's package id, which the share text and store links end with.
     */
    private static final String PKG = "pritania.download.song.video.forwesing";
    private main activity;

    @Before
    public void start() throws Exception {
        activity = AppHost.start(AppHost.config(false, false, false, true));
    }

    private void menu(String item) {
        activity._sharebutton.getObject().performClick();
        AppHost.pickMenuItem(item);
    }

    /** Waits for the alert with that text and taps the button. */
    private static void tap(String text, int button) throws Exception {
        // The alert opens after the click has been handled, so the test waits for it before
        // pressing.
        AppHost.runUntil("alert " + text, () -> AppHost.alert(text) != null);
        AppHost.alert(text).getButton(button).performClick();
    }

    private static boolean interstitialAsked() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdViewWrapper")) {
            // Only info lines beginning with "interstitial" count; tests reset the log first so
            // older lines cannot match.
            if (item.msg.startsWith("interstitial") && item.type == Log.INFO) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void appMenuEntries() throws Exception {
        // Prompts that open during the menu pick are answered by a handler registered in advance;
        // others are pressed with tap afterwards.
        AppHost.answerWhenShown("Do you want to share this app??", AlertDialog.BUTTON_POSITIVE);
        menu("Share App");
        Intent chooser = AppHost.started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + PKG));

        AppHost.answerWhenShown("Do you want to send feedback for this app??", AlertDialog.BUTTON_POSITIVE);
        menu("Feedback");
        Intent mail = AppHost.started();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("About app : Wesing Song Downloader", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        menu("Privacy Policy");
        tap("Do you want to open privacy policy webpage?", AlertDialog.BUTTON_POSITIVE);
        Intent browser = AppHost.started();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://app-policy.example/privacy/", browser.getDataString());

        AppHost.answerWhenShown("Do you want to view mores apps??", AlertDialog.BUTTON_POSITIVE);
        menu("Other Apps");
        // Other Apps asks twice: the first prompt is answered in advance, the second is tapped.
        tap("View can find more our interesting apps", AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://search?q=pub:Pritania Dev", AppHost.started().getDataString());
    }

    @Test
    public void ratingAnswers() throws Exception {
        menu("Rate app");
        // The three buttons of the rating alert lead three ways: the store page with a thanks
        // toast, a suggestion mail, or an ad request.
        tap("you can rate 5 stars", AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + PKG, AppHost.started().getDataString());
        AppHost.runUntil("thanks", () -> "Thank you !!".equals(ShadowToast.getTextOfLatestToast()));

        menu("Rate app");
        tap("you can rate 5 stars", AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Suggest for app Wesing Song Downloader", AppHost.started().getStringExtra(Intent.EXTRA_SUBJECT));

        ShadowLog.reset();
        menu("Rate app");
        tap("you can rate 5 stars", AlertDialog.BUTTON_NEUTRAL);
        AppHost.runUntil("interstitial asked", MenuTest::interstitialAsked);
        // The neutral answer only asks for an ad and starts no activity.
        assertEquals(null, shadowOf(AppHost.app()).getNextStartedActivity());
    }

    @Test
    public void openWeSingInstalledOrNot() throws Exception {
        // Nothing is installed yet, so the button gives a toast and an install prompt instead of a
        // launch.
        activity._openwesingbutton.getObject().performClick();
        assertEquals("You need install official WeSing app to use app", ShadowToast.getTextOfLatestToast());
        tap("Do you want to install WeSing from Google Play ??", AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.tencent.wesing", AppHost.started().getDataString());

        // The package is registered with a launcher activity for MAIN/LAUNCHER so its launch
        // intent resolves to that component.
        ShadowPackageManager pm = shadowOf(AppHost.app().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.wesing";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        pm.installPackage(info);
        ComponentName launcher = new ComponentName(info.packageName, "com.tencent.wesing.Launcher");
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);
        activity._openwesingbutton.getObject().performClick();
        assertEquals(launcher, AppHost.started().getComponent());
    }

    @Test
    public void giftPromptAsksTheInterstitialWhichIsNeverReady() throws Exception {
        activity._giftimage.getObject().performClick();
        // The log is reset after the click but before the answer, so only the answer's ad request
        // can match.
        ShadowLog.reset();
        tap("a little ads will help me", AlertDialog.BUTTON_POSITIVE);
        AppHost.runUntil("interstitial asked", MenuTest::interstitialAsked);
        // The banner view stays attached after the interstitial is asked for.
        assertNotNull(activity._bannerad.getObject().getParent());
    }
}
