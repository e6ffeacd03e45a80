/* Stand-in of the 91 (ND) channel's sign-in/billing SDK: the app's settings given at init. */
package com.nd.commplatform.entry;

import android.content.Context;

public class NdAppInfo {
    int appId, versionCheckStatus;
    String appKey;
    Context ctx;

    public void setAppId(int id) { appId = id; }
    public void setAppKey(String key) { appKey = key; }
    public void setNdVersionCheckStatus(int s) { versionCheckStatus = s; }
    public void setCtx(Context c) { ctx = c; }
}
