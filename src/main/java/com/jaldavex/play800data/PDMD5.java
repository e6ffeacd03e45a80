package com.jaldavex.play800data;

import java.security.MessageDigest;

public class PDMD5 {
	/** Lower-case hex MD5 of the UTF-8 bytes of s. */
	public static String toMD5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
