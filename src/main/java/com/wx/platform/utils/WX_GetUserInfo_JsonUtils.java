/*
 * Turns a channel's login result into the user-info string handed to the game after login, one
 * method per channel. Three methods return their string argument unchanged; the rest build a small
 * JSON object from TokenInfo using channel-specific keys. Most of these return null for a null
 * token, while the SoG and WDJ builders dereference it directly. Because JSONObject.put drops a
 * key whose value is null, a missing token field is left out rather than written as null.
 */
package com.wx.platform.utils;

import com.wx.appserver.TokenInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录成功后各个渠道用户信息json打包
 *
 */

public class WX_GetUserInfo_JsonUtils {

    private static WX_GetUserInfo_JsonUtils jsonUtils = null;

    private WX_GetUserInfo_JsonUtils() {
    }

    public static WX_GetUserInfo_JsonUtils getInstance() {
        if (jsonUtils == null) {
            synchronized (WX_GetUserInfo_JsonUtils.class) {
                if (jsonUtils == null)
                    jsonUtils = new WX_GetUserInfo_JsonUtils();
            }
        }

        return jsonUtils;
    }

    //uc渠道
    public String UC_UserInfo_ThirdParty_Processor(String sid) {

        // Returns the session id unchanged; no JSON is built.
        return sid;
    }

    //随便玩渠道
    public String SoG_UserInfo_ThirdParty_Processor(TokenInfo mTokenInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", mTokenInfo.getId());
            // name is always an empty string here; RefreshToken and loginTime come from the token.
            jsonObject.put("name", "");
            jsonObject.put("RefreshToken", mTokenInfo.getRefreshToken());
            jsonObject.put("loginTime", mTokenInfo.getLogintime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    //360渠道
    public String Qihoo_UserInfo_ThirdParty_Processor(String uid) {
        return uid;
    }

    //豌豆荚渠道
    public String WDJ_UserInfo_ThirdParty_Processor(TokenInfo mtoken) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", mtoken.getId());
            jsonObject.put("name", mtoken.getName());// 用户名
            jsonObject.put("accesstoken", mtoken.getAccessToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    //mzw渠道
    public String MZW_UserInfo_ThirdParty_Processor(String uid) {

        return uid;
    }

    //应用宝渠道。

    public String YYB_UserInfo_ThirdParty_Processor(TokenInfo mtoke) {
        // Stays null when mtoke is null, and also if a put throws, because UserInfo is assigned
        // only after every put succeeds.
        String UserInfo = null;
        if (mtoke != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", mtoke.getId());
                jsonObject.put("name", mtoke.getName());// 用户名
                jsonObject.put("sex", mtoke.getSex());
                // The avatar is written under key "QQ_haed", which readers must match exactly.
                jsonObject.put("QQ_haed", mtoke.getHead());// 头像
                UserInfo = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return UserInfo;
    }

    //iTools渠道
    public String ITools_UserInfo_ThirdParty_Processor(TokenInfo mtoke) {
        String UserInfo = null;
        if (mtoke != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", mtoke.getId());
                jsonObject.put("name", mtoke.getName());
                UserInfo = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return UserInfo;
    }

    //暴风渠道
    public String Baofeng_UserInfo_ThirdParty_Processor(TokenInfo mtoke) {
        String UserInfo = null;
        if (mtoke != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", mtoke.getId());
                // The access token is sent as "ticket", and the name is blank.
                jsonObject.put("name", "");
                jsonObject.put("ticket", mtoke.getAccessToken());
                UserInfo = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return UserInfo;
    }

    //mogoo渠道。

    public String KuDongMogoo_UserInfo_ThirdParty_Processor(TokenInfo mtoke) {
        String UserInfo = null;
        if (mtoke != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", mtoke.getId());
                // Only the id carries data; name is blank.
                jsonObject.put("name", "");
                UserInfo = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return UserInfo;
    }

    public String Play800_UserInfo_ThirdParty_Processor(TokenInfo mtoke) {
        String UserInfo = null;
        if (mtoke != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", mtoke.getId());
                jsonObject.put("name", "");
                jsonObject.put("sessionid", mtoke.getAccessToken());
                // The login time is written under key "isTemp".
                jsonObject.put("isTemp", mtoke.getLogintime());
                UserInfo = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return UserInfo;
    }

    public String Zenvono_UserInfo_ThirdParty_Processor(TokenInfo mtoke) {
        String UserInfo = null;
        if (mtoke != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", mtoke.getId());
                jsonObject.put("name", mtoke.getName());
                jsonObject.put("token", mtoke.getAccessToken());
                UserInfo = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return UserInfo;
    }

    /**
     * Used by ZhuoDongControlCenter at login. The id is the Jodo uid and the token is the Jodo
     * session id stored in TokenInfo, giving for example {"id":"42","token":"abc"}.
     */
    public String ZhuoDong_UserInfo_ThirdParty_Processor(TokenInfo mtoke) {
        String UserInfo = null;
        if (mtoke != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", mtoke.getId());
                jsonObject.put("token", mtoke.getAccessToken());
                UserInfo = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return UserInfo;
    }
}
