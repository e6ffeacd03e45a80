/*
 * Connects the game's numbered requests to WXControlCenter. create must run before anything else:
 * it keeps the activity, response and helper, registers this supporter, builds a DGCSetting from
 * manifest meta-data and starts initialisation. handlePlatformRequest then switches on the request
 * code; login, recharge and exit answer later through the three listener fields, while logout and
 * extras answer at once and pause and destroy answer nothing.
 */
package com.jarworld.support.p8currentsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.jarworld.thirdparty.join.ThirdpartyHandler;
import com.jarworld.thirdparty.join.ThirdpartyHelper;
import com.jarworld.thirdparty.join.ThirdpartyResponse;
import com.jarworld.thirdparty.join.ThirdpartySupporter;
import com.wx.common.WXConfig;
import com.wx.platform.WXCallBackListener;
import com.wx.platform.base.model.DGCSetting;
import com.wx.platform.base.model.PayInfo;
import com.wx.platform.base.model.WXBaseInfo;
import com.wx.platform.control.WXControlCenter;
import com.zenvono.pay.AnFanPaySDK;

import org.json.JSONObject;

/**
 * The channel supporter: the game's requests go to WXControlCenter, every listener result goes back
 * to the game through ThirdpartyResponse with the request's code (0 for the init result).
 */
public class JarWorldSupportp8currentSDK extends ThirdpartySupporter {

	/**
	 * Codes not in the switch reach the default branch and get no answer; INIT is used only for
	 * the init response.
	 */
	public static final int INIT = 0, LOGIN = 10, LOGOUT = 20, RECHARGE = 40, EXTRAS = 160, PAUSE = 325, EXIT = 326, DESTROY = -200;
	/** Pay results of OnPayProcessListener: 1 paid, 2 failed or cancelled, 3 not logged in. */
	public static final int PAY_FAILED = 2;

	private Activity activity;
	private ThirdpartyResponse response;
	private ThirdpartyHelper helper;

	public void create(Context context, ThirdpartyResponse response, ThirdpartyHandler handler, ThirdpartyHelper helper, String[] args) {
		// Throws ClassCastException unless the context is an Activity; every later channel call
		// uses it.
		this.activity = (Activity) context;
		this.response = response;
		this.helper = helper;
		register(this, helper);

		// A null bundle, when meta-data cannot be read, makes the first meta call throw
		// NullPointerException.
		Bundle meta = WXConfig.getParamBundle(activity);
		DGCSetting setting = new DGCSetting();
		setting.setCtx(activity);
		setting.setPlatformId(meta(meta, "wx_platform_id"));
		setting.setAppId(meta(meta, "wx_app_id"));
		setting.setAppKey(meta(meta, "wx_app_key"));
		// A missing key gives null and a NullPointerException at trim, a non-numeric one a
		// NumberFormatException; e.g. meta-data 1003 arrives as an Integer, becomes "1003", then
		// 1003.
		setting.setCpId(Integer.parseInt(meta(meta, "wx_cp_id").trim()));
		setting.setGameId(Integer.parseInt(meta(meta, "wx_game_id").trim()));
		setting.setServerId(Integer.parseInt(meta(meta, "wx_server_id").trim()));
		// The orientation is never set, so this passes DGCSetting's default, portrait (0).
		WXControlCenter.getInstance().inital(activity, setting, setting.getScreenOrientation(),
				new WXCallBackListener.OnInitializeListener() {
					@Override
					public void onComplete(int code) {
						JarWorldSupportp8currentSDK.this.response.handlePlatformResponse(INIT, "", code);
					}
				});
	}

	/** Meta-data values come as String or, when numeric, as Integer. */
	private static String meta(Bundle bundle, String name) {
		Object value = bundle.get(name);
		return value == null ? null : String.valueOf(value);
	}

	@Override
	public void resume() {
		WXControlCenter.getInstance().onCreateToolBar(activity, 0);
	}

