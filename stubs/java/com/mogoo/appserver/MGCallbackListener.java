// Stand-in of the Mogoo sign-in/billing SDK (KuDong channel): init result receiver (200 = done).
package com.mogoo.appserver;

public interface MGCallbackListener {
    void callback(int resultCode, String resultMessage);
}
