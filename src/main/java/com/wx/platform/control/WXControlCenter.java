/*
 * Routes the game's SDK calls to a platform adapter chosen by WXBaseInfo.gPlatformId. inital must
 * come first: it copies the DGCSetting fields into the static WXBaseInfo globals and starts
 * Play800Data analytics with values from the app's param bundle. It then initializes the adapter
 * for the "af" platform. Login, charge and toolbar calls forward only for "af", exit checks
 * several platform ids in turn, and the remaining methods have empty bodies.
 */
package com.wx.platform.control;

import android.app.Activity;
import android.os.Bundle;

import com.jaldavex.play800data.Play800Data;
import com.wx.common.WXConfig;
import com.wx.platform.WXCallBackListener;
import com.wx.platform.base.model.DGCSetting;
import com.wx.platform.base.model.PayInfo;
import com.wx.platform.base.model.WXBaseInfo;

/**
 * 此类的任务是：<br>
 * 1、识别游戏正在运行的平台<br>
 * 2、根据平台调用不同的适配层<br>
 */
public class WXControlCenter
{

    @SuppressWarnings("unused")
    private static final String TAG = "wx_sdk_YWControlCenter";

    /**
     * Created on the first getInstance call.
     */
    private static WXControlCenter instance = null;

    /** constructor */
    private WXControlCenter()
    {
    }

    /**
     * 获取Singleton
     * 
     * @return the instance
     */
    public static WXControlCenter getInstance()
    {
        if (instance == null)
        {
            instance = new WXControlCenter();
        }

        return instance;
    }

    /**
     * 初始化接口<br>
     */
    public void inital(Activity ctx, DGCSetting appInfo, int flag, WXCallBackListener.OnInitializeListener listener)
    {
        // These globals are shared with the adapters; for example, WDJSdkControlCenter reads
        // gPlatformId when it reports a login.
        WXBaseInfo.gAppId = appInfo.getAppId();
        WXBaseInfo.gAppKey = appInfo.getAppKey();
        WXBaseInfo.gContext = appInfo.getCtx();
        WXBaseInfo.gPlatformId = appInfo.getPlatformId();
        WXBaseInfo.gCpId = appInfo.getCpId();
        WXBaseInfo.gGameId = appInfo.getGameId();
        WXBaseInfo.gServerId = appInfo.getServerId();
        // Clears any user info from an earlier session.
        WXBaseInfo.gUserInfo = null;
        // Analytics start for every platform, before the platform check.
        initdata(ctx);
        // Only "af" gets an adapter init here; for any other id the listener is never called.
        if ("af".equals(WXBaseInfo.gPlatformId)) { 
            ZenvonoControlCenter.getInstance().initSDK(ctx, appInfo, flag, listener);
        }
      
    }

    private void initdata(Activity act)
    {
        // The Play800Data site, key and aid come from the bundle returned by
        // WXConfig.getParamBundle.
        Bundle bundle = WXConfig.getParamBundle(act);
        String stie = bundle.getString("play800_site");
        String key = bundle.getString("play800_key");
        String aid = bundle.getString("play800_aid");
        Play800Data.getInstance().initSDK(act, stie, key, aid);
    }

    /**
     * 显示登录框<br>
     */
    public void showLoginView(Activity ctx, String myinfo, final WXCallBackListener.LoginListener loginListener)
    {
        if ("af".equals(WXBaseInfo.gPlatformId)) {
            ZenvonoControlCenter.getInstance().showLoginView(ctx,myinfo,loginListener);
        } else {
            // Code 5 tells the game that no adapter handles login for this platform.
            loginListener.onCallBack(5);
        }

    }

    /**
     * 退出接口
     */
    public void exit(Activity ctx, int nlanguage, WXCallBackListener.OnCallBackfunction onCallBackfunction)
    {

        // Each check is separate, but gPlatformId holds one value, so at most one adapter's exit
        // runs; an unmatched id calls no callback.
        if ("91ND".equals(WXBaseInfo.gPlatformId))
        {
            NDSdkControlCenter.getInstance().exit(ctx, nlanguage, onCallBackfunction);
        }

        if ("uc".equals(WXBaseInfo.gPlatformId))
        {

            UCSdkControlCenter.getInstance().exit(ctx, nlanguage, onCallBackfunction);
        }

        if ("wdj".equals(WXBaseInfo.gPlatformId))
        {
            WDJSdkControlCenter.getInstance().exit(ctx, nlanguage, onCallBackfunction);

        }
        if ("hw".equals(WXBaseInfo.gPlatformId))
        {
            HWSdkControlCenter.getInstance().exit(ctx, nlanguage, onCallBackfunction);
        }

        if ("360".equals(WXBaseInfo.gPlatformId))
        {
            QihooSdkControlCenter.getInstance().exit(ctx, nlanguage, onCallBackfunction);
        }

        if ("kd".equals(WXBaseInfo.gPlatformId))
        {
            KuDongConteolCenter.getInstance().exit(ctx, nlanguage, onCallBackfunction);
        }
    }

    public void showChargePage(Activity ctx, PayInfo payInfo, int price, WXCallBackListener.OnPayProcessListener exampleListener)
    {
        // For other platform ids this does nothing, and the pay listener is never called.
        if ("af".equals(WXBaseInfo.gPlatformId)) {
            ZenvonoControlCenter.getInstance().showChargePage(ctx, payInfo, price, exampleListener);
        }
    }

    public void showChargePage(Activity ctx, PayInfo payInfo, WXCallBackListener.OnPayProcessListener exampleListener)
    {

    }

    public void showDashboard(Activity ctx, int nFlag, WXCallBackListener.OnShowDashboardListener exampleListener)
    {

    }

    public void onPause(Activity ctx)
    {

    }

    public void onCreateToolBar(Activity ctx, int i)
    {
        // Only "af" forwards toolbar creation; the int argument is not passed on.
        if("af".equals(WXBaseInfo.gPlatformId)){
            ZenvonoControlCenter.getInstance().onCreateToolBar(ctx);
        }
        
    }

    public void onToolShow(Activity ctx, double x, double y)
    {

    }

    public void onToolHide(Activity ctx)
    {

    }

    public void onToolRecycle(Activity ctx)
    {
        if("af".equals(WXBaseInfo.gPlatformId)){
            ZenvonoControlCenter.getInstance().onToolRecycle(ctx);
        }
    }
}
