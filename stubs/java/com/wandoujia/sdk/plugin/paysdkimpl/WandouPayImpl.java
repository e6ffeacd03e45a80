/* Stand-in of the Wandoujia (WDJ) channel's sign-in/billing SDK: the pay service. Pay answers onError (not paid)
 * unless a user is signed in and the private static "paid" is set by a test. */
package com.wandoujia.sdk.plugin.paysdkimpl;

import android.app.Activity;

import com.wandoujia.sdk.plugin.paydef.PayCallBack;
import com.wandoujia.sdk.plugin.paydef.WandouOrder;
import com.wandoujia.sdk.plugin.paydef.WandouPay;

public class WandouPayImpl implements WandouPay {
    private static boolean paid;

    public void pay(Activity ctx, WandouOrder order, PayCallBack cb) {
        if (paid && WandouAccountImpl.user != null) cb.onSuccess(WandouAccountImpl.user, order);
        else cb.onError(WandouAccountImpl.user, order);
    }
}
