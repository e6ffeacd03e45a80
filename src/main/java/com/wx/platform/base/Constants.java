/*
 * Shared string constants used as the SDK log tag prefix and as keys for stored settings.
 */
package com.wx.platform.base;

public class Constants {
	
	public static final String G_TAG="wx_sdk_";
	
	public static final String WX_INIT_APP="wx_init_app";//sp存储初始化相关信息 
	
	public static final String WX_LOGIN_ACCOUNT="weedong_915_account";//上次登陆的用户信息
	
	public static final String WX_IS_AUTO_LOGIN="weedong_is_auto_login";//是否自动登陆 

}
