// Stand-in for the SimpleArcDialog library's configuration: the text and colours of the loading dialog.
package com.salvadorjhai.widgets;

import anywheresoftware.b4a.BA;

public class JSArcConfiguration {
    String text = "";
    int[] colors = new int[0];

    public void Initialize(BA ba) {
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public void setLoaderStyle(int style) {
    }
}
