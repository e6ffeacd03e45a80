/*
 * Connects the game to the Sogou game SDK through one shared instance for initialization, login,
 * payment and the floating menu. initSDK must run first, because it stores the activity and
 * settings that every later step reads. A successful login fills the token that charging needs. A
 * charge first asks the app server to create an order, then hands the payment over to the Sogou
 * SDK through a Handler message. Once the SDK reports success, the order id is posted back to the
 * pay server. The float-menu methods share one menu and a shown flag.
 */
package com.wx.platform.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.jaldavex.play800data.Play800Data;
import com.sogou.gamecenter.sdk.FloatMenu;
import com.sogou.gamecenter.sdk.SogouGamePlatform;
import com.sogou.gamecenter.sdk.bean.SogouGameConfig;
import com.sogou.gamecenter.sdk.bean.UserInfo;
import com.sogou.gamecenter.sdk.listener.InitCallbackListener;
import com.sogou.gamecenter.sdk.listener.LoginCallbackListener;
import com.sogou.gamecenter.sdk.listener.PayCallbackListener;
import com.sogou.gamecenter.sdk.listener.RefreshUserListener;
import com.wx.appserver.InfoListener;
import com.wx.appserver.TokenInfo;
import com.wx.appserver.WX_Pay_OraderInfo;
import com.wx.appserver.WX_Qihoo_Create_Order;
import com.wx.common.SdkHttpListener;
import com.wx.common.SdkHttpTask;
import com.wx.common.WXConfig;
import com.wx.platform.WXCallBackListener;
import com.wx.platform.base.WXInitReturnCode;
import com.wx.platform.base.model.DGCSetting;
import com.wx.platform.base.model.PayInfo;
import com.wx.platform.base.model.WXBaseInfo;
import com.wx.platform.utils.ProgressUtil;
import com.wx.platform.utils.WX_GetUserInfo_JsonUtils;
import com.wx.platform.utils.WXlog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sogou sdk管理类
 *
 */

public class SoGSdkControlCenter {
    private String TAG = "SoGSdkControlCenter";
    /**
     * Created lazily by getInstance and then reused, so all fields below are shared by every
     * caller.
     */
    private static SoGSdkControlCenter instance = null;
    /**
     * The activity from initSDK; order creation, dialogs and the HTTP task all use it, so it must
     * be set before a charge.
     */
    private Activity cxt;
    private SogouGamePlatform mSogouGamePlatform;
    /**
     * Stays null until a login succeeds; showChargePage tests it to refuse charging before login.
     */
    private TokenInfo mTokenInfo;
    private DGCSetting DGCinfo;
    /**
     * Kept from the latest showChargePage call so the asynchronous order and pay callbacks can
     * report to it.
     */
    private WXCallBackListener.OnPayProcessListener onPayProcessListener;
    private FloatMenu mFloatMenu;
    protected static final int PAY = 0;
    /**
     * The no-argument Handler is bound to the looper of the thread that first called getInstance,
     * so Start_Pay runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The payload is the map built in Create_Orader, with keys "PayInfo" and "pric"; both
            // are read before the switch on what.
            Map map = (Map) msg.obj;
            PayInfo payInfo = (PayInfo) map.get("PayInfo");
            int price = (Integer) map.get("pric");
            switch (msg.what) {
                case PAY:
                    Start_Pay(cxt, payInfo, price);
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * Tracks whether the float menu is visible, so repeated show or hide calls do nothing.
     */
    private boolean isFlostshow = false;

    /**
     * Private so that instances come only from getInstance; it grabs the SDK platform singleton
     * once.
     */
    private SoGSdkControlCenter() {
        mSogouGamePlatform = SogouGamePlatform.getInstance();

    }

