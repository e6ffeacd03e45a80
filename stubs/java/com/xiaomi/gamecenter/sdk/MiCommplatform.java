/* Stand-in of the Xiaomi (MI) channel's sign-in/billing SDK: the entry point. Login signs in an account of its
 * own making; pay answers -18004 (cancelled) unless the private static "paid" is set by a test, -102 before
 * login. Codes: 0 ok, -1 not initialised. */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.UUID;

public class MiCommplatform {
    private static final MiCommplatform instance = new MiCommplatform();
    private static boolean paid;
    private static long users = 10000;
    private MiAppInfo appInfo;
    private MiAccountInfo account;

    public static void Init(Context ctx, MiAppInfo info) { instance.appInfo = info; }

    public static MiCommplatform getInstance() { return instance; }

    public void miLogin(Activity ctx, OnLoginProcessListener l) {
        if (appInfo == null) { l.finishLoginProcess(-1, null); return; }
        long uid = ++users;
        account = new MiAccountInfo(uid, "mi_user" + uid, UUID.randomUUID().toString());
        l.finishLoginProcess(0, account);
    }

    public void miUniPay(Activity ctx, MiBuyInfo buyInfo, OnPayProcessListener l) {
        l.finishPayProcess(account == null ? -102 : paid ? 0 : -18004);
    }
}
