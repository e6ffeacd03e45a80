// Stand-in of the Baofeng game sign-in/billing SDK (Baofeng channel): init and login result receiver.
package com.baofeng.game.sdk.listener;

public interface BFGameCallbackListener<T> {
    void callback(int code, T data);
}
