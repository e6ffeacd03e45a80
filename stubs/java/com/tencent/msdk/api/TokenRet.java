// Stand-in of the Tencent MSDK sign-in SDK (YYB channel): one token of a login (type 1 access, type 2 pay).
package com.tencent.msdk.api;

public class TokenRet {
    public int type;
    public String value;
    public long expiration;

    public TokenRet(int type, String value, long expiration) {
        this.type = type;
        this.value = value;
        this.expiration = expiration;
    }
}
