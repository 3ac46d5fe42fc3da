// Stand-in for the B4A runtime's TabStripViewPager: a strip of tab labels over pages, one page shown at a time;
// selecting another page raises <event>_pageselected(position).
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import anywheresoftware.b4a.LayoutBuilder;
import anywheresoftware.b4a.keywords.Common;

/**
 * Pages sit stacked in one frame and only their visibility changes, so a page switches on a tab
 * tap or ScrollTo and never on a swipe as in the B4A view pager; the smooth argument is ignored.
 */
public class TabStripViewPager extends ViewWrapper<ViewGroup> {
    private LinearLayout strip;
    private FrameLayout pages;
    private int current;

    public void LoadLayout(String layout, CharSequence title) throws Exception {
        ViewGroup root = getObject();
        Context context = root.getContext();
        if (strip == null) {
            strip = new LinearLayout(context);
            root.addView(strip, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Common.DipToCurrent(56)));
            pages = new FrameLayout(context);
            root.addView(pages, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        final int index = strip.getChildCount();
        FrameLayout page = new FrameLayout(context);
        pages.addView(page, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LayoutBuilder.load(layout, page, ba);
        TextView tab = new TextView(context);
        tab.setText(title);
        tab.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        tab.setPadding(0, Common.DipToCurrent(4), 0, 0);
        tab.setOnClickListener(v -> ScrollTo(index, true));
        strip.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        show();
    }

    private void show() {
        for (int i = 0; i < strip.getChildCount(); i++) {
            pages.getChildAt(i).setVisibility(i == current ? View.VISIBLE : View.INVISIBLE);
            strip.getChildAt(i).setBackgroundColor(i == current ? Color.WHITE : Color.rgb(224, 224, 224));
        }
    }

    public void ScrollTo(int index, boolean smooth) {
        if (index == current) {
            return;
        }
        current = index;
        show();
        ba.raiseEvent(getObject(), eventName + "_pageselected", index);
    }
}
