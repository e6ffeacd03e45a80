/* Stand-in of the 91 (ND) channel's sign-in/billing SDK: the signed-in user's base data. */
package com.nd.commplatform.entry;

public class NdMyBaseInfo {
    private final String uin;

    public NdMyBaseInfo(String uin) { this.uin = uin; }

    public String getUin() { return uin; }
}
