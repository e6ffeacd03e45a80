/*
 * Adapts the game's generic login, pay, exit and dashboard calls to the WandouAccount and
 * WandouPay SDK objects, and reports results through WXCallBackListener callbacks. initSDK must
 * run first: it stores the Activity and DGCSetting that later calls read. A successful login must
 * come before paying, because the login callback fills mTokenInfo. A charge runs from
 * showChargePage to Create_Orader, which asks the app server for an order, then through the
 * Handler to Start_Pay, which opens the SDK pay screen. On success, PayHandler records the charge
 * and posts the order id to the server.
 */
package com.wx.platform.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.jaldavex.play800data.Play800Data;
import com.nd.commplatform.NdCommplatform;
import com.wandoujia.sdk.plugin.paydef.LoginCallBack;
import com.wandoujia.sdk.plugin.paydef.PayCallBack;
import com.wandoujia.sdk.plugin.paydef.User;
import com.wandoujia.sdk.plugin.paydef.WandouAccount;
import com.wandoujia.sdk.plugin.paydef.WandouOrder;
import com.wandoujia.sdk.plugin.paydef.WandouPay;
import com.wandoujia.sdk.plugin.paysdkimpl.PayConfig;
import com.wandoujia.sdk.plugin.paysdkimpl.WandouAccountImpl;
import com.wandoujia.sdk.plugin.paysdkimpl.WandouPayImpl;
import com.wandoujia.wandoujiapaymentplugin.utils.MSG;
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
import com.wx.platform.utils.APNUtil;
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
 * 豌豆荚平台SDK适配层
 * 
 */
public class WDJSdkControlCenter {

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static WDJSdkControlCenter instance = null;

    /**
     * Activity stored by initSDK; Create_Orader, the Handler and PayHandler use it instead of the
     * Activity passed to each call.
     */
    private Activity ctx = null;

    /**
     * Null until a login succeeds; showChargePage answers code 3 while it is null, and
     * Create_Orader and Start_Pay read the token and name from it.
     */
    private TokenInfo mTokenInfo = null;

    /**
     * Progress dialog shown while the app server creates an order; each branch of the order
     * callback dismisses it.
     */
    private ProgressDialog dialogOrder = null;

    /**
     * Settings from initSDK; login and pay read the server id from it, so initSDK must have run
     * before either is called.
     */
    private DGCSetting DGinfo = null;

    private static final String TAG = "YWSystemControl";

    private WandouAccount account = new WandouAccountImpl();

    private WandouPay wandoupay = new WandouPayImpl();

    /**
     * Message.what value that the Handler treats as a request to start payment.
     */
    protected static final int PAY = 0;

    public static WDJSdkControlCenter getInstance() {

        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from creating two instances.
        if (instance == null) {

            synchronized (WDJSdkControlCenter.class) {

                if (instance == null) {
                    instance = new WDJSdkControlCenter();
                }

            }

        }
        return instance;

    }

    /**
     * 初始化接口
     */
    public void initSDK(Activity ctx, DGCSetting appInfo, int flag,
            WXCallBackListener.OnInitializeListener listener) {

        // Stored before anything else so that later login and pay calls can read the server id.
        DGinfo = appInfo;

        this.ctx = ctx;

        // Configures the pay SDK with the app key and secret from the settings.
        PayConfig.init(ctx, appInfo.getAppKey(), appInfo.getSecretkey());
        // Initialization is reported as normal straight after PayConfig.init, whatever the network
        // check below finds.
        listener.onComplete(WXInitReturnCode.WX_FLAG_NORMAL);

        // The result is ignored here; with no network this only shows the settings-or-exit dialog.
        checkNetwork(ctx);
    }

