// Stand-in for the UnionPay plug-in's resource loader (com.unionpay.mobile.android.resource.ResourceLoader).
// The plug-in's packed art is not here, so the loader holds no drawables and getDrawable answers null.
package com.unionpay.mobile.android.resource;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

public class ResourceLoader {
    private static ResourceLoader instance;
    private final Map<Integer, Drawable> drawables = new HashMap<Integer, Drawable>();

    private ResourceLoader() {
    }

    public static synchronized ResourceLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ResourceLoader();
        }
        return instance;
    }

    /** The drawable under id, or null when the loader has none. */
    public Drawable getDrawable(int id) {
        return drawables.get(id);
    }
}
