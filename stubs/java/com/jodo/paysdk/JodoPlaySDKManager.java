// Stand-in of the Jodo pay SDK, sign-in and billing (ZhuoDong channel): init completes (0), login signs in a user of its own making (0, uid,
// session), pay answers unpaid (5, cancelled). A test may set the private static field paid.
package com.jodo.paysdk;

import android.app.Activity;
import android.content.Context;

import com.jodo.paysdk.interfaces.InitCallbackListener;
import com.jodo.paysdk.interfaces.LoginCallbackListener;
import com.jodo.paysdk.interfaces.OrderCallbackListener;
import com.jodo.paysdk.model.JodoPayInfo;

import java.util.UUID;

public class JodoPlaySDKManager {
    private static boolean inited, paid;
    private static int nextId = 90001;
    private static String uid, session;

    public static void initSDK(Context context, InitCallbackListener l) {
        inited = true;
        l.onSdkInitFinished(0, "init success");
    }

    public static void showLoginView(Activity activity, LoginCallbackListener l) {
        if (!inited) {
            l.onLoginCallback(1, null, null);
            return;
        }
        uid = String.valueOf(nextId++);
        session = UUID.randomUUID().toString().replace("-", "");
        l.onLoginCallback(0, uid, session);
    }

    public static boolean isLogin(Context context) {
        return session != null;
    }

    public static void showPayView(Activity activity, JodoPayInfo info, OrderCallbackListener l) {
        if (paid) l.onOrderCallback(info.cporderid, 3, "paid " + info.price);
        else l.onOrderCallback(info.cporderid, 5, "user cancelled");
    }
}
