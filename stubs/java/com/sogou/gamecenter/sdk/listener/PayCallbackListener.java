// Stand-in of the Sogou game-centre sign-in/billing SDK (SoG channel): pay result receiver.
package com.sogou.gamecenter.sdk.listener;

public interface PayCallbackListener {
    void paySuccess(String orderId, String appData);

    void payFail(int code, String orderId, String appData);
}
