// Stand-in for the UniversalImageLoader library's display options.
package de.donmanfred;

import android.graphics.Bitmap;

import anywheresoftware.b4a.BA;

public class uilOptions {
    Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    int delay;

    public void Initialize(BA ba) {
    }

    public uilOptions bitmapConfig565() {
        bitmapConfig = Bitmap.Config.RGB_565;
        return this;
    }

    /**
     * Both cache flags are ignored here; Universal Image Loader caches when asked.
     */
    public uilOptions cacheInMemory(boolean cache) {
        return this;
    }

    public uilOptions cacheOnDisc(boolean cache) {
        return this;
    }

    public uilOptions delayBeforeLoading(int milliseconds) {
        delay = milliseconds;
        return this;
    }

    public uilOptions build() {
        return this;
    }
}
