/* Stand-in of the Qihoo (360) channel's sign-in/billing SDK: the callback that gets the JSON answer of a call. */
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {
    void onFinished(String data);
}
