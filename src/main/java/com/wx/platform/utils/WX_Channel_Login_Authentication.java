/*
 * Builds JSON login-verification strings for several channels from the caller's ids and tokens.
 * Each builder returns the string and also stores it in its own public static field, so the last
 * value stays readable elsewhere. ZhuoDongControlCenter calls getRAW_ZhuoDong after each
 * successful login.
 */
package com.wx.platform.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class WX_Channel_Login_Authentication {

    private static WX_Channel_Login_Authentication jsonUtils = null;

    private WX_Channel_Login_Authentication() {
    }

    public static WX_Channel_Login_Authentication getInstance() {
        if (jsonUtils == null) {
            synchronized (WX_Channel_Login_Authentication.class) {
                if (jsonUtils == null)
                    jsonUtils = new WX_Channel_Login_Authentication();
            }
        }

        return jsonUtils;
    }

    /**
     * 打包安锋登陆Json 参数
     */
    public static String Zenvono_Login_Verify_Info = null;

    // 安峰参数
    public String getRAW_Zenvono(String uid, String uuid, String ucid) {
        JSONObject jsonObject = new JSONObject();
        String RAW_login = null;
        try {
            jsonObject.put("uid", uid);
            jsonObject.put("uuid", uuid);
            jsonObject.put("ucid", ucid);
            // A null argument is left out, because JSONObject.put removes the key for a null
            // value. If put throws, both the result and the static field end up null.
            RAW_login = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Zenvono_Login_Verify_Info = RAW_login;
        return RAW_login;
    }

    /**
     * 酷动打包mogoo Json 参数
     */

    public static String KuDong_mogoo_Login_Verify_Info = null;

    /**
     * Same pattern with keys "mid" and "token", stored in KuDong_mogoo_Login_Verify_Info.
     */
    public String getRAW_KuDong(String mid, String token) {
        JSONObject jsonObject = new JSONObject();
        String RAW_login = null;
        try {
            jsonObject.put("mid", mid);
            jsonObject.put("token", token);
            RAW_login = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        KuDong_mogoo_Login_Verify_Info = RAW_login;
        return RAW_login;
    }

    /**
     * 卓动登陆Json 参数
     */
    public static String ZhuoDong_Login_Verify_Info = null;

    /**
     * Yields {"uid":…,"sessionToken":…}. Each call overwrites ZhuoDong_Login_Verify_Info with the
     * latest session.
     */
    public String getRAW_ZhuoDong(String uid,String sessionToken) {
        JSONObject jsonObject = new JSONObject();
        String RAW_login = null;
        try {
            jsonObject.put("uid", uid);
            jsonObject.put("sessionToken", sessionToken);
            RAW_login = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ZhuoDong_Login_Verify_Info = RAW_login;
        return RAW_login;

    }

}
