// Stand-in of the Tencent MSDK sign-in SDK (YYB channel): logs in a user of its own making through QQ or
// WeChat and tells the registered observer, as the SDK would. A test may set the private static field cancelled:
// the user leaves the login page.
package com.tencent.msdk.api;

import android.app.Activity;
import android.content.Intent;

import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.remote.api.PersonInfo;
import com.tencent.msdk.remote.api.RelationRet;

import java.util.UUID;

public class WGPlatform {
    private static int nextId = 10001;
    private static MsdkBaseInfo info;
    private static WGPlatformObserver observer;
    private static LoginRet current;
    private static int permission;
    private static boolean cancelled;

    public static void Initialized(Activity activity, MsdkBaseInfo baseInfo) {
        info = baseInfo;
    }

    public static void handleCallback(Intent intent) {
        // No other app hands a login over to this one: nothing to take from the intent.
    }

    public static void WGSetObserver(WGPlatformObserver o) {
        observer = o;
    }

    public static void WGSetPermission(int p) {
        permission = p;
    }

    public static void WGLogin(EPlatform platform) {
        LoginRet ret = new LoginRet();
        ret.platform = platform.val();
        if (info == null || cancelled) {
            ret.flag = 1;
            ret.desc = info == null ? "not initialized" : "user cancelled";
        } else {
            long expires = System.currentTimeMillis() / 1000 + 7200;
            ret.open_id = "OPENID" + (nextId++);
            ret.pf = "desktop_m_" + (platform == EPlatform.ePlatform_QQ ? "qq" : "wx");
            ret.pf_key = UUID.randomUUID().toString().replace("-", "");
            ret.token.add(new TokenRet(1, UUID.randomUUID().toString(), expires));
            ret.token.add(new TokenRet(2, UUID.randomUUID().toString(), expires));
            current = ret;
        }
        if (observer != null) observer.OnLoginNotify(ret);
    }

    public static void WGQueryQQMyInfo() {
        RelationRet ret = new RelationRet();
        ret.flag = current == null ? 1 : 0;
        if (current != null) {
            PersonInfo p = new PersonInfo();
            p.openId = current.open_id;
            p.nickName = "qq_" + current.open_id.substring(6);
            p.gender = "1";
            p.pictureMiddle = "http://q.qlogo.example/" + current.open_id + "/100";
            ret.persons.add(p);
        }
        if (observer != null) observer.OnRelationNotify(ret);
    }
}
