/* Stand-in of the Wandoujia (WDJ) channel's sign-in/billing SDK: the signed-in user. */
package com.wandoujia.sdk.plugin.paydef;

public class User {
    private final Long uid;
    private final String nick, token;

    public User(Long uid, String nick, String token) {
        this.uid = uid;
        this.nick = nick;
        this.token = token;
    }

    public Long getUid() { return uid; }
    public String getNick() { return nick; }
    public String getToken() { return token; }

    @Override
    public String toString() { return uid + "/" + nick; }
}
