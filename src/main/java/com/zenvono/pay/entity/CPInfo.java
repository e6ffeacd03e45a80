/*
 * Mutable holder for the game's id, signing key and name; gameName has a setter but no getter.
 */
package com.zenvono.pay.entity;

/**
 * 接入安锋 SDK 的游戏：appId（即 vid）与签名用的私钥 appKey（PKCS8, base64）
 */
public class CPInfo {
    private String appId;
    /**
     * The key is stored as given; nothing here decodes it.
     */
    private String appKey;
    private String gameName;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }
}
