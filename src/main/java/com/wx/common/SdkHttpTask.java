package com.wx.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * One form-encoded POST off the main thread; the answer goes to the listener on the main thread.
 */
public class SdkHttpTask {
	private SdkHttpListener listener;
	private Handler main;
	private boolean finished;

	public SdkHttpTask(Context context) {
	}

	public void doPost(SdkHttpListener listener, final List<NameValuePair> pairs, String url) {
		this.listener = listener;
		main = new Handler(Looper.getMainLooper());
		final String target = WXConfig.serverUrl(url);
		new Thread() {
			public void run() {
				final String body = post(target, pairs);
				main.post(new Runnable() {
					public void run() {
						if (finish()) {
							SdkHttpTask.this.listener.onResponse(body);
						}
					}
				});
			}
		}.start();
	}

	/** Stops a pending request: its answer is dropped and the listener gets onCancelled. */
	public boolean cancel(boolean mayInterrupt) {
		if (listener == null || !finish()) {
			return false;
		}
		final SdkHttpListener l = listener;
		main.post(new Runnable() {
			public void run() {
				l.onCancelled();
			}
		});
		return true;
	}

	private synchronized boolean finish() {
		if (finished) {
			return false;
		}
		finished = true;
		return true;
	}

	private static String post(String url, List<NameValuePair> pairs) {
		HttpURLConnection c = null;
		try {
			StringBuilder form = new StringBuilder();
			if (pairs != null) {
				for (NameValuePair p : pairs) {
					if (form.length() > 0) {
						form.append('&');
					}
					form.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
							.append(p.getValue() == null ? "" : URLEncoder.encode(p.getValue(), "UTF-8"));
				}
			}
			c = (HttpURLConnection) new URL(url).openConnection();
			c.setConnectTimeout(15000);
			c.setReadTimeout(15000);
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = c.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = c.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0;) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			if (c != null) {
				c.disconnect();
			}
		}
	}
}
