/* Stand-in of the 91 (ND) channel's sign-in/billing SDK: holder of the login callback (0 signed in, -12 cancelled, -102 failed). */
package com.nd.commplatform;

public class NdMiscCallbackListener {
    public interface OnLoginProcessListener {
        void finishLoginProcess(int code);
    }
}
