// Stand-in for the B4A runtime's ActivityWrapper: the activity's root panel.
package anywheresoftware.b4a.objects;

import android.view.View;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.LayoutBuilder;

public class ActivityWrapper extends ViewWrapper<BALayout> {
    public ActivityWrapper(BA ba, String eventName) {
        setObject(ba.vg);
        innerInitialize(ba, eventName);
    }

    public void reinitializeForShell(BA ba, String eventName) {
    }

    /**
     * Returns nothing here, unlike B4A, whose LoadLayout returns the loaded variant's
     * LayoutValues.
     */
    public void LoadLayout(String layout, BA ba) throws Exception {
        LayoutBuilder.load(layout, getObject(), ba);
    }

    public void AddView(View view, int left, int top, int width, int height) {
        getObject().addView(view, BALayout.params(left, top, width, height));
    }

    public void Finish() {
        ba.activity.finish();
    }
}
