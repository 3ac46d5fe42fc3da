// Stand-in for the B4A DateUtils code module: only its process globals are used here, and it holds none.
package b4a.example;

public class dateutils {
    public static String _process_globals() throws Exception {
        return "";
    }
}
