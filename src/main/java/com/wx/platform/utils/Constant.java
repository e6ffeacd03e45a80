/*
 * Holds the plugin identifiers for Huawei account, analytics and payment, and maps each to its
 * Chinese display name.
 */
package com.wx.platform.utils;

import java.util.HashMap;

public class Constant
{
    public static final String HWID_PLUS_NAME        = "hwIDOpenSDK";
    public static final String HiAnalytics_PLUS_NAME = "HiAnalytics";
    public static final String HuaweiPayPlugin       = "HuaweiPaySDK";

    /**
     * All related plugins and corresponding plugin names
     */
    public static final HashMap<String, String> allPluginName = new HashMap<String , String>(){{
        // Double-brace initialisation fills an anonymous HashMap subclass once, when the class
        // loads.
        put(HWID_PLUS_NAME,        "华为帐号");
        put(HiAnalytics_PLUS_NAME, "华为统计");
        put(HuaweiPayPlugin,       "华为支付");
    }};
}
