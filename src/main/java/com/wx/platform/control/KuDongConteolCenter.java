/*
 * Bridges the game's payment platform to the channel SDK reached through MGBaseAbstract, covering
 * init, login, payment, logout and the toolbar. initSDK must run first: it stores the Activity and
 * DGCSetting that every later call reads. A successful login fills mTokenInfo, which payment
 * needs. Payment runs in stages: showChargePage checks the login and syncs the server id,
 * Create_Orader makes a server order, the handler hands off to Start_Pay, and on success
 * PayHandler reports the charge. Each payment outcome goes to the listener saved in
 * onPayProcessListener.
 */
package com.wx.platform.control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.jaldavex.play800data.Play800Data;
import com.mogoo.appserver.MGBaseAbstract;
import com.mogoo.appserver.MGCallbackListener;
import com.mogoo.common.PaymentTO;
import com.mogoo.error.DialogError;
import com.mogoo.error.MogooError;
import com.mogoo.listener.DialogListener;
import com.mogoo.listener.PaymentListener;
import com.mogoo.listener.ServiceListener;
import com.mogoo.utils.Util;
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
import com.wx.platform.utils.WX_Channel_Login_Authentication;
import com.wx.platform.utils.WX_GetUserInfo_JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class KuDongConteolCenter {
	/**
	 * Built lazily by getInstance with a null check, then a second check under the class lock, so
	 * only one instance is ever made.
	 */
	private static KuDongConteolCenter instance;
	private Activity context;
	/**
	 * Set by initSDK and read by every other method. Its server id may be replaced by
	 * showChargePage before an order is made.
	 */
	private DGCSetting DGinfo;
	private static final String TAG = "KuDongConteolCenter";
	/**
	 * Stays null until a login completes, and showChargePage refuses to pay while it is null.
	 */
	protected TokenInfo mTokenInfo;// 用户登录成功后得到的用户登录信息
	protected static final int PAY = 0;// 支付前创建订单的handler标识
	/**
	 * Set anew by each showChargePage call. Callbacks from an earlier payment still in progress
	 * then go to the newest listener.
	 */
	private WXCallBackListener.OnPayProcessListener onPayProcessListener;

	private KuDongConteolCenter() {

	}

	public static KuDongConteolCenter getInstance() {
		if (instance == null) {
			synchronized (KuDongConteolCenter.class) {
				if (instance == null) {
					instance = new KuDongConteolCenter();
				}
			}
		}
		return instance;
	}

	/**
	 * The listener is called once, when the channel SDK finishes its init callback.
	 */
	public void initSDK(final Activity ctx, DGCSetting DGconfig, int screenOrientation,
			final WXCallBackListener.OnInitializeListener listener) {
		this.context = ctx;
		DGinfo = DGconfig;
		boolean isFullmode = false;
		// Landscape selects full mode and any other orientation does not.
		if (DGinfo.getScreenOrientation() == DGCSetting.SCREEN_ORIENTATION_LANDSCAPE) {
			isFullmode = true;
		}
		MGBaseAbstract baseMogoo = MGBaseAbstract.getInstance(
				com.mogoo.mg.Mogoo.class, ctx, DGinfo.getAppId(),
				DGinfo.getAppKey());
		baseMogoo.mgInit(ctx, isFullmode, new MGCallbackListener() {
			public void callback(int resultcode, String resultMessage) {
				// Code 200 reports 1, any other code reports 2.
				if(resultcode == 200){
					listener.onComplete(WXInitReturnCode.WX_FLAG_NORMAL);
				} else {
					listener.onComplete(WXInitReturnCode.WX_FLAG_FORCE_CLOSE);
				}
				System.out.println(resultMessage);
			}
		});
	}

	/**
	 * Uses the Activity stored by initSDK rather than ctx, so initSDK must have run.
	 */
	public void showLoginView(Activity ctx, String extra_csskin,
			final WXCallBackListener.LoginListener loginListener) {
		MGBaseAbstract baseMogoo = MGBaseAbstract.getInstance(
				com.mogoo.mg.Mogoo.class, context, DGinfo.getAppId(),
				DGinfo.getAppKey());
		baseMogoo.mgLogin(context, new DialogListener() {
			@Override
			public void onCannel() {
				Util.alert(context, "取消登录");
				loginListener.onCallBack(4);
			}

			@Override
			public void onComplete(Bundle values) {
				// The token fields come from values the SDK saved in shared preferences, while the
				// id and token sent for authentication come from the result bundle.
				mTokenInfo = new TokenInfo();
				mTokenInfo.setAccessToken(Util.getValueFromSharedPreferencesSave("mg_prefix_token", context));
				mTokenInfo.setId(Util.getValueFromSharedPreferencesSave("mg_prefix_mid", context));
				mTokenInfo.setName(Util.getValueFromSharedPreferencesSave("mg_prefix_username", context));
				String MG_LOGIN_MGID = values.getString("mg_prefix_mid");
				String MG_LOGIN_TOKEN = values.getString("mg_prefix_token");
				WX_Channel_Login_Authentication.getInstance().getRAW_KuDong(MG_LOGIN_MGID, MG_LOGIN_TOKEN);
				// The game gets the JSON built from mTokenInfo before the SDK is given the server
				// id and before the login is recorded in Play800Data.
				String resjson = WX_GetUserInfo_JsonUtils.getInstance().KuDongMogoo_UserInfo_ThirdParty_Processor(mTokenInfo);
				loginListener.onLoginSucceeded(resjson, "", WXBaseInfo.gPlatformId, String.valueOf(DGinfo.getServerId()));
				MGBaseAbstract baseMogoo = MGBaseAbstract.getInstance(com.mogoo.mg.Mogoo.class, context, DGinfo.getAppId(), DGinfo.getAppKey());
				baseMogoo.mgSendCpSid(context, Util.getValueFromSharedPreferencesSave("mg_prefix_mid", context), String.valueOf(DGinfo.getServerId()));
				Play800Data.getInstance().onLogin(Util.getValueFromSharedPreferencesSave("mg_prefix_mid", context));
			}

			@Override
			public void onMogooError(MogooError e) {
				Util.alert(context, "onMogooError:" + e.getMErrorMessage());
				loginListener.onCallBack(4);
			}

			@Override
			public void onError(DialogError e) {
				Util.alert(context, "onError:" + e.getMessage());
				loginListener.onCallBack(4);
			}
		});
	}

	public void showChargePage(Activity ctx, final PayInfo payInfo,
			WXCallBackListener.OnPayProcessListener onPayProcessListener) {
	}

	public void showChargePage(Activity ctx, final PayInfo payInfo,
			int productPara, WXCallBackListener.OnPayProcessListener onPayProcessListener) {
		// Without a login the pay listener gets 3 and no order is made.
		if (mTokenInfo == null) {
			Log.i(TAG, "酷动未登录");
			onPayProcessListener.OnCallBack(3, payInfo.getOrderId(), String.valueOf(DGinfo.getServerId()), "", "");
			return;
		}
		try {
			// For example, a serverId of "7" while DGinfo holds 3 sets DGinfo to 7, so every later
			// callback reports "7". A non-numeric id throws and is caught and logged, and payment
			// goes on with the old id.
			if (payInfo.getServerId() != null) {
				int mServicedId = Integer.valueOf(payInfo.getServerId());// 获取当前区服Id
				if (DGinfo.getServerId() != mServicedId) { // 服务器Id不一致时更新服务器Id
					DGinfo.setServerId(mServicedId);
				}
			}
		} catch (Exception e) {
			Log.i(TAG, "SDK创建订单前换服务器id失败");
		}
		// Must be stored before Create_Orader, because the order and payment callbacks read this
		// field.
		this.onPayProcessListener = onPayProcessListener;
		Create_Orader(payInfo, productPara);
	}

	/**
	 * Logs out of the channel SDK. The game's callback gets 2 on either kind of error and 1 on
	 * completion.
	 */
	public void exit(Activity ctx, int showType,
			final WXCallBackListener.OnCallBackfunction onCallBackfunction) {
		MGBaseAbstract baseMogoo = MGBaseAbstract.getInstance(com.mogoo.mg.Mogoo.class, context, DGinfo.getAppId(), DGinfo.getAppKey());
		baseMogoo.mgLogout(context, new ServiceListener() {
			public void onMogooError(MogooError e) {
				onCallBackfunction.OnCallBack(2);
			}

			public void onError(Error error) {
				// An error reports 2 and completion reports 1.
				onCallBackfunction.OnCallBack(2);
			}

			public void onComplete(Bundle values) {
				onCallBackfunction.OnCallBack(1);
			}
		});
	}

	/**
	 * Shows the toolbar on ctx, but the SDK instance is looked up with the Activity stored by
	 * initSDK.
	 */
	public void onCreateToolBar(Activity ctx) {
		MGBaseAbstract baseMogoo = MGBaseAbstract.getInstance(com.mogoo.mg.Mogoo.class, context, DGinfo.getAppId(), DGinfo.getAppKey());
		baseMogoo.mgShowToolbar(ctx);
	}

	public void onToolRecycle(Activity ctx) {
		MGBaseAbstract baseMogoo = MGBaseAbstract.getInstance(com.mogoo.mg.Mogoo.class, context, DGinfo.getAppId(), DGinfo.getAppKey());
		baseMogoo.mgHideToolbar(ctx);
	}

	// 酷动官方支付
	private void Start_Pay(final Activity context, final PayInfo payInfo,
			int pric) {
		// Reached only from the handler after the server order is made. The user id, name and game
		// id come from values the SDK saved at login, and the order id travels in eif.
		PaymentTO paymentInfo = new PaymentTO();
		paymentInfo.uid = Util.getValueFromSharedPreferencesSave(
				"mg_prefix_mid", context);
		paymentInfo.usn = Util.getValueFromSharedPreferencesSave(
				"mg_prefix_username", context);
		paymentInfo.gid = Util.getValueFromSharedPreferencesSave(
				"mg_prefix_gameid", context);
		paymentInfo.sid = String.valueOf(DGinfo.getServerId());
		paymentInfo.eif = payInfo.getOrderId();
		paymentInfo.nickname = payInfo.getRoleName() == null ? "nick" : payInfo
				.getRoleName();
		paymentInfo.fixedmoney = "1";
		// Fen to yuan with the fen kept: a pric of 600 gives paymoney "6", 650 gives "6.5" and 99
		// gives "0.99", while Create_Orader sends the full 650 as the amount.
		paymentInfo.paymoney = java.math.BigDecimal.valueOf(pric, 2).stripTrailingZeros().toPlainString();
		MGBaseAbstract baseMogoo = MGBaseAbstract.getInstance(
				com.mogoo.mg.Mogoo.class, context, DGinfo.getAppId(),
				DGinfo.getAppKey());
		baseMogoo.mgPayment(context, paymentInfo, new PaymentListener() {
			public void onMogooError(MogooError e) {
				onPayProcessListener.OnCallBack(2, payInfo.getOrderId(),
						String.valueOf(DGinfo.getServerId()), "", "");
			}

			public void onError(Error error) {
				onPayProcessListener.OnCallBack(2, payInfo.getOrderId(),
						String.valueOf(DGinfo.getServerId()), "", "");
			}

			public void onComplete(Bundle values) {
				// The state value picks the result. "success" also reports the charge through
				// PayHandler before the game gets 1, "fail" and "back" both report 2, and any
				// other state reports nothing.
				if("success".equals(values.getString("state"))){
					PayHandler(payInfo);
					onPayProcessListener.OnCallBack(1, payInfo.getOrderId(),
							String.valueOf(DGinfo.getServerId()), "", "");
				}
				else if("fail".equals(values.getString("state"))){
					onPayProcessListener.OnCallBack(2, payInfo.getOrderId(),
							String.valueOf(DGinfo.getServerId()), "", "");
				}
				else if("back".equals(values.getString("state"))){
					onPayProcessListener.OnCallBack(2, payInfo.getOrderId(),
							String.valueOf(DGinfo.getServerId()), "", "");
				}
			}
		});
	}

	// play800充值通知
	private void PayHandler(PayInfo payInfo) {
		// Records the charge in Play800Data, then posts the order id under the name "orderid" to
		// the client pay-success endpoint. The query string from WXConfig is appended to the URL.
		Play800Data.getInstance().onChargeSuccess(payInfo.getOrderId());

		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();

		pairs.add(new NameValuePair() {

			@Override
			public String getValue() {
				return payInfo.getOrderId();
			}

			@Override
			public String getName() {
				return "orderid";
			}
		});
		SdkHttpTask task = new SdkHttpTask(context);
		String parameter = WXConfig.getParameter(context);
		String url = "https://www.play800.cn/sdk/clientpaysuccess?" + parameter;
		// The response and cancellation are ignored, so the game's result does not wait on this
		// post.
		task.doPost(new SdkHttpListener() {

			@Override
			public void onResponse(String content) {

			}

			@Override
			public void onCancelled() {

			}
		}, pairs, url);
	}

	// 支付前创建订单
	private void Create_Orader(final PayInfo payInfo, final Integer pric) {
		// Copies the PayInfo fields into the order request. Only the amount comes from pric rather
		// than payInfo.
		WX_Pay_OraderInfo info = new WX_Pay_OraderInfo();
		info.setOrderId(payInfo.getOrderId());
		info.setServerId(payInfo.getServerId());
		info.setExtraInfo(payInfo.getExtraInfo());
		info.setRoleId(payInfo.getRoleId());
		info.setRoleName(payInfo.getRoleName());
		info.setGrade(payInfo.getGrade());
		info.setAmount(pric + "");
		info.setSubject(payInfo.getSubject());
		info.setDesc(payInfo.getDesc());
		info.setProductDesc(payInfo.getProductDesc());
		info.setProductName(payInfo.getProductName());
		// The progress dialog is dismissed on each path of the order callback, whether it
		// succeeds, fails or fails to parse.
		final ProgressDialog dialogOrder = ProgressUtil.show(context, "创建订单",
				"正在玩命创建订单..");
		WX_Qihoo_Create_Order createOrder = new WX_Qihoo_Create_Order(context);
		createOrder.CreateOrader(info, mTokenInfo, new InfoListener() {

			@Override
			public void onGotTokenInfo(TokenInfo tokenInfo) {

			}

			@SuppressLint("ShowToast")
			public void onGotOraderInfo(String content) {
				// An empty reply becomes result 404, which is not "0" and so takes the failure
				// branch.
				if (TextUtils.isEmpty(content)) {
					content = "{\"result\":" + 404 + "}";
				}
				JSONObject obj;
				try {
					obj = new JSONObject(content);
					if (obj != null) {
						// If the reply has no "result" key, getString throws, and the catch
						// reports the same failure as a non-zero result.
						String re = obj.getString("result");
						// On success the payment is not started here. PayInfo and pric are packed
						// into a map and sent to the handler as a PAY message.
						if ("0".equals(re)) {
							dialogOrder.dismiss();
							Message msg = handler.obtainMessage();
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("PayInfo", payInfo);
							map.put("pric", pric);
							msg.obj = map;
							msg.what = PAY;
							handler.sendMessage(msg);
						} else {
							dialogOrder.dismiss();
							AlertDialog.Builder ab = new AlertDialog.Builder(context);
							ab.setMessage("创建订单失败");
							ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							});
							ab.show();
							// The game gets 2 right after the alert is shown, without waiting for
							// the button.
							onPayProcessListener.OnCallBack(2, payInfo.getOrderId(), String.valueOf(DGinfo.getServerId()), "", "");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					dialogOrder.dismiss();
					new AlertDialog.Builder(context).setMessage("创建订单失败").setPositiveButton("确定", null).show();
					onPayProcessListener.OnCallBack(2, payInfo.getOrderId(), String.valueOf(DGinfo.getServerId()), "", "");
				}

			}
		}, "115");
	}

	/**
	 * Made with the no-argument constructor, so it is bound to the Looper of the thread that built
	 * the singleton, and Start_Pay runs on that thread. Only PAY messages are acted on.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case PAY:

				Map<String, Object> map = (Map<String, Object>) msg.obj;
				PayInfo payInfo = (PayInfo) map.get("PayInfo");
				// The map stores the boxed Integer that Create_Orader received, and it is unboxed
				// here for Start_Pay.
				int pric = (Integer) map.get("pric");
				Start_Pay(KuDongConteolCenter.this.context, payInfo, pric);
				break;

			default:
				break;
			}
		}
	};
}
