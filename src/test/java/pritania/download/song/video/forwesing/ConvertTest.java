/*
 * Drives the main activity through a download or the saved-list menu so the app converts media
 * with ffmpeg, then checks each result by running ffprobe as a separate process. Each test builds
 * its media with AppHost.makeMedia, serves it from AppHost under the song host's paths, and waits
 * on the app with AppHost.runUntil. downloadAndAnswer covers one whole download, from typing the
 * link to the toast that ends it. Output files are found by the name the app builds from title and
 * singer: "Tune v1" and "Singer" give "Tune v1-Singer.mp3".
 */
package pritania.download.song.video.forwesing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** Conversions through ffmpeg after a download and from the saved list (bypass on). */
@RunWith(RobolectricTestRunner.class)
public class ConvertTest {
    private static final String LINK = "https://wesingapp.com/song/";

    /** Downloads the song page at /song/<id> and answers the convert box with the button. */
    private static void downloadAndAnswer(main activity, String id, byte[] media, boolean video, int button)
            throws Exception {
        // The kind picks both the extension and the page slot: id "v1" as video gives
        // /media/v1.mp4, placed in the video slot with the audio slot empty, so the page offers
        // only one kind of media.
        String url = "https://wesingapp.com/media/" + id + (video ? ".mp4" : ".m4a");
        AppHost.serve("/song/" + id, 200, AppHost.songPage("Tune " + id, "Singer", video ? "" : url, video ? url : ""));
        AppHost.serve("/media/" + id + (video ? ".mp4" : ".m4a"), 200, media);
        // The cover is served at one fixed path whatever the id, so every song page in these tests
        // gets the same small image.
        AppHost.serve("/media/cover.jpg", 200,
                AppHost.makeMedia("c.jpg", "-f", "lavfi", "-i", "color=c=blue:s=8x8", "-frames:v", "1"));
        // Clearing the toast makes the wait below end on this download's toast, not on one left
        // over from an earlier call.
        ShadowToast.reset();
        activity._urlinput.setText(LINK + id);
        activity._downloadbutton._mbase.getObject().performClick();
        // The answer is registered before runUntil idles the app, because the convert box only
        // appears once the download reaches it; its title differs by kind.
        AppHost.answerWhenShown(video ? "This is MP4 Video" : "This is M4A Audio", button);
        // Ends at the first toast, whether it reports success or an error, so callers assert which
        // one it was.
        AppHost.runUntil("download ended", () -> ShadowToast.getTextOfLatestToast() != null);
    }

    private static main start() throws Exception {
        return AppHost.start(AppHost.config(false, false, false, true));
    }

    private static byte[] song() throws Exception {
        return AppHost.makeMedia("s.m4a", "-f", "lavfi", "-i", "sine=duration=2", "-c:a", "aac");
    }

    /** ffprobe's codec type, codec and duration of the file's first stream. */
    private static String probe(File file) throws Exception {
        // With csv=p=0 ffprobe prints bare values: the stream line gives codec name then type, and
        // the format line gives the duration.
        Process p = new ProcessBuilder("/usr/bin/ffprobe", "-v", "error", "-select_streams", "0", "-show_entries",
                "stream=codec_type,codec_name:format=duration", "-of", "csv=p=0", file.getPath()).start();
        try (InputStream in = p.getInputStream()) {
            // The trim runs first so the trailing newline is not turned into a comma:
            // "mp3,audio\n2.04\n" becomes "mp3,audio,2.04".
            return new String(in.readAllBytes(), "UTF-8").trim().replace('\n', ',');
        }
    }

    @Test
    public void videoConvertedToMp3AfterDownloadAndAFailureTakesTheErrorPath() throws Exception {
        main activity = start();
        byte[] video = AppHost.makeMedia("v.mp4", "-f", "lavfi", "-i", "testsrc=size=64x48:rate=10:duration=2",
                "-f", "lavfi", "-i", "sine=duration=2", "-c:v", "mpeg4", "-c:a", "aac", "-shortest");
        downloadAndAnswer(activity, "v1", video, true, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Successfull download !!", ShadowToast.getTextOfLatestToast());
        File mp3 = new File(main._savedirectory, "Tune v1-Singer.mp3");
        // The probe output doubles as the failure message, and the duration must start with 2.0
        // because both sources last two seconds.
        assertTrue(probe(mp3), probe(mp3).matches("mp3,audio,2\\.0\\d*"));
        // After a video download the mp4 is kept beside the new mp3.
        assertTrue(new File(main._savedirectory, "Tune v1-Singer.mp4").exists());
        assertTrue(AppHost.progressWasShown("Converting....\\d+%"));
        // The progress dialog must be closed once conversion is done.
        assertEquals(null, AppHost.progressShowing());

        // a video with no sound: ffprobe reads it, ffmpeg fails to make the mp3
        byte[] silent = AppHost.makeMedia("v.mp4", "-f", "lavfi", "-i", "testsrc=size=64x48:rate=10:duration=2",
                "-c:v", "mpeg4");
        // This video has no audio stream, so there is nothing to encode to mp3 and the app takes
        // its convert error path.
        downloadAndAnswer(activity, "v2", silent, true, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Error when get convert! Please email to me to fix it!", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(main._savedirectory, "Tune v2-Singer.mp3").exists());
    }

    @Test
    public void songConvertedAfterDownloadReplacesTheM4aAndAFailureTakesTheErrorPath() throws Exception {
        main activity = start();
        downloadAndAnswer(activity, "s1", song(), false, AlertDialog.BUTTON_POSITIVE);
        assertTrue(probe(new File(main._savedirectory, "Tune s1-Singer.mp3")).startsWith("mp3,audio,2.0"));
        // For a song, unlike a video, the m4a is gone once the mp3 exists.
        assertFalse(new File(main._savedirectory, "Tune s1-Singer.m4a").exists());
        // Earlier started intents are dropped so getNextStartedActivity below returns the one
        // started by the failing conversion.
        shadowOf(AppHost.app()).clearNextStartedActivities();

        // Bytes that are not media make the conversion fail.
        downloadAndAnswer(activity, "s2", "not a song".getBytes("UTF-8"), false, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Error when get convert! Please email to me to fix it!", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(main._savedirectory, "Tune s2-Singer.mp3").exists());
        // The error path shows the download button again.
        assertTrue(AppHost.shown(activity._downloadbutton._mbase));
        Intent mail = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The error mail carries the link that failed.
        assertEquals(LINK + "s2", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void savedSongConvertedFromTheListMenu() throws Exception {
        main activity = start();
        // The file is written before the tab is shown so the list read finds it.
        Files.write(new File(main._savedirectory, "b.m4a").toPath(), song());
        activity._tabpager.ScrollTo(1, false);
        AppHost.runUntil("listed", () -> activity._savedlist._getsize() == 1);
        activity._savedlist._asview().getObject().findViewById(R.id.itemmenubutton).performClick();
        android.view.Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        // Menu item id 7 is the conversion entry; the title starts with one extra character ahead
        // of the text.
        assertEquals("\uf1c7  To Mp3", menu.findItem(7).getTitle().toString());
        menu.performIdentifierAction(7, 0);
        // A list of two means b.mp3 now sits beside b.m4a, so conversion from the list keeps its
        // source file.
        AppHost.runUntil("converted and listed", () -> activity._savedlist._getsize() == 2);
        assertTrue(probe(new File(main._savedirectory, "b.mp3")).startsWith("mp3,audio,2.0"));
        assertTrue(AppHost.progressWasShown("Converting....\\d+%"));
    }
}
