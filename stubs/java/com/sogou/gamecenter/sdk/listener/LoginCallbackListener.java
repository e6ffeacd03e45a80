// Stand-in of the Sogou game-centre sign-in/billing SDK (SoG channel): login result receiver.
package com.sogou.gamecenter.sdk.listener;

import com.sogou.gamecenter.sdk.bean.UserInfo;

public interface LoginCallbackListener {
    void loginSuccess(int code, UserInfo userInfo);

    void loginFail(int code, String msg);
}
