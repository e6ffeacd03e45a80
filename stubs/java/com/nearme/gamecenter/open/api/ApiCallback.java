// Stand-in of the NearMe (OPPO) game-centre sign-in/billing SDK (KK channel): result receiver of login and pay.
package com.nearme.gamecenter.open.api;

public interface ApiCallback {
    void onSuccess(String content, int code);

    void onFailure(String content, int code);
}
