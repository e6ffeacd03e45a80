/* Stand-in of the UC channel's sign-in/billing SDK: the SDK entry point. Init completes, login signs in a user of
 * its own making (a session id), pay answers unpaid (PAY_UNPAID) unless the private static "paid" is set by a
 * test; user centre, float button and exit are taken without UI. Codes: 0 ok, -10 not initialised, -11 not
 * logged in, -1 payment not made. */
package cn.uc.gamesdk;

import android.app.Activity;
import android.content.Context;

import java.util.UUID;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

public class UCGameSDK {
    static final int PAY_UNPAID = -1;
    private static final UCGameSDK sdk = new UCGameSDK();
    private static boolean paid;
    private static int users;
    private GameParamInfo params;
    private String sid;
    private boolean floatButton, floatShown;
    private UCCallbackListener<String> logoutListener;

    public static UCGameSDK defaultSDK() { return sdk; }

    private static void need(Object listener) throws UCCallbackListenerNullException {
        if (listener == null) throw new UCCallbackListenerNullException();
    }

    public void setLogoutNotifyListener(UCCallbackListener<String> l) throws UCCallbackListenerNullException {
        need(l);
        logoutListener = l;
    }

    /**
     * The orientation is ignored here, whereas the UC SDK uses it to lay out its own screens.
     */
    public void setOrientation(UCOrientation o) {
    }

    public void setLoginUISwitch(UCLoginFaceType t) {
    }

    public void initSDK(Context ctx, UCLogLevel level, boolean debug, GameParamInfo gpi,
                        UCCallbackListener<String> l) throws UCCallbackListenerNullException {
        need(l);
        params = gpi;
        l.callback(0, "init ok");
    }

    public void login(Activity ctx, UCCallbackListener<String> l) throws UCCallbackListenerNullException {
        need(l);
        if (params == null) { l.callback(-10, "not initialised"); return; }
        // Signs in at once with no screen, unlike the UC SDK, whose login shows its own login UI
        // to the player.
        sid = "ucsid" + (++users) + "-" + UUID.randomUUID();
        l.callback(0, "login ok");
    }

    public String getSid() { return sid; }

    public void pay(Context ctx, PaymentInfo p, UCCallbackListener<OrderInfo> l) throws UCCallbackListenerNullException {
        need(l);
        if (params == null) l.callback(-10, null);
        else if (sid == null) l.callback(-11, null);
        else if (paid) l.callback(0, new OrderInfo("uc" + System.currentTimeMillis(), p.getAmount(), 1, "stand-in"));
        else l.callback(PAY_UNPAID, null);
    }

    public void enterUserCenter(Activity ctx, UCCallbackListener<String> l) throws UCCallbackListenerNullException {
        need(l);
        l.callback(sid == null ? -11 : 0, sid);
    }

    public void createFloatButton(Activity ctx, UCCallbackListener<String> l)
            throws UCCallbackListenerNullException, UCFloatButtonCreateException {
        need(l);
        if (params == null) throw new UCFloatButtonCreateException();
        floatButton = true;
        l.callback(0, "float button created");
    }

    public void showFloatButton(Activity ctx, double x, double y, boolean show) throws UCCallbackListenerNullException {
        floatShown = floatButton && show;
    }

    public void destoryFloatButton(Activity ctx) {
        floatButton = floatShown = false;
    }

    public void exitSDK() {
        if (sid != null && logoutListener != null) logoutListener.callback(0, "logged out");
        sid = null;
    }
}
