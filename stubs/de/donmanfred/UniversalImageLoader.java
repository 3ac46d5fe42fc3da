// Stand-in for the UniversalImageLoader library: fetches an image off the main thread into an ImageView.
package de.donmanfred;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

import anywheresoftware.b4a.BA;

public class UniversalImageLoader {
    private uilOptions options;

    public void Initialize(BA ba, String eventName, Object options) {
        this.options = (uilOptions) options;
    }

    public void loadimg(final String url, final ImageView view) {
        new Thread(() -> {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inPreferredConfig = options.bitmapConfig;
            try {
                Thread.sleep(options.delay);
                Bitmap bitmap;
                try (InputStream in = new URL(url).openStream()) {
                    // The image is decoded at full size, whereas Universal Image Loader scales it
                    // down to the view's size.
                    bitmap = BitmapFactory.decodeStream(in, null, o);
                }
                BA.handler.post(() -> view.setImageBitmap(bitmap));
            } catch (Exception e) {
                Log.w("UniversalImageLoader", "cannot load " + url, e);
            }
        }).start();
    }
}
