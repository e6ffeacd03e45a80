/*
 * Connects the game to the 91 platform SDK (NdCommplatform) for start-up, login, logout, coin
 * payment, the platform page, pause handling and the floating toolbar. Most methods call the SDK
 * and translate its result codes into the WX callback codes. Payment returns synchronously, so the
 * callback fires before showChargePage returns. The toolbar is the only state kept:
 * onCreateToolBar must run before onToolShow or onToolHide, and onToolRecycle clears it.
 */
package com.wx.platform.control;

import android.app.Activity;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.NdPageCallbackListener;
import com.nd.commplatform.OnInitCompleteListener;
import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.entry.NdMyUserInfo;
import com.nd.commplatform.gc.widget.NdToolBar;
import com.wx.platform.WXCallBackListener;
import com.wx.platform.base.WXInitReturnCode;
import com.wx.platform.base.model.DGCSetting;
import com.wx.platform.base.model.PayInfo;
import com.wx.platform.base.model.WXBaseInfo;

public class NDSdkControlCenter {
	private static final String TAG = "YWSystemControl";

	// 单例模式
	private static NDSdkControlCenter instance = null;
	private NdToolBar toolBar;

	/**
	 * Creates the instance on first call and returns the same one afterwards.
	 */
	public static NDSdkControlCenter getInstance() {
		if (instance == null) {
			instance = new NDSdkControlCenter();
		}
		return instance;
	}

	/**
	 * 91sdk初始化
	 * 
	 * 
	 * @param flag
	 *            版本检查标识
	 * @param listener
	 *            回调处理
	 */

	public void init91SDK(Activity ctx, DGCSetting appInfo, int flag,
			final WXCallBackListener.OnInitializeListener listener) {
		OnInitCompleteListener mOnInitCompleteListener = new OnInitCompleteListener() {
			@Override
			protected void onComplete(int ndFlag) {
				// ndFlag 0 reports WX_FLAG_NORMAL; 1 reports 3 and then also WX_FLAG_FORCE_CLOSE,
				// so the listener is called twice; any other value reports WX_FLAG_FORCE_CLOSE
				// only.
				switch (ndFlag) {
				case 0:
					// 初始化成功
					listener.onComplete(WXInitReturnCode.WX_FLAG_NORMAL);
					break;
				case 1:
					listener.onComplete(3);
					// 继续执行 default
				default:

					listener.onComplete(WXInitReturnCode.WX_FLAG_FORCE_CLOSE);
				}
			}
		};

		NdAppInfo ndAppInfo = new NdAppInfo();
		// App id and key come from the WXBaseInfo globals, not from the DGCSetting argument;
		// Integer.parseInt throws if gAppId is not a decimal integer.
		ndAppInfo.setAppId(Integer.parseInt(WXBaseInfo.gAppId));
		ndAppInfo.setAppKey(WXBaseInfo.gAppKey);
		ndAppInfo.setNdVersionCheckStatus(flag);
		ndAppInfo.setCtx(ctx);
		NdCommplatform.getInstance().ndInit(ctx, ndAppInfo,
				mOnInitCompleteListener);

	}

	public void showLoginView(final Activity ctx, final String extraParam,
			final WXCallBackListener.LoginListener loginListener) {

		NdCommplatform.getInstance().ndLogin(ctx,
				new NdMiscCallbackListener.OnLoginProcessListener() {

					@Override
					public void finishLoginProcess(int code) {
						// Every handled code calls onLoginSucceeded with extraParam first. Code 0
						// passes the login uin and session id, then reports 3. Code -102 passes
						// empty values and reports 4, and -12 does the same but reports 1. Any
						// other code reports nothing.
						switch (code) {

						case 0:
							loginListener.onLoginSucceeded(extraParam,
									NdCommplatform.getInstance().getLoginUin(),
									WXBaseInfo.gPlatformId, NdCommplatform
											.getInstance().getSessionId());
							loginListener.onCallBack(3);

							NdCallbackListener<NdMyUserInfo> myinfo = new NdCallbackListener<NdMyUserInfo>() {

								@Override
								public void callback(
										int code, NdMyUserInfo info) {

								}

							};

							NdMyUserInfo myUserInfo = NdCommplatform.getInstance()
									.ndGetMyInfo();

							myUserInfo.getNdMyBaseInfo().getUin();// 获取用户ID

							break;
						case -102:
							loginListener.onLoginSucceeded(extraParam, "",
									WXBaseInfo.gPlatformId, "");
							loginListener.onCallBack(4);
							break;
						case -12:

							loginListener.onLoginSucceeded(extraParam, "",
									WXBaseInfo.gPlatformId, "");
							loginListener.onCallBack(1);

							break;

						default:
							break;
						}
					}
				});
	}

