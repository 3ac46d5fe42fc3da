package pritania.download.song.video.forwesing;

/** A module whose process globals main runs; it holds none. */
public class backgroundservice {
    public static String _process_globals() throws Exception {
        return "";
    }
}
