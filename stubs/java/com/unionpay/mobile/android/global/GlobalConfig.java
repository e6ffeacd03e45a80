// Stand-in for the UnionPay plug-in's layout constants (com.unionpay.mobile.android.global.GlobalConfig).
package com.unionpay.mobile.android.global;

public class GlobalConfig {
    /** Left margin, in pixels, of a popup's content. */
    public static int contentMargin = 10;
}
