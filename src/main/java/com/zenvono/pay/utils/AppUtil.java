/*
 * Reads the app id from the CPInfo held by the AnFanPaySDK singleton.
 */
package com.zenvono.pay.utils;

import android.content.Context;

import com.zenvono.pay.AnFanPaySDK;

public class AppUtil {

    /**
     * vid：游戏在安锋服务器上的应用 id，即初始化时给出的 CPInfo 的 appId
     */
    public static String getVid(Context context) {
        return AnFanPaySDK.getInstance().getCPInfo().getAppId();
    }
}
