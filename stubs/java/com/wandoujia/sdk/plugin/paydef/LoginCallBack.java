/* Stand-in of the Wandoujia (WDJ) channel's sign-in/billing SDK: the login answer. */
package com.wandoujia.sdk.plugin.paydef;

public interface LoginCallBack {
    void onSuccess(User user, int platform);

    void onError(int returnCode, String info);
}