	@Override
	public void pause() {
		WXControlCenter.getInstance().onToolRecycle(activity);
	}

	@Override
	public void destroy() {
		WXControlCenter.getInstance().onToolRecycle(activity);
	}

	@Override
	public void handlePlatformRequest(int platform, int request, String data) {
		switch (request) {
		case LOGIN:
			WXControlCenter.getInstance().showLoginView(activity, data, loginListener);
			break;
		case LOGOUT:
			// Answers 1 at once, without any result from the logout call.
			AnFanPaySDK.anfanLogout(activity);
			response.handlePlatformResponse(LOGOUT, "", 1);
			break;
		case RECHARGE:
			recharge(data);
			break;
		case EXTRAS:
			response.handlePlatformResponse(EXTRAS, data, 0);
			break;
		case PAUSE:
			WXControlCenter.getInstance().onPause(activity);
			break;
		case EXIT:
			// The exit result arrives later through exitListener, independent of the dialog below.
			WXControlCenter.getInstance().exit(activity, 0, exitListener);
			// af shows no exit screen of its own: the game's dialog asks.
			if ("af".equals(WXBaseInfo.gPlatformId)) {
				helper.showExitDialog();
			}
			break;
		case DESTROY:
			WXControlCenter.getInstance().onToolRecycle(activity);
			break;
		default:
			break;
		}
	}

	/** data: a JSON object with PayInfo's field names and "price" in fen. */
	private void recharge(String data) {
		// Absent string fields stay null through optString; a missing or non-integer price, or
		// text that is not JSON, answers PAY_FAILED and opens no charge page. E.g.
		// {"orderId":"A1","price":600} sets orderId A1 and price 600, all else null.
		PayInfo payInfo = new PayInfo();
		int price;
		try {
			JSONObject jo = new JSONObject(data);
			payInfo.setOrderId(jo.optString("orderId", null));
			payInfo.setServerId(jo.optString("serverId", null));
			payInfo.setRoleId(jo.optString("roleId", null));
			payInfo.setRoleName(jo.optString("roleName", null));
			payInfo.setGrade(jo.optString("grade", null));
			payInfo.setSubject(jo.optString("subject", null));
			payInfo.setDesc(jo.optString("desc", null));
			payInfo.setProductName(jo.optString("productName", null));
			payInfo.setProductDesc(jo.optString("productDesc", null));
			payInfo.setExtraInfo(jo.optString("extraInfo", null));
			payInfo.setNotifyUrl(jo.optString("notifyUrl", null));
			price = jo.getInt("price");
		} catch (Exception e) {
			response.handlePlatformResponse(RECHARGE, "", PAY_FAILED);
			return;
		}
		WXControlCenter.getInstance().showChargePage(activity, payInfo, price, payListener);
	}

	/**
	 * Success answers 1 with the user info only; uuid, platformId and serverId are not passed on.
	 */
	private final WXCallBackListener.LoginListener loginListener = new WXCallBackListener.LoginListener() {
		@Override
		public void onLoginSucceeded(String userInfo, String uuid, String platformId, String serverId) {
			response.handlePlatformResponse(LOGIN, userInfo, 1);
		}

		@Override
		public void onCallBack(int code) {
			// Any other outcome passes the channel's code through unchanged.
			response.handlePlatformResponse(LOGIN, "", code);
		}
	};

	private final WXCallBackListener.OnPayProcessListener payListener = new WXCallBackListener.OnPayProcessListener() {
		@Override
		public void OnCallBack(int code, String orderId, String serverId, String msg, String extra) {
			// Only the order id and code reach the game; serverId, msg and extra are dropped.
			response.handlePlatformResponse(RECHARGE, orderId, code);
		}
	};

	private final WXCallBackListener.OnCallBackfunction exitListener = new WXCallBackListener.OnCallBackfunction() {
		@Override
		public void OnCallBack(int code) {
			response.handlePlatformResponse(EXIT, "", code);
		}
	};
}
