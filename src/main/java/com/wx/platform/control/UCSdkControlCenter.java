/*
 * Connects the game's WX callback interfaces to the UC game SDK through one lazily created shared
 * instance. initSDK must run first, because it stores the activity and the DGCSetting that later
 * calls use for dialogs, HTTP tasks and the server id. A login result code of 0 triggers
 * getUserInfo, which sends the UC sid to the app server and keeps the returned token. The
 * price-based payment path needs that token: it creates an order on the app server, goes through
 * the Handler to the UC pay call, and on UC success reports to the game and notifies the app
 * server. The float-button and user-center methods are thin wrappers around the SDK.
 */
package com.wx.platform.control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.jaldavex.play800data.Play800Data;
import com.wx.appserver.InfoListener;
import com.wx.appserver.TokenInfo;
import com.wx.appserver.TokenInfoTask;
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
import com.wx.platform.utils.WX_Amount_money_Manage;
import com.wx.platform.utils.WX_GetUserInfo_JsonUtils;
import com.wx.platform.utils.WXlog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * UC SDK控制中心
 */
public class UCSdkControlCenter {
    private static final String TAG = "UCSdkControlCenter";
    /**
     * Created on the first getInstance call and then reused, so every field below is shared by all
     * callers.
     */
    private static UCSdkControlCenter instance;
    /**
     * Set only by initSDK, and its server id goes into every payment callback, so it must be set
     * before any pay or login path runs.
     */
    private DGCSetting DGinfo;// 游戏SDK初始化参数
    /**
     * The activity given to initSDK; the later dialogs, HTTP tasks and float-button removal use
     * this one, not the activity arguments of those later methods.
     */
    private Activity ctx;
    /**
     * The app-server token from a UC login; it stays null until getUserInfo succeeds and is reset
     * when each getUserInfo call starts, and the price-based showChargePage refuses to pay while
     * it is null.
     */
    private TokenInfo mTokenInfo;
    private TokenInfoTask mTokenTask;

    /**
     * The payment most recently started through showChargePage; payResultListener and the PAY_OK
     * branch read this field, so their order id always comes from the latest request.
     */
    private PayInfo payInfo;

    /**
     * Message codes for the handler: PAY when an order was created without a price, Belt_PAY when
     * it carries a price, and PAY_OK after UC reports success.
     */
    protected static final int PAY = 0;
    protected static final int Belt_PAY = 1;
    protected static final int PAY_OK = 2;

    /**
     * Replaced by each showChargePage call; it receives 1 on success, 2 on failure, and 3 for UC
     * code -11 or a missing token.
     */
    private WXCallBackListener.OnPayProcessListener onPayProcessListener;

    /**
     * Kept so the asynchronous token lookup in getUserInfo can still report to the caller of
     * showLoginView.
     */
    private WXCallBackListener.LoginListener loginListener;

    /**
     * The progress dialog for the user-info request; it is assigned before the request starts and
     * dismissed in onGotTokenInfo.
     */
    private Dialog dialog;

