/*
 * Keeps one process-wide session object for a payment SDK and exposes static entry points that the
 * host app calls. Login and payment are handed off to activities through Intents. The floating
 * ball is added or removed only while the "ballSwitch" preference is true, which is also the
 * default when it is unset. Logout and user switching reset the shared state. Order queries are
 * signed with the CP app key and appended to a shared static list before the query service is
 * started. Because payQueryService reads getUserInfo() and getCPInfo() from the singleton, both
 * must be set before it runs.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenvono.pay.activity.AnFanLogin;
import com.zenvono.pay.activity.AnFanPayType;
import com.zenvono.pay.activity.BaseActivity;
import com.zenvono.pay.engine.UserDao;
import com.zenvono.pay.entity.CPInfo;
import com.zenvono.pay.entity.OrderInfo;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.security.Rsa1;
import com.zenvono.pay.service.AnFanPayService;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.Preferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public class AnFanPaySDK {

    private static final String TAG = "AnFanPayMainFx";

    /**
     * Lazily created by getInstance(); the static login, logout and query helpers read and write
     * session state through it.
     */
    public static AnFanPaySDK sInstance;


    private CPInfo mCPInfo;

    private UserInfo mUserInfo;
    /**
     * Shared queue of signed order-query maps, each holding sn, uid, vid and sign. payQueryService
     * only appends to it, and the Intent it sends to the service carries no extras, so the request
     * data exists only in this list.
     */
    public static List<HashMap<String,String>> list = new ArrayList<HashMap<String,String>>();

    private boolean isLogin = false;
    private int authCodeCount;
    private AnfanCallback mCallback;

    private boolean isSend = false;

    public boolean isSend() {
        return isSend;
    }

    public void setSend(boolean isSend) {
        this.isSend = isSend;
    }

    private AnFanPaySDK() {
    }

    /**
     * Synchronized so that two threads calling it at the same moment cannot each create their own
     * instance.
     */
    public static synchronized AnFanPaySDK getInstance() {
        if (sInstance == null) {
            sInstance = new AnFanPaySDK();
        }
        return sInstance;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public int getAuthCodeCount() {
        return authCodeCount;
    }

    public void setAuthCodeCount(int authCodeCount) {
        this.authCodeCount = authCodeCount;
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.mUserInfo = userInfo;
    }

    public CPInfo getCPInfo() {
        return mCPInfo;
    }

    public void setCPInfo(CPInfo cpInfo) {
        this.mCPInfo = cpInfo;
    }

    public AnfanCallback getCallback() {
        return mCallback;
    }

    public void setCallback(AnfanCallback callback) {
        this.mCallback = callback;
    }

    /**
     * 初始化浮窗
     */
    public static void addFloatBall(Activity act, FloatBallMgr.ScreenOrientation orientation) {

        // The preference defaults to true, so the ball is shown unless "ballSwitch" has been
        // stored as false.
        if (Preferences.getBoolean(act, "ballSwitch", true)) {
            FloatBallMgr.getInstance().initFloatBall(act, orientation);
        }
    }

    /**
     * 移除浮窗
     */
    public static void removeFloatBall(Activity act) {

        // Uses the same gate as addFloatBall, so removal is skipped while the switch is off.
        if (Preferences.getBoolean(act, "ballSwitch", true)) {
            FloatBallMgr.getInstance().removeFloatball();
        }
    }

    /**
     * 安凡支付
     *
     * @param act
     */
    public static synchronized void anFanPay(Activity act, OrderInfo info,
            String notifyUrl) {

        // The order, the app's vid and the notify URL travel to the payment-type screen as Intent
        // extras.
        Intent i = new Intent(act, AnFanPayType.class);
        i.putExtra("orderInfo", info);
        i.putExtra("vid", AppUtil.getVid(act));
        i.putExtra("notifyUrl", notifyUrl);
        act.startActivity(i);
    }

    /**
     * 安凡登录
     *
     * @param act
     */
    public static void anfanLogin(Activity act) {
        Intent i = new Intent(act, AnFanLogin.class);
        act.startActivity(i);
    }

    /**
     * 注销的时候调用
     *
     * @param act
     */
    public static void anfanLogout(Activity act) {

        // Clears the login flag and closes the SDK's activities through BaseActivity.finishAll().
        // It then swaps in an empty UserInfo rather than null, so later getUserInfo() calls still
        // return an object.
        getInstance().setLogin(false);
        BaseActivity.finishAll();
        getInstance().setUserInfo(new UserInfo());
    }

    /**
     * 更换用户时调用
     *
     * @param act
     */
    public static void changeUser(Activity act) {

        // The current uid is read before anfanLogout, which replaces the UserInfo with an empty
        // one; doing these in the other order would take the uid from the emptied object.
        UserDao.getInstance(act).userOffline(AnFanPaySDK.getInstance().getUserInfo().uid);
        AnFanPaySDK.anfanLogout(act);

        Intent intent = new Intent(act, AnFanLogin.class);
        act.startActivity(intent);

        // The host app hears about the logout only after the login screen has been started, and
        // only if a callback was registered.
        if (AnFanPaySDK.getInstance().getCallback() != null)
            AnFanPaySDK.getInstance().getCallback().onLogoutCallback();
    }


    /**
     * 查询支付订单
     *
     * @param con
     * @param orderInfo
     */
    public static void payQueryService(Context con, OrderInfo orderInfo) {
        Intent intent = new Intent(con, AnFanPayService.class);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("sn", orderInfo.getGenerateOrderId());
        // A queued map counts as a match if any of its values equals the order id. When one
        // matches, nothing is signed, queued or started.
        if(list.size()>0){
            // skip orders that are already queued for querying
            boolean queued = false;
            for(int i = 0;i<list.size();i++){
                if(list.get(i).containsValue(orderInfo.getGenerateOrderId())){
                    queued = true;
                    break;
                }
            }
            if(!queued){
                map.put("uid", AnFanPaySDK.getInstance().getUserInfo().getUid());
                map.put("vid",AppUtil.getVid(con));
                // TreeMap orders the keys alphabetically, so the signed text is always sn, then
                // uid, then vid. For example, sn A1, uid 7 and vid 3 give "sn=A1&uid=7&vid=3" once
                // the trailing & has been deleted.
                TreeMap<String, String> treeMap =  new TreeMap<String, String>(map);
                StringBuffer content = new StringBuffer();
                for (String key : treeMap.keySet()) {
                    content.append( key + "=" + treeMap.get(key) + "&");
                }
                content.deleteCharAt(content.length() - 1);
                // The sign covers exactly those three fields and uses the CP app key; it is then
                // added to the same map that goes into the queue.
                String sign = Rsa1.sign(content.toString(),AnFanPaySDK.getInstance().getCPInfo().getAppKey());
                map.put("sign",sign);
                list.add(map);
                con.startService(intent);
            }
        }else{
            // With an empty queue there is nothing to compare against, so the same sign-and-queue
            // steps run directly.
            map.put("uid", AnFanPaySDK.getInstance().getUserInfo().getUid());
            map.put("vid",AppUtil.getVid(con));
            TreeMap<String, String> treeMap =  new TreeMap<String, String>(map);
            StringBuffer content = new StringBuffer();
            for (String key : treeMap.keySet()) {
                content.append( key + "=" + treeMap.get(key) + "&");
            }
            content.deleteCharAt(content.length() - 1);
            String sign = Rsa1.sign(content.toString(),AnFanPaySDK.getInstance().getCPInfo().getAppKey());
            map.put("sign",sign);
            list.add(map);
            con.startService(intent);
        }
    }


    /**
     * Implemented by the host app and registered with setCallback. In this class only
     * onLogoutCallback is invoked, from changeUser.
     */
    public static interface AnfanCallback {

        public void onLoginSuccessCallback(String username, String token, String uid);

        public void onLoginCancelCallback();

        public void onPaySuccessCallback(String orderId);

        public void onPayCancelCallback();

        public void onLogoutCallback();
    }
}
