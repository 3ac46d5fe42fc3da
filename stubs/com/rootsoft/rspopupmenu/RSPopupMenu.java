// Stand-in for the RSPopupMenu library: an Android PopupMenu whose item clicks raise <event>_menuitemclick(itemId).
package com.rootsoft.rspopupmenu;

import android.widget.PopupMenu;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ConcreteViewWrapper;

public class RSPopupMenu extends AbsObjectWrapper<PopupMenu> {
    public void Initialize(final BA ba, final String eventName, ConcreteViewWrapper anchor) {
        final PopupMenu menu = new PopupMenu(ba.viewContext(), anchor.getObject());
        menu.setOnMenuItemClickListener(item ->
                Boolean.TRUE.equals(ba.raiseEvent(menu, eventName + "_menuitemclick", item.getItemId())));
        setObject(menu);
    }

    public void Show() {
        getObject().show();
    }
}
