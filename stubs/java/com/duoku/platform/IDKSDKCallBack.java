/* Stand-in of the Duoku (DK) channel's sign-in/billing SDK: the callback that gets the JSON answer of a call. */
package com.duoku.platform;

public interface IDKSDKCallBack {
    void onResponse(String json);
}
