// Stand-in for the UnionPay payment plug-in's entry (com.unionpay.UPPayAssistEx). Billing answers unpaid:
// the plug-in is never installed here, so startPay answers -1 and installUPPayPlugin has nothing to install.
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {
    /** -1 means the UnionPay plug-in is not installed. */
    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        return -1;
    }

    public static void installUPPayPlugin(Context context) {
    }
}
