/* Stand-in of the Duoku (DK) channel's sign-in/billing SDK: the entry point. invokeActivity answers the intent's
 * "function_code" without UI: 1001 login signs in a user of its own making (state_code 1021; 1004 before init;
 * a second login is an account switch, told to the suspend-window callback as 2005), 2001 pay answers
 * state_code -1 (not paid) unless the private static "paid" is set by a test (0). */
package com.duoku.platform;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class DkPlatform {
    private static DkPlatformSettings settings;
    private static IDKSDKCallBack suspendCallBack;
    private static boolean paid;
    private static int users = 5000;
    private static String userId;

    public static void init(Activity ctx, DkPlatformSettings s) { settings = s; }

    public static void setDKSuspendWindowCallBack(IDKSDKCallBack cb) { suspendCallBack = cb; }

    public static void invokeActivity(Activity ctx, Intent intent, IDKSDKCallBack cb) {
        JSONObject o = new JSONObject();
        try {
            switch (intent.getIntExtra("function_code", 0)) {
                case 1001:
                    if (settings == null) { o.put("state_code", 1004); break; }
                    if (userId != null && suspendCallBack != null) suspendCallBack.onResponse("{\"state_code\":2005}");
                    userId = "" + (++users);
                    o.put("state_code", 1021).put("user_id", userId).put("user_name", "dk_user" + userId)
                            .put("user_sessionid", UUID.randomUUID().toString());
                    break;
                case 2001:
                    o.put("state_code", paid && userId != null ? 0 : -1);
                    o.put("message", paid && userId != null ? "paid" : "payment not made");
                    o.put("cp_order_id", intent.getStringExtra("cp_order_id"));
                    break;
                default:
                    o.put("state_code", -1).put("message", "unknown function");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        cb.onResponse(o.toString());
    }
}
