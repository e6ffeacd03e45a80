// Stand-in of the Jodo pay SDK, sign-in and billing (ZhuoDong channel): pay result receiver (3 = paid, 5 = cancelled).
package com.jodo.paysdk.interfaces;

public interface OrderCallbackListener {
    void onOrderCallback(String cpOrderId, int statusCode, String description);
}
