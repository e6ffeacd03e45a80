/* Stand-in of the 91 (ND) channel's sign-in/billing SDK: the signed-in user's data. */
package com.nd.commplatform.entry;

public class NdMyUserInfo {
    private final NdMyBaseInfo base;

    public NdMyUserInfo(NdMyBaseInfo base) { this.base = base; }

    public NdMyBaseInfo getNdMyBaseInfo() { return base; }
}