    /**
     * Maps UC pay results: code 0 with an order goes to PAY_OK through the handler, -11 reports 3,
     * and any other non-zero code reports 2; code 0 with a null orderInfo reports nothing.
     */
    private UCCallbackListener<OrderInfo> payResultListener = new UCCallbackListener<OrderInfo>() {
        @Override
        public void callback(int statudcode, OrderInfo orderInfo) {
            // 请注意：这里返回的OrderInfo对象只是当前充值操作结果的订单信息，而不是所有充值成功后订单信息列表
            if (statudcode == -10) {
                // Only logged here; -10 is non-zero, so it still falls into the failure report
                // below with code 2.
                WXlog.i(TAG, "UC SDK未初始化");
            }
            if (statudcode == 0 && orderInfo != null) {
                // 支付成功时，可以直接从orderInfo对象获取相关订单信息
                String ordereId = orderInfo.getOrderId();
                float orderAmount = orderInfo.getOrderAmount();
                int payWay = orderInfo.getPayWay();
                String payWayName = orderInfo.getPayWayName();
                // The order details go only to standard output; nothing else here uses them.
                System.out.print(ordereId + "," + orderAmount + "," + payWay
                        + "," + payWayName);

                // Routed through the handler so that the success report and the server
                // notification run on the handler's thread, not in the SDK callback.
                handler.sendEmptyMessage(PAY_OK);
            }

            // Example: statudcode -11 gives OnCallBack(3, orderId, serverId, "", ""), while -10
            // logs first and then gives OnCallBack(2, ...).
            if (statudcode == -11) {
                onPayProcessListener.OnCallBack(
                        3,
                        payInfo.getOrderId() + "",
                        DGinfo.getServerId() + "", "", "");
            } else if (statudcode != 0) {
                onPayProcessListener.OnCallBack(
                        2,
                        payInfo.getOrderId() + "",
                        DGinfo.getServerId() + "", "", "");
            }

        }
    };
    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that first
     * creates the instance, and that thread must have one.
     */
    private Handler handler = new Handler() {
        // These shadow the outer fields: Belt_PAY reads its PayInfo from the message map, while
        // PAY_OK uses the outer payInfo through UCSdkControlCenter.this.
        private PayInfo payInfo;
        private Integer price;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only PAY and Belt_PAY messages carry a map; PAY_OK comes from sendEmptyMessage with
            // a null obj, which casts without error and is never read.
            Map map = (Map) msg.obj;
            switch (msg.what) {
                case PAY:
                    break;
                case Belt_PAY:
                    payInfo = (PayInfo) map.get("PayInfo");
                    // The "pric" key matches the one Create_Orader puts in the map. Belt_PAY is
                    // sent only when pric is non-null, so unboxing it for Belt_money_pay cannot
                    // meet null.
                    price = (Integer) map.get("pric");
                    Belt_money_pay(ctx, payInfo, price);
                    break;
                case PAY_OK:
                    onPayProcessListener.OnCallBack(
                            1,
                            UCSdkControlCenter.this.payInfo.getOrderId() + "",
                            DGinfo.getServerId() + "", "", "");
                    // Runs after the game has been told of success, and sends the order id to the
                    // app server.
                    PayHandler(UCSdkControlCenter.this.payInfo);
                    break;
            }
        }
    };

    public static UCSdkControlCenter getInstance() {
        if (instance == null) {
            instance = new UCSdkControlCenter();
        }
        return instance;
    }

    /**
     * 检测网络是否连接
     * @param ctx
     * @return
     */
    public boolean checkNetwork(final Activity ctx) {
        // With no network this shows a settings-or-exit dialog and returns false at once, without
        // waiting for the user's choice.
        if (!APNUtil.isNetworkAvailable(ctx)) {
            AlertDialog.Builder ab = new AlertDialog.Builder(ctx);
            ab.setMessage("网络未连接,请设置网络");
            ab.setPositiveButton("设置", new AlertDialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    ctx.startActivityForResult(intent, 0);
                }
            });

            ab.setNegativeButton("退出", new AlertDialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // System.exit ends the whole process, not just this activity.
                    System.exit(0);
                }
            });
            ab.show();
            return false;
        }
        return true;
    }

    /**
     * 初始化SDK
     * @param activity
     * @param DGinfo
     * @param from
     * @param listener
     * @throws UCCallbackListenerNullException
     */
    public void initSDK(Activity activity, final DGCSetting DGinfo, int from, final WXCallBackListener.OnInitializeListener listener) throws UCCallbackListenerNullException {
        // Stored here because login, pay and float-button removal all depend on these two fields
        // later.
        this.ctx = activity;
        this.DGinfo = DGinfo;

        GameParamInfo gpi = new GameParamInfo();
        gpi.setCpId(DGinfo.getCpId()); // 即分配给游戏的cpid
        gpi.setGameId(DGinfo.getGameId()); // 游戏id
        gpi.setServerId(DGinfo.getServerId()); // 游戏区服编号

        // Not cancelable; it is dismissed either on the no-network path or in the init callback.
        final ProgressDialog dialog = ProgressDialog.show(ctx, "", "正在初始化", true);
        dialog.setCancelable(false);
        // With no network, the SDK is never initialized: the listener gets FORCE_CLOSE and the
        // network dialog stays up for the user.
        if (!checkNetwork(ctx)) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            listener.onComplete(WXInitReturnCode.WX_FLAG_FORCE_CLOSE);
            return;
        }

        try {
            // Registered before the SDK is initialized; a logout code of 0 removes the float
            // button through ctx.
            UCGameSDK.defaultSDK().setLogoutNotifyListener(
                    new UCCallbackListener<String>() {
                        public void callback(int code, String msg) {
                            String resultStr = "游戏接收到用户退出通知。" + msg + code;
                            Log.e("UCGameSDK", resultStr);
                            switch (code) {
                                // 当code=0时，移除显示的浮点按钮
                                case 0:
                                    ucSdkDestoryFloatButton();
                            }

                        };
                    });
        } catch (UCCallbackListenerNullException e1) {
        }

        gpi.setFeatureSwitch(new FeatureSwitch(true, false));
        // Forces portrait orientation for the SDK's screens.
        UCGameSDK.defaultSDK().setOrientation(UCOrientation.PORTRAIT);
        // 使用Widget登录界面
        UCGameSDK.defaultSDK().setLoginUISwitch(
                UCLoginFaceType.USE_WIDGET);

        // The callback first dismisses the progress dialog, then turns the SDK code into an init
        // return code for the listener.
        UCGameSDK.defaultSDK().initSDK(ctx, UCLogLevel.DEBUG, false, gpi,
                new UCCallbackListener<String>() {
                    @Override
                    public void callback(int code, String msg) {
                        dialog.dismiss();
                        System.out.println("msg:" + msg);
                        switch (code) {
                            case 0: {
                                listener.onComplete(WXInitReturnCode.WX_FLAG_NORMAL);
                                break;
                            }
                            // Because this case falls through, -100 calls onComplete(3) and then
                            // onComplete(FORCE_CLOSE); any other non-zero code gives FORCE_CLOSE
                            // alone.
                            case -100:
                                listener.onComplete(3);
                                // 不中断，继续回调失败
                            default:
                                listener.onComplete(WXInitReturnCode.WX_FLAG_FORCE_CLOSE);
                                break;
                        }
                    }

                });
    }

    /**
     * 登录界面展示
     * @param ctx
     * @param extraParam
     * @param loginListener
     */
    public void showLoginView(final Activity ctx, final String extraParam,
                              final WXCallBackListener.LoginListener loginListener) {
        //调用SDK后登录成功返回的结果在此监听中处理
        this.loginListener = loginListener;
        // -600 passes the sid and then onCallBack(1); -10 passes an empty sid and then 5; 0 passes
        // the sid, then 3, then the token lookup; any other code passes an empty sid and then 4.
        // onLoginSucceeded always runs before onCallBack.
        final UCCallbackListener<String> loginCallbackListener = new UCCallbackListener<String>() {
            @Override
            public void callback(int code, String msg) {
                Log.e("UCGameSDK", "UCGameSdk登录接口返回数据:code=" + code + ",msg=" + msg);
                switch (code) {
                    case -600: {
                        loginListener.onLoginSucceeded(extraParam, "", WXBaseInfo.gPlatformId, UCGameSDK.defaultSDK().getSid());
                        loginListener.onCallBack(1);
                        break;
                    }
                    case -10: {
                        loginListener.onLoginSucceeded(extraParam, "", WXBaseInfo.gPlatformId, "");
                        loginListener.onCallBack(5);
                        break;
                    }
                    case 0: {
                        loginListener.onLoginSucceeded(extraParam, "", WXBaseInfo.gPlatformId, UCGameSDK.defaultSDK().getSid());
                        loginListener.onCallBack(3);
                        //登录成功后获取用户信息
                        getUserInfo(UCGameSDK.defaultSDK().getSid());
                        break;
                    }
                    default: {
                        loginListener.onLoginSucceeded(extraParam, "", WXBaseInfo.gPlatformId, "");
                        loginListener.onCallBack(4);
                        break;
                    }

                }
            }

        };

        try {
            // If the SDK rejects the listener, the exception is only printed, so the caller gets
            // no login callback.
            UCGameSDK.defaultSDK().login(ctx, loginCallbackListener);
        } catch (UCCallbackListenerNullException e) {

            e.printStackTrace();
        }
    }

    private void ucSdkPay() {

    }

    /**
     * Records the charge success in Play800Data, then posts the order id to the app server; the
     * response and a cancellation are both ignored.
     */
    private void PayHandler(final PayInfo payInfo) {
        // 充值成功统计
        Play800Data.getInstance().onChargeSuccess(payInfo.getOrderId());
        // 通知游戏服务端

        ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
        // The body has a single form field, orderid.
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

        SdkHttpTask task = new SdkHttpTask(ctx);
        // The query string comes from WXConfig.getParameter for the stored activity.
        final String url = "http://api.gamehub.example/sdk/clientpaysuccess?"
                + WXConfig.getParameter(ctx);
        task.doPost(new SdkHttpListener() {

            @Override
            public void onResponse(String response) {
            }

            @Override
            public void onCancelled() {
            }
        }, list, url);
    }

    /**
     * Builds the order for the app server from payInfo. When pric is given it becomes the amount
     * string (pric 6 gives "6"); otherwise payInfo's own amount is used.
     */
    private void Create_Orader(final PayInfo payInfo, final Integer pric) {
        WX_Pay_OraderInfo oInfo = new WX_Pay_OraderInfo();
        // 传给SDK服务器用来生成订单号的参数
        oInfo.setOrderId(payInfo.getOrderId());
        oInfo.setServerId(payInfo.getServerId());

        // cp 透传参数
        oInfo.setExtraInfo(payInfo.getExtraInfo());

        // 角色
        oInfo.setRoleId(payInfo.getRoleId());
        // 角色名
        oInfo.setRoleName(payInfo.getRoleName());
        // 角色等级
        oInfo.setGrade(payInfo.getGrade());

        if (pric != null) {
            oInfo.setAmount(pric + "");
        } else {
            oInfo.setAmount(payInfo.getAmount());
            WXlog.i(TAG, "传入了payInfo.setAmount()，使用Amount作为金额传给应用服务器创建订单");
        }

        oInfo.setSubject(payInfo.getSubject());
        oInfo.setDesc(payInfo.getDesc());
        oInfo.setProductDesc(payInfo.getProductDesc());
        oInfo.setProductName(payInfo.getProductName());

        // 对话框
        final ProgressDialog dialogOrder = ProgressUtil.show(ctx, "创建订单", "正在玩命创建订单..");
        WX_Qihoo_Create_Order order = new WX_Qihoo_Create_Order(ctx);
        order.CreateOrader(oInfo, mTokenInfo, new InfoListener() {
            @Override
            public void onGotTokenInfo(TokenInfo tokenInfo) {
            }

            @Override
            @SuppressLint("ShowToast")
            public void onGotOraderInfo(String jsoninfo) {
                // An empty reply is replaced with a result of 404, so it goes to the failure
                // branch instead of raising a JSONException.
                if (TextUtils.isEmpty(jsoninfo)) {
                    jsoninfo = "{\"result\":404}";
                }
                try {
                    JSONObject jobject = new JSONObject(jsoninfo);
                    // org.json's getString also turns a numeric 0 into "0", so both forms pass. A
                    // reply without "result" throws, and the catch below reports failure code 2.
                    if (jobject != null
                            && "0".equals(jobject.getString("result"))) {
                        dialogOrder.dismiss();
                        Message msg = handler.obtainMessage();
                        Map map = new HashMap();
                        map.put("PayInfo", payInfo);
                        map.put("pric", pric);
                        msg.obj = map;

                        // showChargePage always passes a boxed int, so that path always sends
                        // Belt_PAY; PAY is sent only for a null pric.
                        if (pric == null) {
                            msg.what = PAY;
                            handler.sendMessage(msg);
                        } else {
                            msg.what = Belt_PAY;
                            handler.sendMessage(msg);
                        }

                    } else {
                        dialogOrder.dismiss();
                        AlertDialog.Builder ab = new AlertDialog.Builder(ctx);
                        ab.setMessage("创建订单失败");
                        ab.setPositiveButton("确定",
                                new AlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // 生成订单失败
                                    }
                                });
                        ab.show();
                        onPayProcessListener.OnCallBack(2, payInfo.getOrderId() + "", DGinfo.getServerId() + "", "", "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialogOrder.dismiss();
                    onPayProcessListener.OnCallBack(2, payInfo.getOrderId() + "", DGinfo.getServerId() + "", "", "");
                }

            }
        }, "102");

    }

    /**
     * 充值
     * @param ctx
     * @param payInfo
     * @param onPayProcessListener
     */
    public void showChargePage(final Activity ctx, final PayInfo payInfo, final WXCallBackListener.OnPayProcessListener onPayProcessListener) {
        // Pays through UC straight away, with no app-server order and no token check; the saved
        // payInfo and listener are what payResultListener reports against.
        this.payInfo = payInfo;
        this.onPayProcessListener = onPayProcessListener;

        // 根据商品信息及用户信息构建一个支付信息
        PaymentInfo pInfo = new PaymentInfo();
        // 绑定cpOrderId
        pInfo.setCustomInfo(payInfo.getOrderId());

        // 服务器编号
        pInfo.setServerId(WXBaseInfo.gServerId);
        // 角色
        pInfo.setRoleId(payInfo.getRoleId());
        // 角色名
        pInfo.setRoleName(payInfo.getRoleName());
        pInfo.setGrade(payInfo.getGrade());
        pInfo.setNotifyUrl(payInfo.getNotifyUrl());
        // The amount is fixed at 0 here, while Belt_money_pay passes a converted amount.
        pInfo.setAmount(0);
        try {
            // Passes the application context. A rejected listener is swallowed, so in that case no
            // callback reaches the game.
            UCGameSDK.defaultSDK().pay(ctx.getApplicationContext(), pInfo,
                    payResultListener);
        } catch (UCCallbackListenerNullException e) {
        }
    }


    /*
     * 这个方法可以传入业务对象为pInfo只有金额的
     * ctx
     * payInfo
     * price 传入的金额 为int型整数  这个参数为基本参数
     * onPayProcessListener
     * */
    public void showChargePage(final Activity ctx, final PayInfo payInfo, int price, final WXCallBackListener.OnPayProcessListener onPayProcessListener) {
        // Requires a finished login through getUserInfo. Without a token it reports 3 and stops,
        // and no order is created.
        if (mTokenInfo == null) {
            onPayProcessListener.OnCallBack(
                    3,
                    payInfo.getOrderId(),
                    DGinfo.getServerId() + "", "", "");
            return;
        } else {
            this.payInfo = payInfo;
            this.onPayProcessListener = onPayProcessListener;
            // The price is stored as a string in payInfo before the order is built, so payInfo's
            // amount matches the pric sent along.
            payInfo.setAmount(price + "");
            Create_Orader(payInfo, price);

        }
    }

    /*
     * 带上需要转的余额的计算的充值
     * */
    private void Belt_money_pay(Activity ctx, PayInfo payInfo, int price) {
        //做余额换算

        int UCmoney = WX_Amount_money_Manage.getInstans(ctx).UCMoney(price);

        // 充值请求统计
        Play800Data.getInstance().setServer(DGinfo.getServerId() + "")
                .onChargeRequest(mTokenInfo.getName(), payInfo.getOrderId(), payInfo.getDesc(), UCmoney);

        // 根据商品信息及用户信息构建一个支付信息
        PaymentInfo pInfo = new PaymentInfo();
        // 绑定cpOrderId
        pInfo.setCustomInfo(payInfo.getOrderId());

        // 服务器编号
        pInfo.setServerId(WXBaseInfo.gServerId);
        // 角色
        pInfo.setRoleId(payInfo.getRoleId());
        // 角色名
        pInfo.setRoleName(payInfo.getRoleName());
        pInfo.setGrade(payInfo.getGrade());
        pInfo.setNotifyUrl(payInfo.getNotifyUrl());
        // UCmoney is the price after conversion by WX_Amount_money_Manage; the same value went
        // into the Play800Data charge request above, which uses the token's name.
        pInfo.setAmount(UCmoney);
        try {
            // Uses the shared payResultListener, so the result is reported against the payInfo
            // saved in the fields, not the parameter passed in.
            UCGameSDK.defaultSDK().pay(ctx.getApplicationContext(), pInfo, payResultListener);
        } catch (UCCallbackListenerNullException e) {
        }
    }

    /**
     * 中心展示---用户信息
     * @param ctx
     * @param flag
     * @param onShowDashboardListener
     */
    public void showDashboard(final Activity ctx, int flag, final WXCallBackListener.OnShowDashboardListener onShowDashboardListener) {
        // Only status 0 is passed on, as OnCallBack(1); any other status brings no callback, and
        // exceptions are just printed.
        try {
            UCGameSDK.defaultSDK().enterUserCenter(ctx,
                    new UCCallbackListener<String>() {
                        @Override
                        public void callback(int statuscode, String data) {
                            switch (statuscode) {
                                case 0:
                                    // 调用进入用户中心成功，可以给调用方回调，做其他业务处理
                                    onShowDashboardListener.OnCallBack(1);
                                    break;
                                default:
                                    break;
                            }
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void ucSdkDestoryFloatButton() {
        // Runs the removal on the UI thread of the stored ctx, whatever thread the logout listener
        // calls from.
        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UCGameSDK.defaultSDK().destoryFloatButton(ctx);
            }
        });
    }

    /**
     * 退出SDK
     * @param ctx
     * @param flag
     * @param onCallBackfunction
     */
    public void exit(Activity ctx, int flag, final WXCallBackListener.OnCallBackfunction onCallBackfunction) {
        //销毁SDK
        UCGameSDK.defaultSDK().exitSDK();
        // Reports 1 as soon as exitSDK returns, without waiting for any result from the SDK.
        onCallBackfunction.OnCallBack(1);
    }

    public void onCreateToolBar(Activity activity) {
        try {

            // The creation callback ignores its result. The button is then shown at 100, 50, and
            // both exceptions are swallowed.
            UCGameSDK.defaultSDK().createFloatButton(activity,
                    new UCCallbackListener<String>() {
                        @Override
                        public void callback(int statuscode, String data) {
                        }
                    });

            // showFloatButton(Activity arg0, double arg1, double arg2, boolean
            // arg3) 中的最后一个参数为true,创建并显示浮点按钮
            UCGameSDK.defaultSDK().showFloatButton(activity, 100, 50, true);
        } catch (UCCallbackListenerNullException e1) {
        } catch (UCFloatButtonCreateException e1) {
        }

    }

    public void onToolShow(final Activity activity, double x, double y) {
        try {
            // The final argument is true, so the button is shown at the given x and y.
            UCGameSDK.defaultSDK().showFloatButton(activity, x, y, true);
        } catch (UCCallbackListenerNullException e) {
            e.printStackTrace();
        }

    }

    public void onToolHide(Activity activity) {
        try {
            // Passing false hides the button; the coordinates here are fixed.
            UCGameSDK.defaultSDK().showFloatButton(activity, 100, 20, false);
        } catch (UCCallbackListenerNullException e) {
            e.printStackTrace();
        }
    }

    public void onToolRecycle(Activity activity) {

        // Destroys the button on the given activity, not on the stored ctx.
        UCGameSDK.defaultSDK().destoryFloatButton(activity);
    }

    /**
     * 用户信息获取
     * @param sid
     */
    private void getUserInfo(final String sid) {
        // The token is cleared first, so a failed lookup leaves mTokenInfo null and the
        // price-based payment stays blocked.
        clearLoginResult();
        ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
        // The request sends one field, sid, which prints as sid=<value>.
        list.add(new NameValuePair() {

            @Override
            public String getValue() {
                return sid;
            }

            @Override
            public String getName() {
                return "sid";
            }

            @Override
            public String toString() {
                return getName() + "=" + getValue();
            }
        });

        InfoListener listen = new InfoListener() {

            @Override
            public void onGotTokenInfo(TokenInfo tokenInfo) {
                // Uses the dialog field, which is assigned below before the request starts.
                dialog.dismiss();
                // A null token or an empty access token counts as a login failure and sends
                // onCallBack(4).
                if (tokenInfo == null || TextUtils.isEmpty(tokenInfo.getAccessToken())) {
                    loginListener.onCallBack(4);
                    return;
                }
                mTokenInfo = tokenInfo;
                // The token's data goes through the UC user-info processor, and the result is
                // passed to the game as the first argument, with the server id as the last.
                String exd = WX_GetUserInfo_JsonUtils.getInstance()
                        .UC_UserInfo_ThirdParty_Processor(mTokenInfo.getDatathis());
                //模拟登录接口 返回用户信息给游戏客户端
                loginListener.onLoginSucceeded(exd, " ", WXBaseInfo.gPlatformId, "" + DGinfo.getServerId());
                // 登录统计
                Play800Data.getInstance().setServer(DGinfo.getServerId() + "")
                        .onLogin(mTokenInfo.getId());
            }

            @Override
            public void onGotOraderInfo(String jsoninfo) {

            }
        };
        // 对话框
        dialog = ProgressUtil.show(ctx, "GameHub", "正在玩命获取用户信息，请稍后..");
        // A new task is made for each lookup; the listener above receives its result.
        mTokenTask = TokenInfoTask.newInstance();
        mTokenTask.doRequest(ctx, null, listen, list, "https://api.gamehub.example/sdk/getucuser?");
    }

    private void clearLoginResult() {
        mTokenInfo = null;
    }
}
