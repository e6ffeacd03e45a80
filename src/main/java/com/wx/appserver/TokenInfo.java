package com.wx.appserver;

import org.json.JSONObject;

/**
 * The user the app server or a channel SDK gives after login.
 */
public class TokenInfo {
	private String id;
	private String name;
	private String accessToken;
	private String refreshToken;
	private String logintime;
	private String sex;
	private String head;
	private String datathis;

	/**
	 * Reads the app server's answer {"result":0,"id":..,"name":..,"access_token":..,...}; null when
	 * the answer is empty or not JSON. getDatathis gives the answer as it came.
	 */
	public static TokenInfo parseJson(String answer) {
		try {
			JSONObject jo = new JSONObject(answer);
			TokenInfo t = new TokenInfo();
			t.datathis = answer;
			if (jo.optInt("result", -1) == 0) {
				t.id = jo.optString("id", null);
				t.name = jo.optString("name", null);
				t.accessToken = jo.optString("access_token", null);
				t.refreshToken = jo.optString("refresh_token", null);
				t.logintime = jo.optString("login_time", null);
			}
			return t;
		} catch (Exception e) {
			return null;
		}
	}

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getAccessToken() { return accessToken; }
	public void setAccessToken(String accessToken) { this.accessToken = accessToken; }
	public String getRefreshToken() { return refreshToken; }
	public void setRefreshToken(String refreshToken) { this.refreshToken = refreshToken; }
	public String getLogintime() { return logintime; }
	public void setLogintime(String logintime) { this.logintime = logintime; }
	public String getSex() { return sex; }
	public void setSex(String sex) { this.sex = sex; }
	public String getHead() { return head; }
	public void setHead(String head) { this.head = head; }
	public String getDatathis() { return datathis; }
}
