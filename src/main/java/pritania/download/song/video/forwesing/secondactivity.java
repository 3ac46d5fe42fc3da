package pritania.download.song.video.forwesing;

/** A second activity module: main only asks whether it is on screen and runs its process globals. */
public class secondactivity {
    public static secondactivity mostCurrent;

    public static String _process_globals() throws Exception {
        return "";
    }
}
