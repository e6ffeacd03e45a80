/*
 * Resolves resource ids at run time by name and type through Resources.getIdentifier, with each
 * public method fixing the type, such as "layout" or "drawable". Lookups use the context's own
 * package name, and a name that is not found yields 0 rather than an exception.
 */
package com.zenvono.pay.utils;

import android.content.Context;

/**
 * 按名称查找资源 id（在 context 的包里）
 */
public class AnFanResourceUtil {

    private static int getIdByName(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getIdByName(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdByName(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getIdByName(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdByName(context, name, "drawable");
    }

    public static int getArrayId(Context context, String name) {
        return getIdByName(context, name, "array");
    }
}
