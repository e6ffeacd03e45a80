/* Stand-in of the Qihoo (360) channel's sign-in/billing SDK: the entry point. Init completes; invokeActivity
 * answers the intent's "function_code" without UI: 1 login signs in a user of its own making and answers an
 * authorization code, 2 pay answers unpaid (error_code "1") unless the private static "paid" is set by a test,
 * 9 quit answers the chosen button. */
package com.qihoopay.insdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Matrix {
    private static boolean inited, paid;
    private static int users;

    public static void init(Activity activity, boolean debug, IDispatcherCallback cb) {
        inited = true;
        cb.onFinished("{\"errno\":0}");
    }

    public static void invokeActivity(Context ctx, Intent intent, IDispatcherCallback cb) {
        JSONObject o = new JSONObject();
        try {
            switch (intent.getIntExtra("function_code", 0)) {
                case 1:
                    o.put("errno", inited ? 0 : -1);
                    if (inited) o.put("data", new JSONObject().put("code", "qh" + (++users) + "-" + UUID.randomUUID()));
                    break;
                case 2:
                    o.put("error_code", paid ? "0" : "1");
                    o.put("error_msg", paid ? "paid" : "payment not made");
                    o.put("app_order_id", intent.getStringExtra("app_order_id"));
                    break;
                case 9:
                    o.put("which", 2).put("label", "exit");
                    break;
                default:
                    o.put("errno", -1);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        cb.onFinished(o.toString());
    }
}