	/**
	 * Reports 1 as soon as ndLogout returns, without waiting for any logout result from the SDK.
	 */
	public void exit(final Activity ctx, int flag,
			WXCallBackListener.OnCallBackfunction onCallBackfunction) {
		NdCommplatform.getInstance().ndLogout(flag, ctx);
		onCallBackfunction.OnCallBack(1);
		
	}

	/**
	 * Maps the pay result synchronously: 0 gives 1, -11 gives 3, and any other value gives 2, each
	 * passing the order id, server id and extra info from payInfo.
	 */
	public void showChargePage(final Activity ctx, PayInfo payInfo,
			final int price, final WXCallBackListener.OnPayProcessListener onPayProcessListener) {
		int ret = NdCommplatform.getInstance().ndUniPayForCoin(
				payInfo.getOrderId(), price, payInfo.getServerId(), ctx);

		switch (ret) {
		case 0:
			// 支付成功
			onPayProcessListener.OnCallBack(
					1,
					payInfo.getOrderId(),
					payInfo.getServerId(),
					payInfo.getExtraInfo(), "");
			break;

		case -11:
			onPayProcessListener.OnCallBack(
					3,
					payInfo.getOrderId(),
					payInfo.getServerId(),
					payInfo.getExtraInfo(), "");
			break;

		default:
			// 支付失败
			onPayProcessListener.OnCallBack(
					2,
					payInfo.getOrderId(),
					payInfo.getServerId(),
					payInfo.getExtraInfo(), "");
			break;
		}

	}

	/**
	 * Same result mapping as the priced overload, but passes -1 as the amount to ndUniPayForCoin.
	 */
	public void showChargePage(final Activity ctx,PayInfo payInfo,
			final WXCallBackListener.OnPayProcessListener onPayProcessListener) {
		int ret = NdCommplatform.getInstance().ndUniPayForCoin(
				payInfo.getOrderId(), -1,payInfo.getServerId(), ctx);

		switch (ret) {
		case 0:
			// 支付成功
			onPayProcessListener.OnCallBack(
					1,
					payInfo.getOrderId(),
					payInfo.getServerId(),
					payInfo.getExtraInfo(), "");
			break;

		case -11:
			onPayProcessListener.OnCallBack(
					3,
					payInfo.getOrderId(),
					payInfo.getServerId(),
					payInfo.getExtraInfo(), "");
			break;

		default:
			// 支付失败
			onPayProcessListener.OnCallBack(
					2,
					payInfo.getOrderId(),
					payInfo.getServerId(),
					payInfo.getExtraInfo(), "");
			break;
		}

	}

	/**
	 * Reports 1 right after asking the SDK to open the platform page, whatever happens there.
	 */
	public void showDashboard(Activity ctx, int nFlag,
			WXCallBackListener.OnShowDashboardListener onShowDashboardListener) {

		NdCommplatform.getInstance().ndEnterPlatform(nFlag, ctx);
		onShowDashboardListener.OnCallBack(1);

	}

	/**
	 * The pause completion callback does nothing, so callers get no signal when it finishes.
	 */
	public void onPause(Activity ctx) {
		NdCommplatform.getInstance().ndPause(
				new NdPageCallbackListener.OnPauseCompleteListener(ctx) {
					@Override
					public void onComplete() {

					}
				});
	}

	/**
	 * Replaces any stored toolbar; onToolShow and onToolHide read the field directly, so they need
	 * this call first.
	 */
	public void onCreateToolBar(Activity ctx, int place) {
		toolBar = NdToolBar.create(ctx, 6);
	}

	public void onToolShow(Activity ctx) {
		toolBar.show();
	}

	public void onToolHide(Activity ctx) {
		toolBar.hide();
	}

	/**
	 * Does nothing when no toolbar exists; after clearing the field, show and hide need a new
	 * onCreateToolBar call.
	 */
	public void onToolRecycle(Activity ctx) {
		if (null != toolBar) {
			toolBar.recycle();
			toolBar = null;
		}
	}
}
