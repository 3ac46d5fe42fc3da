/*
 * Turns a designer panel into a button. The panel's background becomes a rounded face that darkens
 * while pressed, the given label fills it centered in white, and a click calls <eventname>_click
 * on the callback. _initialize must come before _designercreateview, because the listener uses the
 * BA, callback and event name stored there. _mbase and _xlbl expose the panel and the label
 * afterwards.
 */
package pritania.download.song.video.forwesing;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.collections.Map;

/** A rounded button (darker while pressed) with a centered label; a click raises <event>_click. */
public class swiftbutton {
    public BA ba;
    public B4XViewWrapper _mbase = null;
    public B4XViewWrapper _xlbl = null;
    private Object _mcallback;
    private String _meventname = "";

    public String _initialize(BA _ba, Object _callback, String _eventname) throws Exception {
        ba = new BA(_ba, this);
        _mcallback = _callback;
        _meventname = _eventname;
        return "";
    }

    /**
     * Each state gets its own drawable with 8 dip corners scaled to the screen density, for
     * example 16 px at density 2.
     */
    private static GradientDrawable _face(int _color) {
        GradientDrawable face = new GradientDrawable();
        face.setColor(_color);
        face.setCornerRadius(Common.DipToCurrent(8));
        return face;
    }

    public String _designercreateview(Object _base, LabelWrapper _lbl, Map _props) throws Exception {
        View base = (View) _base;
        StateListDrawable faces = new StateListDrawable();
        // Order matters: the list picks the first entry that matches, and the empty state set
        // matches anything. The pressed face has to be added first, or it would never show.
        faces.addState(new int[]{android.R.attr.state_pressed}, _face(Color.rgb(156, 0, 63)));
        faces.addState(new int[0], _face(Color.rgb(215, 0, 87)));
        base.setBackground(faces);
        TextView label = _lbl.getObject();
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.WHITE);
        ((ViewGroup) base).addView(label, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The callback and event name are read when the click happens, so a later _initialize
        // redirects clicks.
        base.setOnClickListener(v -> Common.CallSubNew(ba, _mcallback, _meventname + "_click"));
        _mbase = new B4XViewWrapper();
        _mbase.setObject(base);
        _xlbl = new B4XViewWrapper();
        _xlbl.setObject(label);
        return "";
    }
}
