package com.wx.platform.control;

import android.app.Activity;

import com.wx.platform.WXCallBackListener;

/**
 * The "hw" platform: only exit reaches it; it answers as the other centers' exits do.
 */
public class HWSdkControlCenter {
	private static HWSdkControlCenter instance;

	private HWSdkControlCenter() {
	}

	public static synchronized HWSdkControlCenter getInstance() {
		if (instance == null) {
			instance = new HWSdkControlCenter();
		}
		return instance;
	}

	public void exit(Activity ctx, int flag, WXCallBackListener.OnCallBackfunction onCallBackfunction) {
		onCallBackfunction.OnCallBack(1);
	}
}
