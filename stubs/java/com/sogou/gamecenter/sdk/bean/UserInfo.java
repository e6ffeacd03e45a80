// Stand-in of the Sogou game-centre sign-in/billing SDK (SoG channel): a signed-in user.
package com.sogou.gamecenter.sdk.bean;

/**
 * Holds a signed-in user's id, name, refresh token and login time, set once.
 */
public class UserInfo {
    private final long userId, loginTime;
    private final String user, refreshToken;

    public UserInfo(long userId, String user, String refreshToken, long loginTime) {
        this.userId = userId;
        this.user = user;
        this.refreshToken = refreshToken;
        this.loginTime = loginTime;
    }

    public long getUserId() {
        return userId;
    }

    public String getUser() {
        return user;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getLoginTime() {
        return loginTime;
    }
}
