// Stand-in of the Mogoo sign-in/billing SDK (KuDong channel): init completes (200); login signs in a user of its own making, keeps it
// in shared preferences (mg_prefix_mid/_token/_username/_gameid) and hands back mid and token; pay answers
// unpaid (state "back": the user left the pay page). A test may set the private static field paid, or offline:
// init cannot reach the platform (code 500).
// Logout clears the user and completes.
package com.mogoo.appserver;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.mogoo.common.PaymentTO;
import com.mogoo.error.MogooError;
import com.mogoo.listener.DialogListener;
import com.mogoo.listener.PaymentListener;
import com.mogoo.listener.ServiceListener;
import com.mogoo.utils.Util;

import java.util.UUID;

public abstract class MGBaseAbstract {
    private static MGBaseAbstract instance;
    private static boolean paid, offline;
    private static int nextId = 60001;
    private String appId, appKey, cpSid;
    private boolean inited, toolbarShown;

    public static MGBaseAbstract getInstance(Class<? extends MGBaseAbstract> impl, Context context, String appId,
            String appKey) {
        if (instance == null) {
            try {
                instance = impl.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException(e);
            }
            instance.appId = appId;
            instance.appKey = appKey;
        }
        return instance;
    }

    private static SharedPreferences prefs(Context c) {
        return c.getSharedPreferences(Util.PREFS, Context.MODE_PRIVATE);
    }

    public void mgInit(Activity activity, boolean fullMode, MGCallbackListener l) {
        if (offline) {
            l.callback(500, "network unreachable");
            return;
        }
        inited = true;
        prefs(activity).edit().putString("mg_prefix_gameid", appId).apply();
        l.callback(200, "init success");
    }

    public void mgLogin(Activity activity, DialogListener l) {
        if (!inited) {
            l.onMogooError(new MogooError("not initialized"));
            return;
        }
        Bundle b = new Bundle();
        b.putString("mg_prefix_mid", String.valueOf(nextId++));
        b.putString("mg_prefix_token", UUID.randomUUID().toString().replace("-", ""));
        b.putString("mg_prefix_username", "mogoo" + b.getString("mg_prefix_mid"));
        SharedPreferences.Editor e = prefs(activity).edit();
        for (String k : b.keySet()) e.putString(k, b.getString(k));
        e.apply();
        l.onComplete(b);
    }

    public void mgSendCpSid(Activity activity, String mid, String sid) {
        cpSid = sid;
    }

    public void mgLogout(Activity activity, ServiceListener l) {
        prefs(activity).edit().remove("mg_prefix_mid").remove("mg_prefix_token").remove("mg_prefix_username").apply();
        l.onComplete(new Bundle());
    }

    public void mgShowToolbar(Activity activity) {
        toolbarShown = true;
    }

    public void mgHideToolbar(Activity activity) {
        toolbarShown = false;
    }

    public void mgPayment(Activity activity, PaymentTO to, PaymentListener l) {
        if (Util.getValueFromSharedPreferencesSave("mg_prefix_token", activity).isEmpty()) {
            l.onMogooError(new MogooError("not logged in"));
            return;
        }
        Bundle b = new Bundle();
        b.putString("eif", to.eif);
        b.putString("state", paid ? "success" : "back");
        l.onComplete(b);
    }
}
