// Stand-in of the Baofeng game sign-in/billing SDK (Baofeng channel): pay result receiver.
package com.baofeng.game.sdk.listener;

public interface BFPayCallbackListener<T> {
    void callback(int code, T data, int extraType);
}
