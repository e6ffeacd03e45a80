/*
 * Plain mutable holder with no checks: the supporter's create fills it from meta-data and hands it
 * to WXControlCenter.inital. Strings stay null and ints 0 until set.
 */
package com.wx.platform.base.model;

import android.content.Context;

/**
 * The game's settings for the channel layer (built from the manifest meta-data).
 */
public class DGCSetting {
	public static final int SCREEN_ORIENTATION_PORTRAIT = 0;
	public static final int SCREEN_ORIENTATION_LANDSCAPE = 1;

	/**
	 * appId and appKey come from the wx_app_id and wx_app_key meta-data in the supporter.
	 */
	private String appId;
	private String appKey;
	/**
	 * The supporter's create sets neither secretkey nor channelId.
	 */
	private String secretkey;
	private String channelId;
	/**
	 * The supporter stores its Activity here.
	 */
	private Context ctx;
	private String platformId;
	/**
	 * cpId, gameId and serverId are parsed from meta-data text by the supporter, e.g. "1003" gives
	 * 1003.
	 */
	private int cpId;
	private int gameId;
	private int serverId;
	/**
	 * Portrait unless setScreenOrientation is called; the supporter never calls it, so it passes
	 * 0.
	 */
	private int screenOrientation = SCREEN_ORIENTATION_PORTRAIT;
	/**
	 * p8site, p8key and p8aid are not filled by the supporter's create.
	 */
	private String p8site;
	private String p8key;
	private String p8aid;

	public DGCSetting() {
	}

	public String getAppId() { return appId; }
	public void setAppId(String appId) { this.appId = appId; }
	public String getAppKey() { return appKey; }
	public void setAppKey(String appKey) { this.appKey = appKey; }
	public String getSecretkey() { return secretkey; }
	public void setSecretkey(String secretkey) { this.secretkey = secretkey; }
	public String getChannelId() { return channelId; }
	public void setChannelId(String channelId) { this.channelId = channelId; }
	public Context getCtx() { return ctx; }
	public void setCtx(Context ctx) { this.ctx = ctx; }
	public String getPlatformId() { return platformId; }
	public void setPlatformId(String platformId) { this.platformId = platformId; }
	public int getCpId() { return cpId; }
	public void setCpId(int cpId) { this.cpId = cpId; }
	public int getGameId() { return gameId; }
	public void setGameId(int gameId) { this.gameId = gameId; }
	public int getServerId() { return serverId; }
	public void setServerId(int serverId) { this.serverId = serverId; }
	public int getScreenOrientation() { return screenOrientation; }
	public void setScreenOrientation(int screenOrientation) { this.screenOrientation = screenOrientation; }
	public String getP8site() { return p8site; }
	public void setP8site(String p8site) { this.p8site = p8site; }
	public String getP8key() { return p8key; }
	public void setP8key(String p8key) { this.p8key = p8key; }
	public String getP8aid() { return p8aid; }
	public void setP8aid(String p8aid) { this.p8aid = p8aid; }
}