    /**
     * 登录框接口
     */
    public void showLoginView(Activity ctx, String extraParam,
            final WXCallBackListener.LoginListener loginListener) {

        // The result arrives later through LoginCallBack; this method returns at once.
        account.doLogin(ctx, new LoginCallBack() {
            @Override
            public void onSuccess(User user, int platform) {
                Log.w("login", "success:+" + user);
                Long uid = user.getUid();
                String nick = user.getNick();
                String token = user.getToken();
                // A fresh TokenInfo replaces any earlier one, so a second login overwrites the
                // token used by later orders.
                mTokenInfo = new TokenInfo();
                // Concatenation turns the Long uid into its decimal text, e.g. 12345 becomes
                // "12345".
                mTokenInfo.setId("" + uid);
                mTokenInfo.setName(nick);
                mTokenInfo.setAccessToken(token);
                String userInfo = WX_GetUserInfo_JsonUtils.getInstance().WDJ_UserInfo_ThirdParty_Processor(
                        mTokenInfo);
                // Reports the login to Play800Data, tagged with the configured server id.
                Play800Data.getInstance()
                        .setServer("" + DGinfo.getServerId())
                        .onLogin(mTokenInfo.getId());
                // The token argument is empty; the platform id comes from the WXBaseInfo global
                // set by WXControlCenter.inital.
                loginListener.onLoginSucceeded(userInfo, "", WXBaseInfo.gPlatformId, DGinfo.getServerId() + "");
                // onCallBack gets 3 after a successful login and 4 on error.
                loginListener.onCallBack(3);
            }

            @Override
            public void onError(int returnCode, String info) {
                // The error is only logged; the listener receives code 4 with no detail.
                Log.e(TAG, MSG.trans(info));
                loginListener.onCallBack(4);
            }

        });

    }

    /**
     * 退出接口
     */
    public void exit(Activity ctx, int flag, WXCallBackListener.OnCallBackfunction onCallBackfunction) {

        // No logout callback is given, so the listener gets 1 at once, without waiting for the
        // SDK.
        account.doLogout(ctx, null);
        onCallBackfunction.OnCallBack(1);
    }

    /**
     * 显示充值框接口
     */
    public void showChargePage(Activity ctx,
            final PayInfo payInfo, int price,
            final WXCallBackListener.OnPayProcessListener onPayProcessListener) {

        // Without a prior login, the charge is refused with code 3 and no order is created.
        if (mTokenInfo == null) {

            onPayProcessListener.OnCallBack(3,
                    payInfo.getOrderId(),
                    DGinfo.getServerId() + "", "", "");

        } else {

            // The SDK order carries the price argument as its amount, and the game's order id as
            // out_trade_no so the two can be matched.
            final WandouOrder order = new WandouOrder(
                    payInfo.getSubject(),
                    payInfo.getDesc(),
                    new Long(price));
            order.setOut_trade_no(payInfo.getOrderId());
            // The order is only built here; it is paid only after the app server accepts it in
            // Create_Orader.
            Create_Orader(payInfo, price, onPayProcessListener, order);
        }
    }

    /**
     * 此方法可忽略
     */
    public void showChargePage(Activity ctx, final PayInfo payInfo,
            final WXCallBackListener.OnPayProcessListener onPayProcessListener) {

    }

    /**
     * 显示个人中心接口
     */
    public void showDashboard(Activity ctx, int nFlag,
            WXCallBackListener.OnShowDashboardListener onShowDashboardListener) {

        // Opens the NdCommplatform platform view, then reports 1 without waiting for the view to
        // close.
        NdCommplatform.getInstance().ndEnterPlatform(nFlag, ctx);
        onShowDashboardListener.OnCallBack(1);
    }

