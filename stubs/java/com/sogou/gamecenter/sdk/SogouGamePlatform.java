// Stand-in of the Sogou game-centre sign-in/billing SDK (SoG channel): init completes once prepared, login signs in a user of its own making, pay answers
// unpaid (payFail, cancelled, with the Sogou order id). A test may set the private static field paid, or cancelled:
// the user leaves the pay page before Sogou gives an order id.
package com.sogou.gamecenter.sdk;

import android.app.Activity;

import com.sogou.gamecenter.sdk.bean.SogouGameConfig;
import com.sogou.gamecenter.sdk.bean.UserInfo;
import com.sogou.gamecenter.sdk.listener.InitCallbackListener;
import com.sogou.gamecenter.sdk.listener.LoginCallbackListener;
import com.sogou.gamecenter.sdk.listener.PayCallbackListener;

import java.util.Map;
import java.util.UUID;

public class SogouGamePlatform {
    private static final SogouGamePlatform instance = new SogouGamePlatform();
    private static boolean paid, cancelled;
    private static long nextId = 20001, nextOrder = 1;
    private SogouGameConfig config;
    private boolean push;
    private UserInfo user;

    public static SogouGamePlatform getInstance() {
        return instance;
    }

    public void prepare(Activity activity, SogouGameConfig config) {
        this.config = config;
    }

    public void setPushEnable(boolean enable) {
        push = enable;
    }

    public void init(Activity activity, InitCallbackListener l) {
        if (config == null) l.initFail(-1, "not prepared");
        else l.initSuccess();
    }

    public void login(Activity activity, LoginCallbackListener l) {
        long id = nextId++;
        user = new UserInfo(id, "sogou" + id, UUID.randomUUID().toString(), System.currentTimeMillis());
        l.loginSuccess(0, user);
    }

    public void pay(Activity activity, Map<String, Object> data, PayCallbackListener l, boolean showResult) {
        String appData = String.valueOf(data.get("app_data"));
        if (user == null || cancelled) {
            l.payFail(user == null ? -2 : -1, null, appData);
            return;
        }
        String orderId = "SG" + config.gid + "_" + (nextOrder++);
        if (paid) l.paySuccess(orderId, appData);
        else l.payFail(-1, orderId, appData);
    }

    public FloatMenu createFloatMenu(Activity activity, boolean showOnTop) {
        return new FloatMenu();
    }
}
