/* Stand-in of the Wandoujia (WDJ) channel's sign-in/billing SDK: the account service. */
package com.wandoujia.sdk.plugin.paydef;

import android.app.Activity;
import android.content.Context;

public interface WandouAccount {
    interface LogoutCallBack {
        void onLogout();
    }

    void doLogin(Activity ctx, LoginCallBack cb);

    void doLogout(Context ctx, LogoutCallBack cb);
}
