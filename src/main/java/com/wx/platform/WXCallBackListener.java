/*
 * Groups the callback interfaces through which the channel layer reports init, login, pay, exit
 * and dashboard results as integer codes.
 */
package com.wx.platform;

/**
 * Callbacks of the channel layer to the game.
 */
public class WXCallBackListener {

	/**
	 * Success brings the user info; other outcomes bring only a code.
	 */
	public interface LoginListener {
		void onLoginSucceeded(String userInfo, String uuid, String platformId, String serverId);

		void onCallBack(int code);
	}

	public interface OnInitializeListener {
		void onComplete(int code);
	}

	public interface OnCallBackfunction {
		void OnCallBack(int code);
	}

	public interface OnPayProcessListener {
		void OnCallBack(int code, String orderId, String serverId, String msg, String extra);
	}

	public interface OnShowDashboardListener {
		void OnCallBack(int code);
	}
}
