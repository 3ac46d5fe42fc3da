/*
 * Runs the paste-and-download flow of the main activity against pages and media served by AppHost,
 * and tests the link helpers of utilsmodule directly. serve() builds the song and cover once for
 * the class and registers the routes before each test: /play redirects to the song page, whose
 * audio link and cover are served as well. Tests fill the link input either with paste(), which
 * puts text on the clipboard and taps the paste button, or by setting the text directly. They then
 * tap download and use AppHost.runUntil to wait for a dialog, file or toast that marks the end.
 */
package pritania.download.song.video.forwesing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Paste a share link, download the song or video and its cover. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * The share link that the /play redirect answers.
     */
    private static final String LINK = "https://wesingapp.com/play?s=abc123";
    /**
     * Static so the encoder runs only once for all tests in the class; both arrays stay null until
     * the first serve() call.
     */
    private static byte[] m4a;
    private static byte[] cover;
    private main activity;

    @Before
    public void serve() throws Exception {
        if (m4a == null) {
            m4a = AppHost.makeMedia("song.m4a", "-f", "lavfi", "-i", "sine=frequency=440:duration=2", "-c:a", "aac");
            cover = AppHost.makeMedia("cover.jpg", "-f", "lavfi", "-i", "color=c=blue:s=48x48", "-frames:v", "1");
        }
        // The link resolves through a redirect to /song/abc123, which is why the request log later
        // holds "/play?s=abc123".
        AppHost.redirect("/play", "https://wesingapp.com/song/abc123");
        // The colon in the title is not kept in the saved name: "My Song: live" becomes "My Song
        // live-Singer", with two spaces.
        AppHost.serve("/song/abc123", 200, AppHost.songPage("My Song: live", "Singer",
                "https://wesingapp.com/media/song.m4a", ""));
        AppHost.serve("/media/song.m4a", 200, m4a);
        AppHost.serve("/media/cover.jpg", 200, cover);
    }

    private void paste(String clip) {
        // The paste button reads the clipboard's primary clip, so that is what is set here.
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("share", clip));
        activity._pastebutton._mbase.getObject().performClick();
    }

    private void clickDownload() {
        activity._downloadbutton._mbase.getObject().performClick();
    }

    @Test
    public void pasteAndDownloadSavesSongAndCover() throws Exception {
        activity = AppHost.start(AppHost.config(false, false, false, false));
        // The link is embedded in text and followed by a period; the input must end up holding
        // only the bare link.
        paste("Listen to my song on WeSing! " + LINK + ".");
        AppHost.runUntil("link pasted", () -> activity._urlinput.getText().equals(LINK));
        clickDownload();
        // A one-element array lets the lambda below keep the highest progress value it sees.
        float[] progress = {0};
        File song = new File(main._savedirectory, "My Song  live-Singer.m4a");
        // The rating alert is the last thing a successful download shows; the progress is sampled
        // on each check before that.
        AppHost.runUntil("rating asked", () -> {
            progress[0] = Math.max(progress[0], activity._progressindicator._value);
            return AppHost.alert("if you like the app") != null;
        });

        assertArrayEquals(m4a, Files.readAllBytes(song.toPath()));
        assertArrayEquals(cover, Files.readAllBytes(new File(main._savedirectory, "My Song  live-Singer.jpg").toPath()));
        // The progress indicator reached exactly 100.
        assertEquals(100f, progress[0], 0f);
        assertEquals("My Song: live\nSinger", activity._infolabel.getText());
        // The cover shown is the served 48x48 image.
        assertEquals(48, ((BitmapDrawable) activity._coverimage.getObject().getDrawable()).getBitmap().getWidth());
        assertEquals("Successfull download !!", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(song.getPath()));
        assertTrue(activity._savedlist._asview().getObject().isShown());
        assertTrue(AppHost.requests().contains("/play?s=abc123"));
        // The request log holds headers too, so the media fetch can be checked for its Referer
        // header.
        assertTrue(AppHost.requests().contains("Referer: https://wesingapp.com"));
        assertFalse(AppHost.shown(activity._loadingpanel));
    }

    @Test
    public void proxyFetchesThePageThroughTheProxyBaseUrl() throws Exception {
        AppHost.serve("/proxy", 200, AppHost.songPage("Proxied", "Singer", "https://wesingapp.com/media/song.m4a", ""));
        // Only the third flag differs from the other tests; with it set, the page is fetched from
        // /proxy instead of the song path.
        activity = AppHost.start(AppHost.config(false, false, true, false));
        activity._urlinput.setText(LINK);
        clickDownload();
        AppHost.runUntil("saved", () -> new File(main._savedirectory, "Proxied-Singer.m4a").exists()
                && AppHost.alert("if you like the app") != null);
        // The whole share link is passed unchanged as the id parameter.
        assertTrue(AppHost.requests().contains("/proxy?site=wesing&id=" + LINK));
    }

    @Test
    public void pasteAndDownloadRejectWhatIsNoWeSingLink() throws Exception {
        activity = AppHost.start(AppHost.config(false, false, false, false));
        // Both an empty clipboard and text holding a link to another host are refused, and the
        // input stays empty.
        for (String clip : new String[]{"", "see https://example.com/play?s=1"}) {
            java.util.concurrent.atomic.AtomicBoolean box =
                    AppHost.answerWhenShown("Please enter valid url to save...", AlertDialog.BUTTON_POSITIVE);
            paste(clip);
            AppHost.runUntil("paste refused", box::get);
            assertEquals("", activity._urlinput.getText());
        }

        // An empty input and a host that only begins with the site's domain get different toasts,
        // though both show the same box.
        String[][] cases = {{"", "Sorry url link must be not empty!"},
                {"https://wesingapp.com.example.net/x", "Wrong WeSing url. Please check your link!"}};
        for (String[] c : cases) {
            java.util.concurrent.atomic.AtomicBoolean box =
                    AppHost.answerWhenShown("Please enter valid url to save...", AlertDialog.BUTTON_POSITIVE);
            activity._urlinput.setText(c[0]);
            clickDownload();
            AppHost.runUntil("download refused", box::get);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(AppHost.shown(activity._loadingpanel));
    }

    @Test
    public void linkRules() throws Exception {
        // Extracting and then cleaning strips the text around the link, including the trailing
        // ")," so only the bare link remains.
        assertEquals(LINK, utilsmodule._cleanurl(null, utilsmodule._extracturl(null, "Hear it:\n" + LINK + "), so good")));
        assertEquals("", utilsmodule._extracturl(null, "no link here"));
        // Plain http and a subdomain of the site are accepted.
        assertTrue(utilsmodule._isvalidurl(null, "http://m.wesingapp.com/play?s=1"));
        // Rejected in turn: empty text, a non-http scheme, a host that merely ends with the site's
        // name, and a link with no scheme.
        for (String bad : new String[]{"", "ftp://wesingapp.com/x", "https://notwesingapp.com/x", "wesingapp.com/x"}) {
            assertFalse(bad, utilsmodule._isvalidurl(null, bad));
        }
        // In "[a][b]" the start "][" is found before "b" and the end "]" follows it, giving "b"; a
        // missing start gives "".
        assertEquals("b", utilsmodule._getbetween(null, "[a][b]", "][", "]", true));
        assertEquals("", utilsmodule._getbetween(null, "[a]", "<", ">", false));
    }

    @Test
    public void pagesThatCannotBeFetchedOrCutGiveTheErrorPath() throws Exception {
        activity = AppHost.start(AppHost.config(false, false, false, false));
        // Three ways to fail: a redirect to a closed port, a 404, and a page without song data;
        // every one leads to the same toast and mail.
        AppHost.redirect("/gone", "https://wesingapp.com:1/closed");
        AppHost.serve("/missing", 404, "");
        AppHost.serve("/nopage", 200, "<html>no song here</html>");
        for (String path : new String[]{"/gone", "/missing", "/nopage"}) {
            // The toast is reset for each path so the wait ends on that path's own error.
            ShadowToast.reset();
            activity._urlinput.setText("https://wesingapp.com" + path);
            clickDownload();
            AppHost.runUntil("error shown for " + path, () -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Error when get link! Please email to me to fix it!", ShadowToast.getTextOfLatestToast());
            assertTrue(AppHost.shown(activity._pastebutton._mbase));
            assertFalse(AppHost.shown(activity._loadingpanel));
            // getNextStartedActivity consumes the mail intent, so the next path checks its own.
            Intent mail = shadowOf(AppHost.app()).getNextStartedActivity();
            assertEquals(Intent.ACTION_SENDTO, mail.getAction());
            assertEquals("https://wesingapp.com" + path, mail.getStringExtra(Intent.EXTRA_TEXT));
        }
    }
}
