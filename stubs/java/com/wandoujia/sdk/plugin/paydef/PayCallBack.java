/* Stand-in of the Wandoujia (WDJ) channel's sign-in/billing SDK: the pay answer. */
package com.wandoujia.sdk.plugin.paydef;

public interface PayCallBack {
    void onSuccess(User user, WandouOrder order);

    void onError(User user, WandouOrder order);
}
