// Stand-in for the B4A runtime's B4XViewWrapper and its XUI helpers.
package anywheresoftware.b4a.objects;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.LayoutBuilder;
import anywheresoftware.b4a.keywords.Common;

public class B4XViewWrapper extends ViewWrapper<View> {
    public static class B4XBitmapWrapper extends AbsObjectWrapper<Bitmap> {
    }

    public static class XUI {
        public static B4XViewWrapper CreatePanel(BA ba, String eventName) {
            B4XViewWrapper panel = new B4XViewWrapper();
            panel.setObject(new FrameLayout(ba.viewContext()));
            panel.innerInitialize(ba, eventName);
            return panel;
        }

        public static B4XBitmapWrapper LoadBitmap(String dir, String fileName) throws Exception {
            B4XBitmapWrapper bitmap = new B4XBitmapWrapper();
            bitmap.setObject(Common.LoadBitmap(dir, fileName).getObject());
            return bitmap;
        }
    }

    public void SetBitmap(Bitmap bitmap) {
        if (getObject() instanceof ImageView) {
            ((ImageView) getObject()).setImageBitmap(bitmap);
        } else {
            getObject().setBackground(new BitmapDrawable(getObject().getResources(), bitmap));
        }
    }

    public void setText(CharSequence text) {
        ((TextView) getObject()).setText(text);
    }

    /**
     * duration is ignored in this stub: the new bounds are set at once, unlike B4X, which animates
     * the view to them over duration milliseconds.
     */
    public void SetLayoutAnimated(int duration, int left, int top, int width, int height) {
        getObject().setLayoutParams(BALayout.params(left, top, width, height));
    }

    public void LoadLayout(String layout, BA ba) throws Exception {
        LayoutBuilder.load(layout, (ViewGroup) getObject(), ba);
    }
}
