// Stand-in of the iTools sign-in/billing SDK (iTools channel): login signs in a user of its own making (id, name, session);
// wallet pay takes the order and closes its page unpaid: the iTools platform tells only the game's server of a
// payment, and none is made here. The user centre and float view are kept as shown or not.
package cn.itools.paysdk;

import android.app.Activity;

import java.util.UUID;

public class ITSAPI {
    private static final ITSAPI instance = new ITSAPI();
    private static int nextId = 70001;
    private String appId, appKey, userId, userName, sessionId, lastOrder;
    private Activity current;
    private OnLogoutListener logoutListener;
    private boolean floatShown;

    public static ITSAPI getInstance() {
        return instance;
    }

    public void init(Activity activity, String appId, String appKey) {
        current = activity;
        this.appId = appId;
        this.appKey = appKey;
    }

    public void setLogoutListener(OnLogoutListener l) {
        logoutListener = l;
    }

    public void showLoginView(Activity activity, OnLoginListener l) {
        if (appId == null) {
            l.onLogin(LoginRetCode.LOGIN_FAIL);
            return;
        }
        int id = nextId++;
        userId = String.valueOf(id);
        userName = "itools" + id;
        sessionId = UUID.randomUUID().toString().replace("-", "");
        l.onLogin(LoginRetCode.LOGIN_SUCESS);
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isLogined() {
        return sessionId != null;
    }

    public void showUserCenterView(Activity activity) {
        current = activity;
    }

    public void showFloatView(Activity activity) {
        floatShown = true;
    }

    public void removeFloatView() {
        floatShown = false;
    }

    public void walletPay(Activity activity, String desc, String orderId, float amount, OnClosePayViewListener l) {
        lastOrder = orderId;
        l.onClose();
    }

    public void onResume(Activity activity) {
        current = activity;
    }

    public void onStop(Activity activity) {
        current = activity;
    }
}
