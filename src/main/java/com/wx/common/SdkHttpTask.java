/*
 * Runs a form POST on a new thread and delivers the body on the main thread. finish is a one-shot
 * latch shared by delivery and cancel: whichever takes it first wins, so the listener gets at most
 * one of onResponse or onCancelled. cancel returns false before doPost, since no listener is set
 * yet.
 */
package com.wx.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

import com.zenvono.listview.HttpUtil;

/**
 * One form-encoded POST off the main thread; the answer goes to the listener on the main thread.
 */
public class SdkHttpTask {
	private SdkHttpListener listener;
	private Handler main;
	private boolean finished;

	/**
	 * The context is not kept.
	 */
	public SdkHttpTask(Context context) {
	}

	public void doPost(SdkHttpListener listener, final List<NameValuePair> pairs, final String url) {
		this.listener = listener;
		main = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				final String body = post(url, pairs);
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

	/**
	 * Synchronized because the main-thread delivery and a cancel from another thread may race for
	 * the latch.
	 */
	private synchronized boolean finish() {
		if (finished) {
			return false;
		}
		finished = true;
		return true;
	}

	private static String post(String url, List<NameValuePair> pairs) {
		try {
			StringBuilder form = new StringBuilder();
			if (pairs != null) {
				for (NameValuePair p : pairs) {
					if (form.length() > 0) {
						form.append('&');
					}
					// A null value is sent empty, e.g. the pair (a, null) becomes a=.
					form.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
							.append(p.getValue() == null ? "" : URLEncoder.encode(p.getValue(), "UTF-8"));
				}
			}
			return HttpUtil.post(url, form.toString());
		} catch (Exception e) {
			// Encoding or network errors give null, just like a non-200 answer.
			return null;
		}
	}
}
