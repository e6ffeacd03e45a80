/* Stand-in of the Duoku (DK) channel's sign-in/billing SDK: the app's settings given at init. */
package com.duoku.platform;

public class DkPlatformSettings {
    public enum GameCategory { ONLINE_Game }

    GameCategory category;
    String appid, appkey, versionName;
    int orient;

    public void setGameCategory(GameCategory c) { category = c; }
    public void setAppid(String s) { appid = s; }
    public void setAppkey(String s) { appkey = s; }
    public void setmVersionName(String s) { versionName = s; }
    public void setOrient(int o) { orient = o; }
}
