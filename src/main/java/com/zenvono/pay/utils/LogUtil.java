/*
 * Sends error logs to Log.e, with a throwable's text as the message and its stack trace attached.
 */
package com.zenvono.pay.utils;

import android.util.Log;

public class LogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }
}
