// Stand-in for the B4A runtime's TypefaceWrapper. Its built-in icon fonts are Debian's copies of FontAwesome 4.7
// and Material Icons, kept in the assets as fontawesome.ttf and materialicons.ttf.
package anywheresoftware.b4a.keywords.constants;

import android.graphics.Typeface;

import java.util.HashMap;

import anywheresoftware.b4a.BA;

public class TypefaceWrapper {
    private static final HashMap<String, Typeface> loaded = new HashMap<>();

    public static Typeface getFONTAWESOME() {
        return LoadFromAssets("fontawesome.ttf");
    }

    public static Typeface getMATERIALICONS() {
        return LoadFromAssets("materialicons.ttf");
    }

    public static Typeface LoadFromAssets(String fileName) {
        return loaded.computeIfAbsent(fileName, f -> Typeface.createFromAsset(BA.applicationContext.getAssets(), f));
    }
}
