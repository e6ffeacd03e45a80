/* Stand-in of the 91 (ND) channel's sign-in/billing SDK: the entry point. Init completes (0); login signs in a user
 * of its own making (uin and session; -102 before init); pay answers -12 (cancelled, not paid) unless the private
 * static "paid" is set by a test (0), -11 before login; platform page, pause and logout are taken without UI. */
package com.nd.commplatform;

import android.content.Context;

import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.entry.NdMyBaseInfo;
import com.nd.commplatform.entry.NdMyUserInfo;

import java.util.UUID;

public class NdCommplatform {
    private static final NdCommplatform instance = new NdCommplatform();
    private static boolean paid;
    private static int users = 30000;
    private NdAppInfo appInfo;
    private String uin, sessionId;

    public static NdCommplatform getInstance() { return instance; }

    public void ndInit(Context ctx, NdAppInfo info, OnInitCompleteListener l) {
        appInfo = info;
        l.onComplete(0);
    }

    public void ndLogin(Context ctx, NdMiscCallbackListener.OnLoginProcessListener l) {
        if (appInfo == null) { l.finishLoginProcess(-102); return; }
        uin = "" + (++users);
        sessionId = UUID.randomUUID().toString();
        l.finishLoginProcess(0);
    }

    public String getLoginUin() { return uin; }

    public String getSessionId() { return sessionId; }

    public NdMyUserInfo ndGetMyInfo() { return uin == null ? null : new NdMyUserInfo(new NdMyBaseInfo(uin)); }

    public void ndLogout(int flag, Context ctx) { uin = sessionId = null; }

    public int ndUniPayForCoin(String orderId, int coins, String note, Context ctx) {
        return uin == null ? -11 : paid ? 0 : -12;
    }

    public void ndEnterPlatform(int flag, Context ctx) {
    }

    public void ndPause(NdPageCallbackListener.OnPauseCompleteListener l) { l.onComplete(); }
}
