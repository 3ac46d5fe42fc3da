/*
 * Fills the save directory with a mix of files, opens the saved list tab, and checks the rows
 * together with their open, share and delete actions and the back key. startWithFiles writes five
 * files before each test, one minute apart in modified time. showList taps the second tab, waits
 * until the "Reading files" progress has shown and closed, then collects the row views from the
 * list's view tree. Rows are used through their own click or their menu button with
 * AppHost.pickMenuItem; the resulting intents come from AppHost.started(), and their content is
 * read back through the content resolver.
 */
package pritania.download.song.video.forwesing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import anywheresoftware.b4a.keywords.Common;

/** The saved list, open, share, delete, and the back key. */
@RunWith(RobolectricTestRunner.class)
public class SavedListTest {
    private main activity;
    private File folder;

    @Before
    public void startWithFiles() throws Exception {
        activity = AppHost.start(AppHost.config(false, false, false, false));
        folder = new File(main._savedirectory);
        // Only the three media files become rows; b.jpg shares its base name with b.m4a and
        // becomes that row's thumbnail.
        String[] names = {"notes.txt", "a.mp3", "b.jpg", "b.m4a", "c.mp4"};
        for (int i = 0; i < names.length; i++) {
            File f = new File(folder, names[i]);
            // The jpg is a real 40x40 image so its width can be checked; every other file holds
            // readable text for comparing content later.
            Files.write(f.toPath(), names[i].endsWith(".jpg")
                    ? AppHost.makeMedia("b.jpg", "-f", "lavfi", "-i", "color=c=red:s=40x40", "-frames:v", "1")
                    : ("bytes of " + names[i]).getBytes("UTF-8"));
            // Times rise with the index, so c.mp4 is the newest and the newest-first order is c,
            // b, a.
            f.setLastModified(1_700_000_000_000L + i * 60_000L);
        }
    }

    /** Selects the DOWNLOAD tab as the user does, and waits for the list. */
    private List<View> showList() throws Exception {
        // The first child of the tab pager is the tab strip, and its child at index 1 is the tab
        // that holds the list.
        ViewGroup strip = (ViewGroup) activity._tabpager.getObject().getChildAt(0);
        strip.getChildAt(1).performClick();
        AppHost.runUntil("list read", () -> AppHost.progressWasShown("Reading files..\\s+Please wait...")
                && AppHost.progressShowing() == null);
        // The rows sit two levels below the list view; this walk follows the list's own layout.
        ViewGroup items = (ViewGroup) ((ViewGroup) ((ViewGroup) activity._savedlist._asview().getObject())
                .getChildAt(0)).getChildAt(0);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++) {
            rows.add(items.getChildAt(i));
        }
        return rows;
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.itemtitlelabel)).getText().toString();
    }

    private void menu(View row, String item) {
        row.findViewById(R.id.itemmenubutton).performClick();
        AppHost.pickMenuItem(item);
    }

    @Test
    public void listShowsTheMediaNewestFirstWithTheirThumbnails() throws Exception {
        List<View> rows = showList();
        assertEquals(3, rows.size());
        assertEquals("c.mp4", title(rows.get(0)));
        assertEquals("b.m4a", title(rows.get(1)));
        assertEquals("a.mp3", title(rows.get(2)));
        assertEquals(3, ((TextView) rows.get(0).findViewById(R.id.itemtitlelabel)).getMaxLines());
        // Each row is 70 dip high, converted to pixels for the test screen.
        assertEquals(Common.DipToCurrent(70), rows.get(0).getHeight());
        // The menu button's tag holds the file name the menu acts on.
        assertEquals("b.m4a", rows.get(1).findViewById(R.id.itemmenubutton).getTag());
        // the file's own picture, else the default one
        assertEquals(40, thumbnailWidth(rows.get(1)));
        // Rows without a matching picture fall back to a default image 64 pixels wide.
        assertEquals(64, thumbnailWidth(rows.get(0)));
        assertEquals(64, thumbnailWidth(rows.get(2)));

        // With every file deleted and the other tab selected, showList's tab click triggers a
        // fresh read of an empty folder.
        for (File f : folder.listFiles()) {
            assertTrue(f.delete());
        }
        ShadowToast.reset();
        activity._tabpager.ScrollTo(0, false);
        assertTrue(showList().isEmpty());
        assertEquals("Your saved media will be shown here.....", ShadowToast.getTextOfLatestToast());
    }

    private static int thumbnailWidth(View row) {
        return ((BitmapDrawable) ((ImageView) row.findViewById(R.id.thumbnailview)).getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void openAndShareHandTheFileToOtherAppsThroughTheProvider() throws Exception {
        List<View> rows = showList();
        rows.get(0).performClick();
        Intent open = AppHost.started();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("video/*", open.getType());
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading through the resolver proves the uri leads to the file's own bytes.
        assertEquals("bytes of c.mp4", read(open.getData()));

        menu(rows.get(2), "Open");
        Intent openMp3 = AppHost.started();
        assertEquals("audio/*", openMp3.getType());
        assertEquals("bytes of a.mp3", read(openMp3.getData()));

        menu(rows.get(1), "Share");
        Intent share = AppHost.started();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("audio/*", share.getType());
        // The share intent's flags are exactly the read grant, nothing more.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, share.getFlags());
        assertEquals("bytes of b.m4a", read(share.getParcelableExtra(Intent.EXTRA_STREAM)));

        // With activity checking on, a start that nothing can handle fails, which sends the app to
        // its no-app box.
        shadowOf(AppHost.app()).checkActivities(true);
        java.util.concurrent.atomic.AtomicBoolean sorry =
                AppHost.answerWhenShown("Sorry! No app to open file", AlertDialog.BUTTON_POSITIVE);
        rows.get(2).performClick();
        AppHost.runUntil("no app message", sorry::get);
    }

    private static String read(Uri uri) throws Exception {
        try (InputStream in = AppHost.app().getContentResolver().openInputStream(uri)) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    @Test
    public void deleteAsksAndDeletesOnlyOnYes() throws Exception {
        List<View> rows = showList();
        // Row 2 is a.mp3 in newest-first order.
        menu(rows.get(2), "Delete");
        AppHost.runUntil("asked", () -> AppHost.alert("Do you want to delete?") != null);
        AppHost.alert("Do you want to delete?").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The box must be closed before checking that the file survived the "no" answer.
        AppHost.runUntil("answered", () -> AppHost.alert("Do you want to delete?") == null);
        assertTrue(new File(folder, "a.mp3").exists());

        menu(rows.get(2), "Delete");
        AppHost.runUntil("asked", () -> AppHost.alert("Do you want to delete?") != null);
        AppHost.alert("Do you want to delete?").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After "yes" the list reloads with the two remaining rows.
        AppHost.runUntil("deleted and reloaded", () -> !new File(folder, "a.mp3").exists()
                && activity._savedlist._getsize() == 2);
        // Only the chosen file is deleted.
        assertTrue(new File(folder, "b.m4a").exists());
    }

    @Test
    public void backKeyClosesOnASecondPressSoonAfter() throws Exception {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press shows a toast and does not finish the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        AppHost.idle();
        assertEquals("Press Back button again to exit app!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // After three seconds the next press counts as a first press again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ShadowToast.reset();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        AppHost.idle();
        assertEquals("Press Back button again to exit app!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // A second press soon after a first one finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        AppHost.idle();
        assertTrue(activity.isFinishing());
    }
}
