// Stand-in for the Cocos2d-x engine's handler (org.cocos2dx.lib): hands messages to the activity on the main thread.
package org.cocos2dx.lib;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class Cocos2dxHandler extends Handler {

	private final Cocos2dxActivity mActivity;

	public Cocos2dxHandler(Cocos2dxActivity activity) {
		super(Looper.getMainLooper());
		mActivity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		mActivity.handleMessage(msg);
	}

	public static class AlertDialogMessage {
		public final String title, message, ok, cancel;

		public AlertDialogMessage(String title, String message, String ok, String cancel) {
			this.title = title;
			this.message = message;
			this.ok = ok;
			this.cancel = cancel;
		}
	}
}
