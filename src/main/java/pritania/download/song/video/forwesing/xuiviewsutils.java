package pritania.download.song.video.forwesing;

/** A module whose process globals main runs; it holds none. */
public class xuiviewsutils {
    public static String _process_globals() throws Exception {
        return "";
    }
}
