// Stand-in for the Alipay payment plug-in (com.alipay.android.app.sdk.AliPay). Billing answers unpaid:
// pay() ends as if the user cancelled, in the form resultStatus={..};memo={..};result={..}.
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {
    public AliPay(Activity activity, Handler handler) {
    }

    /** Blocks like the plug-in's flow and returns its result string; here always the cancelled one. */
    public String pay(String orderInfo) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
