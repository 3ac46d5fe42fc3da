// Stand-in for the xCustomListView class: a scrolling list of panels; a row click raises
// <event>_itemclick(index, value).
package b4a.example3;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.collections.Map;

public class customlistview {
    public BA ba;
    public B4XViewWrapper _mbase;
    private Object callback;
    private String eventName;
    private ScrollView scroll;
    private LinearLayout items;
    private final ArrayList<Object> values = new ArrayList<>();

    public String _initialize(BA _ba, Object _callback, String _eventname) {
        ba = new BA(_ba, this);
        callback = _callback;
        eventName = _eventname;
        return "";
    }

    /**
     * The label and the designer properties are ignored here, unlike xCustomListView, which reads
     * its divider colour and height, pressed colour and orientation from them.
     */
    public String _designercreateview(Object _base, LabelWrapper _lbl, Map _props) {
        _mbase = new B4XViewWrapper();
        _mbase.setObject((View) _base);
        scroll = new ScrollView(ba.viewContext());
        items = new LinearLayout(ba.viewContext());
        items.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(items, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ((ViewGroup) _base).addView(scroll, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return "";
    }

    /** Adds the panel as a row as high as its layout asks, the full width of the list. */
    public String _add(B4XViewWrapper _pnl, final Object _value) {
        View row = _pnl.getObject();
        final int index = values.size();
        values.add(_value);
        items.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, _pnl.getHeight()));
        row.setOnClickListener(v -> Common.CallSubNew3(ba, callback, eventName + "_itemclick", index, _value));
        return "";
    }

    public String _clear() {
        items.removeAllViews();
        values.clear();
        return "";
    }

    public int _getsize() {
        return values.size();
    }

    public String _jumptoitem(int _index) {
        scroll.scrollTo(0, items.getChildAt(_index).getTop());
        return "";
    }

    public B4XViewWrapper _asview() {
        return _mbase;
    }
}
