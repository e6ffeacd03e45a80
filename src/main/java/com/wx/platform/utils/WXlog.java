/*
 * Forwards info messages to android.util.Log.i under the caller's tag, with no filtering.
 */
package com.wx.platform.utils;

import android.util.Log;

public class WXlog {

	private static boolean enabled = true;
	
	public static void i(String TAG, String msg) {
		Log.i(TAG, msg);
	}

}
