// Stand-in for the Testin crash SDK (com.testin.agent): keeps what the game gives it instead of uploading.
package com.testin.agent;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TestinAgent {

	public static String appKey, channel;
	/** The context between onStart and onStop, else null. */
	public static Context started;
	/** Every uploaded exception: {message, throwable}. */
	public static final List<Object[]> exceptions = Collections.synchronizedList(new ArrayList<Object[]>());

	public static void init(Context context, String key, String chan) {
		appKey = key;
		channel = chan;
	}

	public static void onStart(Context context) {
		started = context;
	}

	public static void onStop(Context context) {
		started = null;
	}

	public static void uploadException(Context context, String message, Throwable t) {
		exceptions.add(new Object[] { message, t });
	}
}