    /**
     * The outer null check skips locking once the instance exists, and the inner check stops two
     * threads that both saw null from each creating one.
     */
    public static SoGSdkControlCenter getInstance() {
        if (instance == null) {
            synchronized (SoGSdkControlCenter.class) {
                if (instance == null) {
                    instance = new SoGSdkControlCenter();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     * @param activity
     */
    public void initSDK(final Activity activity, DGCSetting appInfo, int flag,
                        final WXCallBackListener.OnInitializeListener listener) {
        // Stored for later use by login and pay, which read DGCinfo for the server id.
        cxt = activity;
        DGCinfo = appInfo;
        // The progress dialog is dismissed in both init callbacks, so it never outlives the
        // result.
        final ProgressDialog pdinit = ProgressUtil.show(cxt, "",
                "初始化...");
        // The app id must be a decimal string; Integer.valueOf throws NumberFormatException
        // otherwise, before the SDK is touched.
        int gid = Integer.valueOf(appInfo.getAppId());
        SogouGameConfig config = new SogouGameConfig();
        config.devMode = false;
        config.gid = gid;
        config.appKey = appInfo.getAppKey();
        // The game name is a fixed string, not taken from appInfo.
        config.gameName = "测试应用";
        // The configuration is passed to prepare before init starts, so init runs with this gid
        // and app key.
        mSogouGamePlatform.prepare(activity, config);
        mSogouGamePlatform.setPushEnable(true);
        mSogouGamePlatform.init(activity, new InitCallbackListener() {

            @Override
            public void initSuccess() {
                ProgressUtil.dismiss(pdinit);
                // A successful init reports the normal flag, while a failed init below reports
                // force-close, so the caller can decide whether to continue.
                listener.onComplete(WXInitReturnCode.WX_FLAG_NORMAL);
            }

            @Override
            public void initFail(int code, String msg) {
                WXlog.i(TAG, "初始化失败");
                ProgressUtil.dismiss(pdinit);
                listener.onComplete(WXInitReturnCode.WX_FLAG_FORCE_CLOSE);

            }
        });

    }

    /**
     *登录
     * @param ctx
     * @param extraParam 扩展参数
     * @param loginListener
     */
    public void showLoginView(final Activity ctx, String extraParam,
                              final WXCallBackListener.LoginListener loginListener) {
        mSogouGamePlatform.login(ctx, new LoginCallbackListener() {

            @Override
            public void loginSuccess(int code, UserInfo userInfo) {
                // Shown while the token is built, and dismissed before the success callback fires.
                final ProgressDialog pdgetuser = ProgressUtil.show(ctx,
                        "", "玩命获取用户数据中..");
                // Each successful login replaces the previous token, so a later charge uses the
                // newest account.
                mTokenInfo = new TokenInfo();
                mTokenInfo
                        .setId("" + String.valueOf(userInfo.getUserId()));
                mTokenInfo.setName(userInfo.getUser());
                mTokenInfo.setRefreshToken(userInfo.getRefreshToken());
                mTokenInfo.setLogintime(userInfo.getLoginTime() + "");
                final RefreshUserListener refreshUserListener = new RefreshUserListener() {

                    @Override
                    public void refresh(UserInfo userInfo) {
                        mTokenInfo.setId(""
                                + String.valueOf(userInfo.getUserId()));
                        mTokenInfo.setName(userInfo.getUser());
                        mTokenInfo.setRefreshToken(userInfo
                                .getRefreshToken());
                        mTokenInfo.setLogintime(userInfo.getLoginTime()
                                + "");

                        String extra = WX_GetUserInfo_JsonUtils
                                .getInstance().SoG_UserInfo_ThirdParty_Processor(
                                        mTokenInfo);

                        loginListener.onLoginSucceeded(extra, "",
                                WXBaseInfo.gPlatformId,
                                DGCinfo.getServerId() + "");

                    };
                };

                // The token is turned into the extra string that the platform layer passes to the
                // caller with the platform id and the server id.
                String extra = WX_GetUserInfo_JsonUtils.getInstance()
                        .SoG_UserInfo_ThirdParty_Processor(mTokenInfo);
                ProgressUtil.dismiss(pdgetuser);

                loginListener.onLoginSucceeded(extra, "",
                        WXBaseInfo.gPlatformId, DGCinfo.getServerId() + "");
                // Records the login with the statistics SDK under the current server id and user
                // id.
                Play800Data.getInstance()
                        .setServer(DGCinfo.getServerId() + "")
                        .onLogin(mTokenInfo.getId());

            }

            @Override
            public void loginFail(int code, String msg) {
                // Every login failure is reported as code 4, whatever code the SDK gave.
                loginListener.onCallBack(4);
            }
        });

    }

    /**
     * 充值，此重载不做任何处理
     *
     * @param activity
     * @param payInfo
     * @param listener
     */
    public void showChargePage(final Activity activity, final PayInfo payInfo,
                               final WXCallBackListener.OnPayProcessListener listener) {
    }

    public void showChargePage(final Activity activity, final PayInfo payInfo,
                               final int price, final WXCallBackListener.OnPayProcessListener listener) {
        // Stored before the login check, so even the not-logged-in result below reaches this
        // listener.
        onPayProcessListener = listener;
        if (mTokenInfo == null) {
            // Without a login, the call reports code 3 and returns before any order is created.
            listener.OnCallBack(3, payInfo.getOrderId() + "", DGCinfo.getServerId() + "", "", "");
            return;
        }
        Create_Orader(payInfo, price);

    }

    /**
     * Copies the PayInfo fields into an order request and sends it with the token to the app
     * server. Only a reply whose "result" is "0" leads on to payment.
     */
    private void Create_Orader(final PayInfo payInfo, final int price) {
        WX_Pay_OraderInfo info = new WX_Pay_OraderInfo();
        info.setOrderId(payInfo.getOrderId());
        info.setServerId(payInfo.getServerId());
        info.setExtraInfo(payInfo.getExtraInfo());
        info.setRoleId(payInfo.getRoleId());
        info.setRoleName(payInfo.getRoleName());
        info.setGrade(payInfo.getGrade());
        // An explicit amount in payInfo wins over price; with no amount and price 600, the order
        // amount is "600".
        if (TextUtils.isEmpty(payInfo.getAmount())) {
            info.setAmount(price + "");
        } else {
            info.setAmount(payInfo.getAmount());
            WXlog.i(TAG, "传入了payInfo.setAmount()，使用Amount作为金额传给应用服务器创建订单");
        }
        info.setSubject(payInfo.getSubject());
        info.setDesc(payInfo.getDesc());
        info.setProductDesc(payInfo.getProductDesc());
        info.setProductName(payInfo.getProductName());
        WX_Qihoo_Create_Order order = new WX_Qihoo_Create_Order(cxt);
        final ProgressDialog dialogOrder = ProgressUtil.show(cxt, "GameSdk",
                "正在创建订单！");
        order.CreateOrader(info, mTokenInfo, new InfoListener() {

            @Override
            public void onGotTokenInfo(TokenInfo tokenInfo) {

            }

            @Override
            public void onGotOraderInfo(String jsoninfo) {
                // An empty reply is replaced by a JSON object whose result is not "0", so it
                // parses and takes the failure branch.
                if (TextUtils.isEmpty(jsoninfo)) {
                    jsoninfo = "{\"result\":404}";
                }
                try {
                    JSONObject ja = new JSONObject(jsoninfo);
                    // getString throws JSONException when "result" is absent, which leads to the
                    // catch branch with the same failure handling.
                    if (ja != null && "0".equals(ja.getString("result"))) {
                        ProgressUtil.dismiss(dialogOrder);
                        // 开始支付
                        Message msg = handler.obtainMessage();
                        // Payment is not started directly here; the map is sent to the handler,
                        // which calls Start_Pay on its looper thread.
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("PayInfo", payInfo);
                        map.put("pric", price);
                        msg.obj = map;
                        msg.what = PAY;
                        handler.sendMessage(msg);
                    } else {
                        ProgressUtil.dismiss(dialogOrder);
                        // The dialog only informs the user; its button has no action, and the
                        // failure is also reported as code 2 below.
                        AlertDialog.Builder ab = new AlertDialog.Builder(cxt);
                        ab.setMessage("创建订单失败");
                        ab.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                    }
                                });
                        ab.show();
                        onPayProcessListener.OnCallBack(2, payInfo.getOrderId() + "", DGCinfo.getServerId() + "", "", "");
                    }
                } catch (JSONException e) {
                    // A malformed reply is handled like a rejected order: the progress dialog is
                    // closed, the user is alerted and code 2 is reported.
                    e.printStackTrace();
                    ProgressUtil.dismiss(dialogOrder);
                    new AlertDialog.Builder(cxt).setMessage("创建订单失败").setPositiveButton("确定", null).show();
                    onPayProcessListener.OnCallBack(2, payInfo.getOrderId() + "", DGCinfo.getServerId() + "", "", "");
                }
            }
        }, "107");

    }

    /**
     * 通知服务器充值成功
     */
    private void PayHandler(final PayInfo payInfo) {
        // Runs only after a successful SDK payment: it logs the charge to the statistics SDK and
        // posts the order id to the pay server.
        Play800Data.getInstance().onChargeSuccess(payInfo.getOrderId());
        ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
        // The order id is sent as the single POST field "orderid".
        list.add(new NameValuePair() {

            @Override
            public String getValue() {
                return payInfo.getOrderId();
            }

            @Override
            public String getName() {
                return "orderid";
            }
        });
        SdkHttpTask task = new SdkHttpTask(cxt);
        StringBuilder url = new StringBuilder();
        url.append("http://www.payserver.example")
                .append("/sdk/clientpaysuccess?");

        // Common parameters from WXConfig are appended as the query string after the fixed path.
        url.append(WXConfig.getParameter(cxt));
        String ur = url.toString();
        // Both the response and a cancel are ignored, so the outcome of this notification never
        // reaches the game.
        task.doPost(new SdkHttpListener() {

            @Override
            public void onResponse(String response) {

            }

            @Override
            public void onCancelled() {

            }
        }
                , list, ur);
    }

    /**
     * Needs a logged-in token, because the charge request logs the user name from mTokenInfo.
     */
    private void Start_Pay(Activity activity, final PayInfo payInfo, int price) {
        Play800Data.getInstance().setServer(DGCinfo.getServerId() + "")
                .onChargeRequest(mTokenInfo.getName(), payInfo.getOrderId(),
                        payInfo.getDesc(), price);

        Map<String, Object> data = new HashMap<String, Object>();
        data.put("currency", payInfo.getDesc()); // 代金券名字
        data.put("rate", payInfo.getExchangeRatio()); // 兑换比例
        // price is in fen and the SDK amount is in yuan; integer division drops any remainder, so
        // 650 becomes 6.
        data.put("amount", price / 100); // 充值金额，单位为元
        data.put("product_name", payInfo.getDesc()); // 商品名称
        // The app order id travels through the SDK as app_data.
        data.put("app_data", payInfo.getOrderId()); // 应用订单号
        Log.i(TAG, payInfo.getOrderId());
        Log.i(TAG, payInfo.toString());
        mSogouGamePlatform.pay(activity, data, new PayCallbackListener() {

            @Override
            public void paySuccess(String orderId, final String appData) {
                // Success is reported as code 1 before the server notification is sent.
                onPayProcessListener.OnCallBack(1, payInfo.getOrderId() + "",
                        DGCinfo.getServerId() + "", "", "");
                PayHandler(payInfo);
            }

            @Override
            public void payFail(int code, String orderId, final String appData) {
                // The SDK's own order id is added to the failure message only when it is present;
                // either way the caller gets code 2.
                if (orderId != null) {
                    onPayProcessListener.OnCallBack(2,
                            payInfo.getOrderId() + "", DGCinfo.getServerId()
                                    + "", "",
                            appData + "订单：" + orderId);
                    Log.e(TAG, "payFail code:" + code + "orderId:" + orderId
                            + " appData:" + appData);

                } else {
                    onPayProcessListener.OnCallBack(2,
                            payInfo.getOrderId() + "", DGCinfo.getServerId()
                                    + "", "", appData);
                    Log.e(TAG, "payFail code:" + code + " appData:" + appData);

                }
            }
        }, false);

    }

    /**
     * Creates the menu only once; later calls keep the existing one until onToolRecycle clears it.
     */
    public void onCreateToolBar(Activity ctx) {
        if (mFloatMenu == null) {
            mFloatMenu = mSogouGamePlatform.createFloatMenu(ctx, true);
        }
    }

    /**
     * Does nothing before onCreateToolBar or while the menu is already shown; coordinates are cast
     * to int, so 12.7 becomes 12.
     */
    public void onToolShow(Activity ctx, double x, double y) {
        if (!isFlostshow && mFloatMenu != null) {

            mFloatMenu.setParamsXY((int) x, (int) y);
            mFloatMenu.show();
            isFlostshow = true;
        }
    }

    /**
     * Hides the menu only when the flag says it is shown, keeping the flag and the menu in step.
     */
    public void onToolHide(Activity ctx) {
        if (isFlostshow && mFloatMenu != null) {
            mFloatMenu.hide();
            isFlostshow = false;
        }
    }

    /**
     * Hides the menu and drops it, so the next onCreateToolBar creates a fresh one.
     */
    public void onToolRecycle(Activity ctx) {
        if (mFloatMenu != null) {
            mFloatMenu.hide();
            mFloatMenu = null;
            isFlostshow = false;
        }
    }
}
