// Stand-in of the Play800 sign-in/billing SDK (Play800 channel): the game's receiver of login and pay results; its own
// handlers do nothing, the game overrides them.
package com.play800.androidsdk.cn.common;

import android.os.Bundle;

import com.play800.androidsdk.cn.user.Play800Error;

public class WXCallbackListener {
    public void loginSuccess(Bundle userInfo) {
    }

    public void loginError(Play800Error error) {
    }

    public void paymentSuccess(Bundle orderInfo) {
    }

    public void paymentError(Play800Error error) {
    }
}
