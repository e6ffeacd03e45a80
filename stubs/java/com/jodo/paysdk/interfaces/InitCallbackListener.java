// Stand-in of the Jodo pay SDK, sign-in and billing (ZhuoDong channel): init result receiver (0 = done).
package com.jodo.paysdk.interfaces;

public interface InitCallbackListener {
    void onSdkInitFinished(int statusCode, String description);
}
