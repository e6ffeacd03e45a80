/*
 * Process-wide statics with no synchronisation; the supporter reads gPlatformId to show the game's
 * own exit dialog for af.
 */
package com.wx.platform.base.model;

import android.content.Context;

/**
 * The channel layer's settings, set by WXControlCenter.inital.
 */
public class WXBaseInfo {
	public static String gAppId;
	public static String gAppKey;
	public static Context gContext;
	public static String gPlatformId;
	public static int gCpId;
	public static int gGameId;
	public static int gServerId;
	public static String gUserInfo;
}
