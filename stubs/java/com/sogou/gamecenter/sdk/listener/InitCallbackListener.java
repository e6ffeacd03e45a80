// Stand-in of the Sogou game-centre sign-in/billing SDK (SoG channel): init result receiver.
package com.sogou.gamecenter.sdk.listener;

public interface InitCallbackListener {
    void initSuccess();

    void initFail(int code, String msg);
}