    /**
     * 调起豌豆荚支付
     */
    private void Start_Pay(
            Activity ctx,
            final PayInfo payInfo,
            final WXCallBackListener.OnPayProcessListener onPayProcessListener,
            final WandouOrder order, int price) {
        // Records the charge request with Play800Data under the logged-in name before the pay
        // screen opens.
        Play800Data.getInstance()
                .setServer("" + DGinfo.getServerId())
                .onChargeRequest(mTokenInfo.getName(), payInfo.getOrderId(),
                        payInfo.getDesc(), price);
        // The pay result arrives in PayCallBack: code 1 and then PayHandler on success, code 2 on
        // error.
        wandoupay.pay(
                ctx,
                order,
                new PayCallBack() {
                    @Override
                    public void onSuccess(User user, WandouOrder order) {
                        Log.w("DemoPay", "onSuccess:"
                                + order);
                        System.out.println(" 支付成功！" + order);
                        onPayProcessListener.OnCallBack(1,
                                payInfo.getOrderId(),
                                payInfo.getServerId(),
                                payInfo.getExtraInfo(),
                                "");
                        // Only a successful payment reaches the server notification.
                        PayHandler(payInfo);
                    }

                    @Override
                    public void onError(User user, WandouOrder order) {
                        Log.w("DemoPay", "onError:"
                                + order);
                        System.out.println(" 支付失败！" + order);
                        onPayProcessListener.OnCallBack(2,
                                payInfo.getOrderId(),
                                payInfo.getServerId(),
                                payInfo.getExtraInfo(),
                                "");
                    }
                });
    }

    /**
     * 支付成功后通知服务器
     */
    @SuppressWarnings(
    {
            "deprecation", "unused"
    })
    private void PayHandler(final PayInfo payInfo) {
        // Records the success with Play800Data before notifying the server.
        Play800Data.getInstance()
                .onChargeSuccess(payInfo.getOrderId());
        ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
        // A single orderid parameter, whose value is read from payInfo when the request asks for
        // it.
        param.add(new NameValuePair() {
            @Override
            public String getValue() {
                return payInfo.getOrderId();
            }

            @Override
            public String getName() {
                return "orderid";
            }
        });
        // Uses the Activity stored by initSDK, not one passed in.
        SdkHttpTask task = new SdkHttpTask(ctx);

        // The query string comes from WXConfig.getParameter for the stored Activity.
        String url = "http://www.gamebox.example/sdk/clientpaysuccess?"
                + WXConfig.getParameter(ctx);
        // Both callbacks are empty, so neither the server's reply nor a cancellation changes
        // anything the game sees.
        task.doPost(new SdkHttpListener() {
            @Override
            public void onCancelled() {
            }

            @Override
            public void onResponse(String response) {
            }
        }, param, url);
    }

