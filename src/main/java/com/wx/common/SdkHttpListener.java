package com.wx.common;

/**
 * Answer of an SdkHttpTask, on the main thread.
 */
public interface SdkHttpListener {
	/** The body of the answer; null when the request failed. */
	void onResponse(String response);

	void onCancelled();
}
