/* Stand-in of the Xiaomi (MI) channel's sign-in/billing SDK: the app's id and key given at init. */
package com.xiaomi.gamecenter.sdk.entry;

public class MiAppInfo {
    private String appId, appKey;
    private ScreenOrientation orientation;

    public void setAppId(String appId) { this.appId = appId; }
    public String getAppId() { return appId; }
    public void setAppKey(String appKey) { this.appKey = appKey; }
    public String getAppKey() { return appKey; }
    public void setOrientation(ScreenOrientation o) { orientation = o; }
}
