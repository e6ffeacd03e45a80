package com.wx.appserver;

import com.wx.platform.base.model.PayInfo;

/**
 * The order WX_Qihoo_Create_Order posts to the app server: the pay info, with the CP id and the user.
 */
public class WX_Pay_OraderInfo extends PayInfo {
	private String CPid;
	private String username;

	public String getCPid() { return CPid; }
	public void setCPid(String CPid) { this.CPid = CPid; }
	public String getUsername() { return username; }
	public void setUsername(String username) { this.username = username; }
}
