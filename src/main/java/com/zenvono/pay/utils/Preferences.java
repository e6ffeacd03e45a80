/*
 * Reads and writes booleans and ints in one private SharedPreferences file, opened anew on each
 * call; missing keys give the caller's default.
 */
package com.zenvono.pay.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的设置，保存在 SharedPreferences "zenvono" 中
 */
public class Preferences {
    private static final String NAME = "zenvono";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void put(Context context, String key, boolean value) {
        // commit writes synchronously on the calling thread before returning, unlike apply.
        sp(context).edit().putBoolean(key, value).commit();
    }

    public static void put(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).commit();
    }
}
