/*
 * Bridges the game's WX callback interface to DkPlatform. initSDK stores the Activity in ctx and
 * reports success at once. showLoginView registers a floating-window callback for account
 * switching, opens the login screen, and keeps the user id in UID on success. showChargePage first
 * registers the order with the order server under code "101", using a TokenInfo built from UID;
 * only when the server answers result "0" does it post a PAY message whose map holds every payment
 * argument. handler unpacks that map and Pay_start opens the recharge screen; a successful
 * recharge is posted to the pay-success endpoint before the listener is told.
 */
package com.wx.platform.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.duoku.platform.DkPlatform;
import com.duoku.platform.DkPlatformSettings;
import com.duoku.platform.IDKSDKCallBack;
import com.duoku.platform.ui.DKContainerActivity;
import com.duoku.platform.ui.DKPaycenterActivity;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DKSdkControlCenter {

	/**
	 * Rebuilt by each Create_Orader call and holds only the id taken from UID.
	 */
	private TokenInfo mTokenInfo;
	private static DKSdkControlCenter instance;
	private static final String TAG = "UCSdkControlCenter";
	/**
	 * Activity saved by initSDK. handler, order creation and the pay-success post all use it.
	 */
	private Activity ctx;
	/**
	 * User id from the last successful login; null before any login succeeds.
	 */
	private String UID;
	protected static final int PAY = 0;

	/**
	 * Lazily creates the single instance without locking.
	 */
	public static DKSdkControlCenter getInstance() {

		if (instance == null) {

			instance = new DKSdkControlCenter();
		}
		return instance;

	}
	
	/**
	 * 初始化SDK;
	 * 
	 * @param activity
	 * @param wxappInfo
	 * @param transactionId
	 * @param listener
	 */

	public void initSDK(Activity activity, DGCSetting wxappInfo,
			int transactionId, WXCallBackListener.OnInitializeListener listener) {
		this.ctx = activity;

		// Settings for DkPlatform.init. The version name and portrait orientation are fixed
		// constants, not read from wxappInfo.
		DkPlatformSettings appInfo = new DkPlatformSettings();
		appInfo.setGameCategory(DkPlatformSettings.GameCategory.ONLINE_Game);

		appInfo.setAppid(wxappInfo.getAppId());
		appInfo.setAppkey(wxappInfo.getAppKey());
		appInfo.setmVersionName("2.0.0.2"); // 游戏版本
		appInfo.setOrient(DGCSetting.SCREEN_ORIENTATION_PORTRAIT); // 游戏横竖屏

		DkPlatform.init(ctx, appInfo);
		// Success is reported as soon as init returns, with no result taken from the platform.
		listener.onComplete(WXInitReturnCode.WX_FLAG_NORMAL);

	}

	/**
	 * 获取充值的Intent
	 * 
	 * @param act
	 * @param amount
	 * @param exchangeRatio
	 * @param strGamebiName
	 * @param strOrderId
	 * @param strPayDesc
	 * @return
	 */
	private Intent getRechargeIntent(Activity act, String amount,
			int exchangeRatio, String strGamebiName, String strOrderId,
			String strPayDesc) {
		// Pay_start passes desc as strGamebiName and extraInfo as strPayDesc, so cp_gamebi_name
		// carries the payment description and cp_pay_desc carries the extra info.
		Intent intent = null;
		Bundle extras = null;

		extras = new Bundle();

		// Function code 2001 selects recharge; getLoginIntent uses 1001 for login.
		extras.putInt("function_code", 2001);

		/* 充值金额 */
		extras.putString("cp_amount", amount + "");

		/* 兑换比例 */
		extras.putString("cp_exchange_ratio", exchangeRatio + "");

		/* 此次交易的CP订单号 */
		extras.putString("cp_order_id", strOrderId);

		/* 此次交易的描述 */
		extras.putString("cp_pay_desc", strPayDesc);

		/* CP游戏币名称 */
		extras.putString("cp_gamebi_name", strGamebiName);

		intent = new Intent(act, DKPaycenterActivity.class);
		intent.putExtras(extras);

		return intent;
	}

	/**
	 * Built with the no-argument constructor, so messages run on the Looper of the thread that
	 * first calls getInstance.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every key is read before the switch. The map only ever comes from Create_Orader, and
			// exchangeRatio is unboxed from the Integer stored there.
			@SuppressWarnings("unchecked")
			Map<String, Object> mapdata = (Map<String, Object>) msg.obj;

			PayInfo payInfo = (PayInfo) mapdata.get("PayInfo");
			WXCallBackListener.OnPayProcessListener onPayProcessListener = (WXCallBackListener.OnPayProcessListener) mapdata
					.get("onPayProcessListener");
			String desc = (String) mapdata.get("desc");
			int exchangeRatio = (Integer) mapdata.get("exchangeRatio");
			String strOrderId = (String) mapdata.get("strOrderId");
			String amount = (String) mapdata.get("amount");
			// Key "acv" holds the extra info, which is "none" when the PayInfo had none.
			String extraInfo = (String) mapdata.get("acv");

			

			switch (msg.what) {
			case PAY:
				Pay_start(ctx, payInfo, onPayProcessListener, desc,
						exchangeRatio, strOrderId, amount, extraInfo);
				break;

			default:
				break;
			}
		}

	};

	/**
	 * 显示计费界面,价格单位为分，也就 是1分钱；
	 * 
	 * @param ctx
	 * @param payInfo
	 * @param onPayProcessListener
	 */
	public void showChargePage(Activity ctx, final PayInfo payInfo,
			int price, final WXCallBackListener.OnPayProcessListener onPayProcessListener) {

		final String desc = payInfo.getDesc();
		final int exchangeRatio = payInfo.getExchangeRatio();
		final String strOrderId = payInfo.getOrderId();
		String extraInfo = payInfo.getExtraInfo();

		// Null extra info becomes "none" before it reaches the recharge screen; the order record
		// still takes payInfo.getExtraInfo() as it is.
		if (extraInfo == null) {
			extraInfo = "none";
		}
		// The price in fen travels as text in the amount argument and reaches only the recharge
		// screen; the order record takes payInfo.getAmount() instead.
		Create_Orader(payInfo, onPayProcessListener, desc, exchangeRatio,
				strOrderId, price+"", extraInfo);
	}

	private void Pay_start(Activity ctx, final PayInfo payInfo,
			final WXCallBackListener.OnPayProcessListener onPayProcessListener, String desc,
			int exchangeRatio, String strOrderId, String amount, String extraInfo) {

		// Opens the recharge screen; its callback receives a JSON string.
		DkPlatform
				.invokeActivity(
						ctx,
						getRechargeIntent(ctx, amount, exchangeRatio, desc,
								strOrderId, extraInfo), new IDKSDKCallBack() {

							@Override
							public void onResponse(String payResult) {
								/* 打印支付的详细结果信息 */
								System.out.println("DKparamString:"
										+ payResult);
								int mStateCode;
								String mOrderId = null;
								try {
									JSONObject jsonObject = new JSONObject(
											payResult);
									mStateCode = jsonObject.getInt("state_code");
									String message = jsonObject
											.getString("message");
									// A null or missing cp_order_id becomes an empty string. This
									// id, not the one in payInfo, is what the listener receives.
									if (jsonObject.isNull("cp_order_id")) {
										mOrderId = "";
									} else {
										mOrderId = jsonObject
												.getString("cp_order_id");
									}

									System.out.println(mOrderId);
									
									
									// state_code 0 is success (listener code 1) and -1 is failure
									// (code 2); other codes, and any parse error, reach no
									// listener.
									if(mStateCode==0){
										
										PayHandler(payInfo);
										onPayProcessListener.OnCallBack(
												1,
												mOrderId,
												payInfo.getServerId(),
												payInfo.getExtraInfo(), "");
										
									}else if(mStateCode==-1){
										
										onPayProcessListener.OnCallBack(
												2,
												mOrderId,
												payInfo.getServerId(),
												payInfo.getExtraInfo(), "");
										
									}

								} catch (Exception e) {

									e.printStackTrace();
								}

							}
						});

	}
	
	/**
	 * Runs after a successful recharge and posts the order id as the single "orderid" form field
	 * to the pay-success endpoint; the response is ignored.
	 */
	private void PayHandler(PayInfo payInfo){
		
		ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
        data.add(new NameValuePair() {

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
		String url = "http://www.paycenter.example/sdk/clientpaysuccess?"
				+ WXConfig.getParameter(ctx);
		task.doPost(new SdkHttpListener() {
			@Override
			public void onResponse(String response) {

			}

			@Override
			public void onCancelled() {

			}
		}, data, url);
	}

	/**
	 * Registers the order before payment. Every payment argument is carried into the handler
	 * message because the handler has no other access to them.
	 */
	private void Create_Orader(final PayInfo payInfo,
			final WXCallBackListener.OnPayProcessListener onPayProcessListener,
			final String desc, final int exchangeRatio,
			final String strOrderId, final String amount, final String extraInfo) {

		WX_Pay_OraderInfo wx_oraderInfo = new WX_Pay_OraderInfo();
		wx_oraderInfo.setOrderId(payInfo.getOrderId());
		wx_oraderInfo.setServerId(payInfo.getServerId());
		wx_oraderInfo.setExtraInfo(payInfo.getExtraInfo());
		wx_oraderInfo.setRoleId(payInfo.getRoleId());
		wx_oraderInfo.setRoleName(payInfo.getRoleName());
		wx_oraderInfo.setGrade(payInfo.getGrade());
		wx_oraderInfo.setAmount(payInfo.getAmount());
		wx_oraderInfo.setSubject(payInfo.getSubject());
		wx_oraderInfo.setDesc(payInfo.getDesc());
		wx_oraderInfo.setProductDesc(payInfo.getProductDesc());
		wx_oraderInfo.setProductName(payInfo.getProductName());

		// The token holds only UID, which ties the order to the last logged-in user.
		this.mTokenInfo = new TokenInfo();
		mTokenInfo.setId(this.UID);

		WX_Qihoo_Create_Order wxcreatoder = new WX_Qihoo_Create_Order(ctx);
		final ProgressDialog dialogOrder = ProgressUtil.show(ctx, "创建订单",
				"正在玩命创建订单..");
		wxcreatoder.CreateOrader(wx_oraderInfo, this.mTokenInfo,
				new InfoListener() {

					@Override
					public void onGotTokenInfo(TokenInfo tokeninfo) {

					}

					@Override
					public void onGotOraderInfo(String orderInfo) {

						// An empty reply becomes result 404, so it takes the failure path.
						if (TextUtils.isEmpty(orderInfo)) {
							orderInfo = "{\"result\":404}";
						}
						try {
							JSONObject jsondata = new JSONObject(orderInfo);
							if (jsondata != null
									&& "0".equals(jsondata.getString("result"))) {

								dialogOrder.dismiss();

								// Payment is started through handler rather than from inside this
								// callback.
								Message message = handler.obtainMessage();
								Map<String, Object> mapdata = new HashMap<String, Object>();
								mapdata.put("PayInfo", payInfo);
								mapdata.put("onPayProcessListener",
										onPayProcessListener);
								mapdata.put("desc", desc);
								mapdata.put("exchangeRatio", exchangeRatio);
								mapdata.put("strOrderId", strOrderId);
								mapdata.put("amount", amount);
								mapdata.put("acv", extraInfo);
								
								message.obj = mapdata;
								message.what = PAY;
								handler.sendMessage(message);

							} else {

								// On a rejected order an alert is shown and the listener gets code
								// 2.
								dialogOrder.dismiss();

								AlertDialog.Builder ab = new AlertDialog.Builder(
										ctx);
								ab.setMessage("创建订单失败");
								ab.setPositiveButton("确定",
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

							// An unparsable reply also reports code 2, but shows no alert.
							e.printStackTrace();
							dialogOrder.dismiss();
							onPayProcessListener.OnCallBack(2, payInfo.getOrderId(), payInfo.getServerId(), payInfo.getExtraInfo(), "");
						}
					}
				}, "101");
	}

	/**
	 * 退出游戏
	 * 
	 * @param ctx
	 * @param flag
	 * @param onCallBackfunction
	 */
	public void exit(Activity ctx, int flag,
			WXCallBackListener.OnCallBackfunction onCallBackfunction) {

		// Reports 1 at once without calling the platform; ctx and flag are not used.
		onCallBackfunction.OnCallBack(1);

	}

	/**
	 * 设置切换账号监听
	 * @param loginListener
	 */
	private void setDkSuspendWindowCallBack(final WXCallBackListener.LoginListener loginListener) {
		// showLoginView registers this before it opens the login screen.
		IDKSDKCallBack dksdkCallBack = new IDKSDKCallBack() {
			@Override
			public void onResponse(String suspendWindowEvent) {
				System.out.println("切换1：" + suspendWindowEvent);
				// Stays 0 when the event is not valid JSON, which matches no case.
				int _stateCode = 0;
				// 在此处处理切换账号事件
				try {
					JSONObject jsObj = new JSONObject(suspendWindowEvent);
					_stateCode = jsObj.getInt("state_code");
				} catch (Exception e) {
					e.printStackTrace();
				}

				// 2005 is passed on as listener code 2.
				if (_stateCode == 2005) {
					loginListener.onCallBack(2);
				}
			}
		};
		DkPlatform.setDKSuspendWindowCallBack(dksdkCallBack);
	}

	/**
	 * showLoginView
	 * 
	 * @param ctx
	 * @param exinfo
	 * @param loginListener
	 */
	public void showLoginView(Activity ctx, String exinfo,
			final WXCallBackListener.LoginListener loginListener) {

		setDkSuspendWindowCallBack(loginListener);
		DkPlatform.invokeActivity(ctx, getLoginIntent(ctx),
				new IDKSDKCallBack() {

					@Override
					public void onResponse(String loginResult) {

						System.out.println(loginResult);
						// If state_code cannot be read the state stays 0 and no branch runs. If a
						// later field is missing, the values after it stay null.
						int _loginState = 0;
						String _userName = null;
						String _userId = null;
						String _userSessionId = null;
						try {
							JSONObject jsonObj = new JSONObject(loginResult);
							_loginState = jsonObj.getInt("state_code");
							_userName = jsonObj.getString("user_name");
							_userId = jsonObj.getString("user_id");
							_userSessionId = jsonObj
									.getString("user_sessionid");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// 1021 is success: the id, name and session id go to onLoginSucceeded and
						// code 1 follows. UID is set after both callbacks, so code inside them
						// still sees the previous UID.
						if (1021 == _loginState) {
							loginListener.onLoginSucceeded(_userId + "",
									_userName, WXBaseInfo.gPlatformId,
									_userSessionId);
							// 登陆成功回调
							loginListener.onCallBack(1);
							UID = _userId;
						} else if (_loginState == 1106) {
							// 1106 also sends code 1, and 1004 sends code 4, without calling
							// onLoginSucceeded.
							loginListener.onCallBack(1);
						} else if (_loginState == 1004) {
							loginListener.onCallBack(4);
						}

					}
				});

	}

	/**
	 * 获取登陆的Intent
	 * 
	 * @param act
	 *            发起跳转的Activity
	 * @return Intent 跳转的Intent
	 */
	public Intent getLoginIntent(Activity act) {
		Intent intent = null;
		Bundle extras = null;

		extras = new Bundle();
		extras.putInt("function_code", 1001 /* 常量1001 函数功能为登录 */);
		intent = new Intent(act, DKContainerActivity.class);
		intent.putExtras(extras);

		return intent;
	}

}
