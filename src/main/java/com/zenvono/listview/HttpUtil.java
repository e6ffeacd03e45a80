package com.zenvono.listview;

import com.wx.common.WXConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtil {
	/** GETs url; the body, or null when the answer is not 200. */
	public static String getRequest(String url) throws Exception {
		return read(open(url));
	}

	/** POSTs params as a UTF-8 form to url; the body, or null when the answer is not 200. */
	public static String postRequest(String url, Map<String, String> params) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (sb.length() > 0) sb.append('&');
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
		}
		return post(url, sb.toString());
	}

	/** POSTs an encoded form body to url; the body, or null when the answer is not 200. */
	public static String post(String url, String form) throws Exception {
		HttpURLConnection c = open(url);
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream os = c.getOutputStream();
		os.write(form.getBytes("UTF-8"));
		os.close();
		return read(c);
	}

	private static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(WXConfig.serverUrl(url)).openConnection();
		c.setConnectTimeout(10000);
		c.setReadTimeout(10000);
		return c;
	}

	private static String read(HttpURLConnection c) throws Exception {
		try {
			if (c.getResponseCode() != 200) return null;
			InputStream in = c.getInputStream();
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) bo.write(buf, 0, n);
			in.close();
			return bo.toString("UTF-8");
		} finally {
			c.disconnect();
		}
	}
}
