package com.wx.platform.utils;

import java.security.MessageDigest;

public class MD5Utils {

	/** Uppercase hex MD5 of the UTF-8 bytes of s. */
	public static String MD5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
