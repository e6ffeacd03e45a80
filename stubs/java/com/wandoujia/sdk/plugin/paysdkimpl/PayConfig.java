/* Stand-in of the Wandoujia (WDJ) channel's sign-in/billing SDK: the app key and secret given at init. */
package com.wandoujia.sdk.plugin.paysdkimpl;

import android.content.Context;

public class PayConfig {
    static String appKey, secretKey;

    public static void init(Context ctx, String key, String secret) {
        appKey = key;
        secretKey = secret;
    }
}
