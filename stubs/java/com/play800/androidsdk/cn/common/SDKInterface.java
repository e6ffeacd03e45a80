// Stand-in of the Play800 sign-in/billing SDK (Play800 channel): login signs in a user of its own making (uid, userName, sessionid,
// isTemp), pay answers unpaid (paymentError, cancelled). A test may set the private static field paid.
package com.play800.androidsdk.cn.common;

import android.content.Context;
import android.os.Bundle;

import com.play800.androidsdk.cn.user.Play800Error;

import java.util.UUID;

public class SDKInterface {
    private static SDKInterface instance;
    private static boolean paid;
    private static int nextId = 80001;
    private final WXCallbackListener listener;
    private final Bundle config;
    private String uid;

    private SDKInterface(WXCallbackListener listener, Bundle config) {
        this.listener = listener;
        this.config = config;
    }

    public static SDKInterface getInstance(Context context, int orientation, WXCallbackListener l, Bundle config) {
        if (instance == null || instance.listener != l) instance = new SDKInterface(l, config);
        return instance;
    }

    public void login() {
        Bundle b = new Bundle();
        uid = String.valueOf(nextId++);
        b.putString("uid", uid);
        b.putString("userName", "p8_" + uid);
        b.putString("sessionid", UUID.randomUUID().toString().replace("-", ""));
        b.putString("isTemp", "0");
        listener.loginSuccess(b);
    }

    public void WXPayment(String serverId, String orderId, int price) {
        if (uid == null) {
            listener.paymentError(new Play800Error(-2, "not logged in"));
        } else if (paid) {
            Bundle b = new Bundle();
            b.putString("orderid", orderId);
            b.putString("serverid", serverId);
            b.putInt("money", price);
            listener.paymentSuccess(b);
        } else {
            listener.paymentError(new Play800Error(-1, "user cancelled"));
        }
    }
}
