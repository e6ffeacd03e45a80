/* Stand-in of the Wandoujia (WDJ) channel's sign-in/billing SDK: the account service. Login signs in a user of
 * its own making (error -1 before PayConfig.init); logout forgets the user. */
package com.wandoujia.sdk.plugin.paysdkimpl;

import android.app.Activity;
import android.content.Context;

import com.wandoujia.sdk.plugin.paydef.LoginCallBack;
import com.wandoujia.sdk.plugin.paydef.User;
import com.wandoujia.sdk.plugin.paydef.WandouAccount;

import java.util.UUID;

public class WandouAccountImpl implements WandouAccount {
    static User user;
    private static long users = 20000;

    public void doLogin(Activity ctx, LoginCallBack cb) {
        if (PayConfig.appKey == null) { cb.onError(-1, "not initialised"); return; }
        long uid = ++users;
        user = new User(uid, "wdj_user" + uid, UUID.randomUUID().toString());
        cb.onSuccess(user, 0);
    }

    public void doLogout(Context ctx, LogoutCallBack cb) {
        user = null;
        if (cb != null) cb.onLogout();
    }
}
