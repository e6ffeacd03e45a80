package com.jaldavex.play800data;

import com.wx.platform.utils.MD5Utils;

public class PDMD5 {
	/** Lower-case hex MD5 of the UTF-8 bytes of s. */
	public static String toMD5(String s) {
		return MD5Utils.MD5(s).toLowerCase();
	}
}
