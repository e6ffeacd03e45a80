// Stand-in of the Tencent MSDK sign-in SDK (YYB channel): the login platforms.
package com.tencent.msdk.consts;

public enum EPlatform {
    ePlatform_None, ePlatform_Weixin, ePlatform_QQ;

    public int val() {
        return ordinal();
    }
}
