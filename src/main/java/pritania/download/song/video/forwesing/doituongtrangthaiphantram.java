/*
 * Builds a percent indicator inside a designer panel: a horizontal bar fills the panel and the
 * given label sits centered on top of it, and both follow one value. _designercreateview must run
 * before _setvalue or _clearview, since those use the bar, label and wrapper it makes. _initialize
 * keeps nothing.
 */
package pritania.download.song.video.forwesing;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.collections.Map;

/** A percent indicator: a bar and its "N%" text. */
public class doituongtrangthaiphantram {
    public B4XViewWrapper _mbase = null;
    /**
     * Holds the float as given, while the bar and text show it rounded, so 42.5 reads 43%.
     */
    public float _value;
    private ProgressBar _bar;
    private TextView _percent;

    public String _initialize(BA _ba, Object _callback, String _eventname) throws Exception {
        return "";
    }

    public String _designercreateview(Object _base, LabelWrapper _lbl, Map _props) throws Exception {
        ViewGroup base = (ViewGroup) _base;
        // The horizontal style attribute gives a determinate bar rather than a spinner, and a max
        // of 100 maps progress one to one onto percent.
        _bar = new ProgressBar(base.getContext(), null, android.R.attr.progressBarStyleHorizontal);
        _bar.setMax(100);
        _bar.setProgressTintList(ColorStateList.valueOf(Color.rgb(215, 0, 87)));
        base.addView(_bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The label is added after the bar, so it draws over it.
        _percent = _lbl.getObject();
        _percent.setGravity(Gravity.CENTER);
        _percent.setTextColor(Color.BLACK);
        base.addView(_percent, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        _mbase = new B4XViewWrapper();
        _mbase.setObject(base);
        _setvalue(0);
        return "";
    }

    /** Shows the value, a percent from 0 to 100. */
    public String _setvalue(float _v) throws Exception {
        _value = _v;
        // Nothing is clamped here: the bar limits progress to its 0..100 range, but the text shows
        // the raw rounded number, so 120 reads "120%" on a full bar.
        _bar.setProgress(Math.round(_v));
        _percent.setText(Math.round(_v) + "%");
        return "";
    }

    /** Back to 0%, shown or hidden. */
    public String _clearview(boolean _visible) throws Exception {
        _setvalue(0);
        // INVISIBLE rather than GONE keeps the panel's space in the layout while it is hidden.
        _mbase.getObject().setVisibility(_visible ? View.VISIBLE : View.INVISIBLE);
        return "";
    }
}
