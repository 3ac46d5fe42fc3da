/*
 * Robolectric tests that start the app's main activity through the AppHost helpers, then check
 * what the user sees and the startup state it leaves. The first test also prints the first
 * screen's texts and saves a PNG of it. The second answers the storage permission request in
 * several ways. The third walks the update-check dialogs, queueing each dialog answer before the
 * start that shows it. AppHost.config takes four flags; the asserts tie them to a forced update,
 * an offer of new apps, the proxy switch and the bypass switch, and a null config stands for none.
 */
package pritania.download.song.video.forwesing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import anywheresoftware.b4a.keywords.Common;

/** The start: `mvn -q test -Dtest=StartAppTest#startsAndShowsFirstScreen` starts the app as a user does, prints the
 * first screen's texts and writes it to target/first-screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {
    @Test
    public void startsAndShowsFirstScreen() throws Exception {
        // The flags are no forced update, no offer, proxy off and bypass on, which is what the
        // _bypass true and _useproxy false asserts below expect.
        main activity = AppHost.launch(AppHost.config(false, false, false, true));
        // The second test shows the save folder appears only once storage is granted, and the last
        // asserts here rely on that folder.
        AppHost.allowStorage(activity);
        AppHost.waitUpdateCheck();
        View screen = activity.getWindow().getDecorView();
        List<String> texts = AppHost.visibleTexts(screen);
        System.out.println("First screen texts: " + texts);
        // The bitmap is sized to the decor view's laid-out size, and the class-level NATIVE
        // graphics mode is what lets draw put real pixels into it.
        Bitmap png = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(png));
        File file = new File("target/first-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality argument is ignored for PNG, which is lossless.
            png.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("First screen picture: " + file);

        // containsAll ignores order and extra texts, but each string, including its leading
        // private-use character, must match exactly.
        assertTrue(texts.containsAll(Arrays.asList("Wesing Song Downloader", "Share", "\ue88a HOME",
                "\ue2c4 DOWNLOAD", "(hint) Paste link here", "\ue14f Paste", "\ue2c4 Download", "Ad")));
        // This is integer division, so a 321 px wide screen expects each tab to be 160 px wide.
        int half = screen.getWidth() / 2;
        for (Object tab : utilsmodule._gettablabels(activity.activityBA, activity._tabpager).getObject()) {
            assertEquals(half, ((View) tab).getWidth());
        }
        assertTrue(activity._urlinput.getObject().getBackground() instanceof GradientDrawable);
        View banner = activity._bannerad.getObject();
        // This uses the title's height rather than its bottom, so it assumes the title starts at
        // the top of the layout.
        assertEquals(activity._titlelabel.getHeight() + Common.DipToCurrent(3), banner.getTop());
        assertTrue(activity._giftimage.getObject().getDrawable() != null);
        assertTrue(AppHost.shown(activity._openwesingbutton));
        assertEquals("Pritania Dev", main._developername);
        assertTrue(main._bypass);
        assertFalse(main._useproxy);
        assertEquals("https://wesingapp.com/proxy?", main._proxybaseurl);
        assertTrue(AppHost.progressWasShown("Loading...."));
        assertTrue(new File(main._savedirectory).isDirectory());
        assertTrue(main._savedirectory.endsWith("/Wesing-Song-Downloader"));
    }

    @Test
    public void permissionDeniedAsksAgainUntilDeniedForGoodGrantedMakesFolder() throws Exception {
        // Unlike the first test, storage is not allowed before the answers below.
        main activity = AppHost.launch(AppHost.config(false, false, false, false));
        AppHost.answerExplanation(activity);
        shadowOf(AppHost.app().getPackageManager()).setShouldShowRequestPermissionRationale(AppHost.STORAGE, true);
        // In the results array, -1 is PERMISSION_DENIED; with a rationale to show, the app must
        // explain again.
        activity.onRequestPermissionsResult(1, new String[]{AppHost.STORAGE}, new int[]{-1});
        AppHost.runUntil("asked again", () -> AppHost.alert("Because app need") != null);
        // A denial must not create the save folder.
        assertFalse(new File(main._savedirectory).exists());

        AppHost.answerExplanation(activity);
        // denied for good: the system would deny at once, so the explanation does not come back
        shadowOf(AppHost.app().getPackageManager()).setShouldShowRequestPermissionRationale(AppHost.STORAGE, false);
        activity.onRequestPermissionsResult(1, new String[]{AppHost.STORAGE}, new int[]{-1});
        // Pending work is run first, so an explanation that wrongly came back would already be
        // there for the null check.
        AppHost.idle();
        assertNull(AppHost.alert("Because app need"));
        // No new result callback is sent here, yet granting must still lead to the folder being
        // made.
        AppHost.grantStorage();
        AppHost.runUntil("folder made", () -> new File(main._savedirectory).isDirectory());
    }

    @Test
    public void updateCheckBranches() throws Exception {
        // forced update: its message, the market, and the app closes
        AppHost.answerWhenShown("A new version is out", AlertDialog.BUTTON_POSITIVE);
        // The answer is queued before start because the dialog comes up during startup.
        main activity = AppHost.start(AppHost.config(true, false, false, false));
        assertEquals("market://details?id=updated.app", nextStarted().getDataString());
        assertTrue(activity.isFinishing());

        // new apps offered, OK: the market, and the app closes
        AppHost.answerWhenShown("Try our new apps", AlertDialog.BUTTON_POSITIVE);
        activity = AppHost.start(AppHost.config(false, true, false, false));
        assertEquals("market://details?id=new.apps", nextStarted().getDataString());
        assertTrue(activity.isFinishing());

        // new apps offered, Cancel: the app goes on; bypass off keeps the share and open buttons hidden
        AppHost.answerWhenShown("Try our new apps", AlertDialog.BUTTON_NEUTRAL);
        activity = AppHost.start(AppHost.config(false, true, true, false));
        // Cancel starts no activity, and nextStarted gives null.
        assertNull(nextStarted());
        assertFalse(activity.isFinishing());
        assertTrue(main._useproxy);
        assertFalse(AppHost.shown(activity._sharebutton));
        assertFalse(AppHost.shown(activity._openwesingbutton));

        // no config: nothing set, no error shown
        activity = AppHost.start(null);
        assertEquals("", main._developername);
        assertFalse(AppHost.shown(activity._sharebutton));
        // The latest toast is per test, so this null also means no earlier branch in this method
        // showed a toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each branch sees only the activity
     * its own start launched.
     */
    private static Intent nextStarted() {
        return shadowOf(AppHost.app()).getNextStartedActivity();
    }
}
