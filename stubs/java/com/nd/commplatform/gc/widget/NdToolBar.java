/* Stand-in of the 91 (ND) channel's sign-in/billing SDK: the floating tool bar (state only, no UI). */
package com.nd.commplatform.gc.widget;

import android.content.Context;

public class NdToolBar {
    private final int place;
    private boolean shown, recycled;

    private NdToolBar(int place) { this.place = place; }

    public static NdToolBar create(Context ctx, int place) { return new NdToolBar(place); }

    public void show() { shown = !recycled; }
    public void hide() { shown = false; }
    public void recycle() { recycled = true; shown = false; }
}
