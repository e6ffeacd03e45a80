/* Stand-in of the Xiaomi (MI) channel's sign-in/billing SDK: the signed-in account. */
package com.xiaomi.gamecenter.sdk.entry;

public class MiAccountInfo {
    private final long uid;
    private final String nikename, sessionId;

    public MiAccountInfo(long uid, String nikename, String sessionId) {
        this.uid = uid;
        this.nikename = nikename;
        this.sessionId = sessionId;
    }

    public long getUid() { return uid; }
    public String getNikename() { return nikename; }
    public String getSessionId() { return sessionId; }
}
