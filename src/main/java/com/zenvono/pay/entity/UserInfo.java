/*
 * Holds an account's name, password, token and numeric id, plus a balance and phone number that
 * default to "0.00" and "" for accounts built by hand.
 */
package com.zenvono.pay.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安锋账号：uid 是账号名，uuid 是登录令牌，ucid 是数字用户 id。
 */
public class UserInfo {
    public String uid;
    public String password;
    public String uuid;
    public String ucid;
    private String fmoney = "0.00";
    private String phoneNum = "";

    public UserInfo() {
    }

    public UserInfo(String uid, String password) {
        this.uid = uid;
        this.password = password;
    }

    /**
     * 读取登录成功时服务器返回的用户 json（uid, uuid, ucid, balance, phone）
     */
    public static UserInfo newUserInfoWithJson(String json) throws JSONException {
        JSONObject jo = new JSONObject(json);
        UserInfo info = new UserInfo();
        // uid is required, since getString throws JSONException when it is missing. The optString
        // fields become "" instead (balance becomes "0.00"), so a JSON-built user never has a null
        // uuid or ucid, unlike one from the constructors.
        info.uid = jo.getString("uid");
        info.uuid = jo.optString("uuid");
        info.ucid = jo.optString("ucid");
        info.fmoney = jo.optString("balance", "0.00");
        info.phoneNum = jo.optString("phone");
        return info;
    }

    public String getUid() {
        return uid;
    }

    public String getFmoney() {
        return fmoney;
    }

    public void setFmoney(String fmoney) {
        this.fmoney = fmoney;
    }

    public String getPhoneNum() {
        return phoneNum;
    }
}