    /**
     * The default Handler constructor binds to the Looper of the thread that builds this instance,
     * so Start_Pay runs there rather than on the thread that delivers the order callback.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            @SuppressWarnings("unchecked")
            Map<String, Object> map = (Map<String, Object>) msg.obj;
            // Keys must match those put by Create_Orader, including the spelling "pric"; a missing
            // price would make the Integer unboxing throw.
            PayInfo payInfo = (PayInfo) map.get("PayInfo");
            int price = (Integer) map.get("pric");
            WXCallBackListener.OnPayProcessListener onPayProcessListener = (WXCallBackListener.OnPayProcessListener) map
                    .get("onPayProcessListener");
            WandouOrder order = (WandouOrder) map.get("order");
            // Only PAY is acted on; the map is cast before the switch, so every message must carry
            // one whatever its what value.
            switch (msg.what) {
                case PAY:
                    Start_Pay(ctx, payInfo, onPayProcessListener, order, price);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 创建定单
     * 
     * @param payInfo
     * @param price
     * @param onPayProcessListener
     */
    private void Create_Orader(PayInfo payInfo, int price,
            WXCallBackListener.OnPayProcessListener onPayProcessListener, WandouOrder order) {
        // Gathers the order fields for the app server from payInfo.
        WX_Pay_OraderInfo info = new WX_Pay_OraderInfo();
        // 创建订单
        info.setOrderId(payInfo.getOrderId());
        info.setServerId(payInfo.getServerId());
        info.setExtraInfo(payInfo.getExtraInfo());
        info.setRoleId(payInfo.getRoleId());
        info.setRoleName(payInfo.getRoleName());
        info.setGrade(payInfo.getGrade());
        // 若传入的payInfo中的Amount为空，使用price作为金额传给应用服务器创建订单
        if (TextUtils.isEmpty(payInfo.getAmount())) {
            // For example, price 600 with no Amount sends "600".
            info.setAmount(price + "");
        } else {
            // 若传入的payInfo中的Amount不为空，使用payInfo.Amount作为金额传给应用服务器创建订单
            info.setAmount(payInfo.getAmount());
            WXlog.i(TAG, "传入了payInfo.setAmount()，使用Amount作为金额传给应用服务器创建订单");
        }

        // Checked after the amount is chosen but before any request; when offline, the listener
        // gets code 2 and the network dialog appears.
        if (!checkNetwork(ctx)) {
            onPayProcessListener.OnCallBack(2, payInfo.getOrderId(), payInfo.getServerId(), payInfo.getExtraInfo(), "");
            return;
        }

        info.setSubject(payInfo.getSubject());

        info.setDesc(payInfo.getDesc());

        info.setProductDesc(payInfo.getProductDesc());

        info.setProductName(payInfo.getProductName());

        WX_Qihoo_Create_Order createOrder = new WX_Qihoo_Create_Order(ctx);
        // The dialog stays up until onGotOraderInfo runs.
        dialogOrder =
                ProgressUtil
                        .show(ctx, "Gamebox", "正在创建订单！");
        createOrder.CreateOrader(
                info,
                mTokenInfo,
                new InfoListener() {

                    @Override
                    public void onGotTokenInfo(TokenInfo tokenInfo) {
                    }

                    @Override
                    public void onGotOraderInfo(String jsoninfo) {
                        // An empty reply is replaced with a result of 404, so it falls into the
                        // failure branch instead of failing to parse.
                        String myinfo = TextUtils.isEmpty(jsoninfo) ? "{\"result\":404}"
                                : jsoninfo;
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(myinfo);
                            // Only a result of "0" counts as created; getString turns a numeric 0
                            // into "0", so either form passes.
                            if (jsonObject != null
                                    && "0".equals(jsonObject.getString("result"))) {

                                dialogOrder.dismiss();
                                // Hands off to the Handler rather than calling Start_Pay directly,
                                // so the pay screen opens on the Handler's thread.
                                Message msg = handler.obtainMessage();
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("PayInfo", payInfo);
                                map.put("pric", price);
                                map.put("onPayProcessListener",
                                        onPayProcessListener);
                                map.put("order", order);
                                msg.obj = map;
                                msg.what = PAY;
                                handler.sendMessage(msg);

                            } else {
                                // On failure the user sees an alert and the listener receives code
                                // 2.
                                dialogOrder.dismiss();
                                AlertDialog.Builder ab = new AlertDialog.Builder(ctx);
                                ab.setMessage("创建订单失败");
                                ab.setPositiveButton(
                                        "确定",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                            }
                                        });
                                ab.show();
                                onPayProcessListener.OnCallBack(2, payInfo.getOrderId(), payInfo.getServerId(), payInfo.getExtraInfo(), "");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed reply or a missing result key also dismisses the dialog
                            // and reports code 2.
                            dialogOrder.dismiss();
                            onPayProcessListener.OnCallBack(2, payInfo.getOrderId(), payInfo.getServerId(), payInfo.getExtraInfo(), "");
                        }
                    }
                }, "103");
    }

    /**
     * 检测网络
     */
    public boolean checkNetwork(final Activity ctx) {
        // Returns true at once when APNUtil reports a network; otherwise it shows the dialog and
        // returns false without waiting for the user's choice.
        if (APNUtil.isNetworkAvailable(ctx)) {
            return true;
        } else {
            AlertDialog.Builder ab = new AlertDialog.Builder(ctx);
            ab.setMessage("网络未连接,请设置网络");
            ab.setPositiveButton("设置",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The "设置" button opens the system settings screen.
                            Intent intent = new Intent("android.settings.SETTINGS");
                            ctx.startActivityForResult(intent, 0);
                        }
                    });
            ab.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The "退出" button ends the whole process.
                    System.exit(0);
                }
            });
            ab.show();
            return false;
        }
    }

}
