// Stand-in of the Jodo pay SDK, sign-in and billing (ZhuoDong channel): login result receiver (0 = signed in).
package com.jodo.paysdk.interfaces;

public interface LoginCallbackListener {
    void onLoginCallback(int statusCode, String uid, String sessionId);
}
