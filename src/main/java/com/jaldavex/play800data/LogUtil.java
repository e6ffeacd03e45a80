/*
 * Forwards debug messages unchanged to Android's Log.d.
 */
package com.jaldavex.play800data;

import android.util.Log;

public class LogUtil {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
