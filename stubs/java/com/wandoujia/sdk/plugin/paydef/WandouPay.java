/* Stand-in of the Wandoujia (WDJ) channel's sign-in/billing SDK: the pay service. */
package com.wandoujia.sdk.plugin.paydef;

import android.app.Activity;

public interface WandouPay {
    void pay(Activity ctx, WandouOrder order, PayCallBack cb);
}
