// Stand-in of the Muzhiwan sign-in SDK (MZW channel): result receiver (code 1 = success, 0 = failed or cancelled).
package com.muzhiwan.sdk.login;

public interface MzwApiCallback {
    void onResult(int code, Object result);
}
