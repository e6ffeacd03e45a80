/*
 * Connects GameCenterSDK to the platform's callbacks through a lazily created instance. initSDK
 * configures the SDK with the app key and secret. Login asks the player about screen orientation,
 * then starts the SDK login and splits the returned access token for the game. Payment stores the
 * activity and listener in public fields, which the shared kebiPayment callback reads when the
 * fixed-amount payment finishes.
 */
package com.wx.platform.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.nearme.gamecenter.open.api.ApiCallback;
import com.nearme.gamecenter.open.api.FixedPayInfo;
import com.nearme.gamecenter.open.api.GameCenterSDK;
import com.nearme.gamecenter.open.api.GameCenterSettings;
import com.nearme.gamecenter.open.core.util.Util;
import com.wx.platform.WXCallBackListener;
import com.wx.platform.base.model.DGCSetting;
import com.wx.platform.base.model.PayInfo;
import com.wx.platform.base.model.WXBaseInfo;

public class KKSdkControlCenter {

    private static final String TAG = "KKSdkControlCenter";

    private static KKSdkControlCenter instance;
    public WXCallBackListener.LoginListener loginListener;
    public Activity activity;
    public WXCallBackListener.OnPayProcessListener onPayProcessListener;

    /**
     * Creates the instance on the first call, without locking.
     */
    public static KKSdkControlCenter getInstance() {

        if (instance == null) {
            instance = new KKSdkControlCenter();
        }

        return instance;
    }

    public void initSDK(Activity ctx, DGCSetting mInfo, int DebugMode,
                        WXCallBackListener.OnInitializeListener initializeListener) {

        GameCenterSettings settings = new GameCenterSettings(mInfo.getAppKey(), mInfo.getSecretkey()) {

            @Override
            public void onForceReLogin() {

            }

            @Override
            public void onForceUpgradeCancel() {

            }
        };

        // Any nonzero DebugMode, such as 1 or -1, turns debug mode on.
        settings.isDebugModel = DebugMode != 0;

// 请注意这个值的设置，游戏是横屏，用非竖屏参数；游戏是竖屏，用竖屏参数
        GameCenterSettings.isOritationPort = true;

        // Portrait is the default set just above; the login dialog overwrites this static flag
        // before each login.
        GameCenterSDK.init(settings, ctx);
    }

    /**
     * 显示登录页
     */
    public void showLoginView(final Activity ctx, String extraParam,
                              WXCallBackListener.LoginListener loginListener) {

        // Stored so that the login callbacks in startLogin report to it.
        this.loginListener = loginListener;

        // OK marks the game as landscape and Cancel marks it as portrait; either answer then
        // starts the login.
        new AlertDialog.Builder(ctx).setTitle("您的游戏为横屏？")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        GameCenterSettings.isOritationPort = false;
                        startLogin(ctx);
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        GameCenterSettings.isOritationPort = true;
                        startLogin(ctx);
                    }
                }).create().show();

    }

    /**
     * Can also be called directly, which keeps whatever orientation flag is already set.
     */
    public void startLogin(final Activity ctx) {

// 这句话一定要加
        GameCenterSDK.setmCurrentContext(ctx);

        GameCenterSDK.getInstance().doLogin(new ApiCallback() {

            @Override
            public void onSuccess(String content, int code) {
                // The token is split on "&" and then on "=". For "a=K&b=S", token_key is "K" and
                // token_secret is "S". The secret goes first to onLoginSucceeded and the key last,
                // and code 3 follows the success.
                String token = GameCenterSDK.getInstance().doGetAccessToken();
// token 按 "&" 分成两段，每段取 "=" 后的值，交给游戏服务器校验
                String token_key = token.split("&")[0].split("=")[1];
                String token_secret = token.split("&")[1].split("=")[1];
                loginListener.onLoginSucceeded(token_secret, "",
                        WXBaseInfo.gPlatformId, token_key);
                loginListener.onCallBack(3);
            }

            // Any login failure reports code 4.
            @Override
            public void onFailure(String content, int code) {
// 登录失败，不进入游戏
                loginListener.onCallBack(4);
            }
        }, ctx);

    }

    public void exit(Activity ctx, int Mode, WXCallBackListener.OnCallBackfunction callbackfunction) {
    }

    /**
     * The integer price goes unchanged into FixedPayInfo with the game order id and extra info.
     * activity and onPayProcessListener must be set here before the payment starts, because
     * kebiPayment reads them.
     */
    public void showChargePage(final Activity ctx, final PayInfo mPayInfo,
                               final int price, WXCallBackListener.OnPayProcessListener payProcessListener) {

        activity = ctx;
        onPayProcessListener = payProcessListener;
        final FixedPayInfo fixedPayInfo = new FixedPayInfo(
                mPayInfo.getOrderId(), mPayInfo.getExtraInfo(), price);
        fixedPayInfo.setProductDesc(mPayInfo.getProductDesc());
        fixedPayInfo.setProductName(mPayInfo.getProductName());
        fixedPayInfo.setGoodsCount(mPayInfo.getGoodsCount());
        fixedPayInfo.setCallbackUrl(mPayInfo.getNotifyUrl());
        GameCenterSDK.getInstance().doFixedKebiPayment(kebiPayment,
                fixedPayInfo, ctx);

    }

    public final static int PAY_RESULT = 1000;

    /**
     * 定额支付
     */
    private ApiCallback kebiPayment = new ApiCallback() {
        // One callback shared by every payment. It shows a toast on the stored activity, then
        // reports code 1 on success or 2 on failure, with empty order and server ids.
        @Override
        public void onSuccess(String content, int code) {

            Util.makeToast("消耗可币成功:" + content + "#" + code, activity);
            onPayProcessListener.OnCallBack(1, "", "", "", "");
        }

        @Override
        public void onFailure(String content, int code) {
            Util.makeToast("消耗可币失败:" + content, activity);
            onPayProcessListener.OnCallBack(2, "", "", "", "");
        }
    };

    public void showChargePage(Activity ctx, PayInfo mPayInfo,
                               WXCallBackListener.OnPayProcessListener payProcessListener) {

    }

    public void showDashboard(Activity ctx, int direction,
                              WXCallBackListener.OnShowDashboardListener showDashboardListener) {

    }

    /**
     * x and y are not passed on; only the activity reaches doShowSprite.
     */
    public void onToolShow(Activity ctx, double x, double y) {
        GameCenterSDK.getInstance().doShowSprite(ctx);
    }

    public void onToolHide(Activity ctx) {
        GameCenterSDK.getInstance().doDismissSprite(ctx);
    }

}
