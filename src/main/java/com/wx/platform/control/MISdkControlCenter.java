/*
 * Connects the game to the Xiaomi game SDK for start-up, login and payment, and reports login and
 * charge events to Play800Data. The singleton keeps three pieces of state that later calls read:
 * the activity and settings stored by initSDK, and the TokenInfo stored by a successful login. So
 * initSDK must run before login, and login must succeed before payment. A payment first creates an
 * order on the app server and, when the server answers with result "0", passes the data through a
 * Handler to Start_Pay, which opens Xiaomi's pay screen. A successful payment reports the order to
 * Play800Data and posts the order id back to the server.
 */
package com.wx.platform.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.jaldavex.play800data.Play800Data;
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
import com.wx.platform.utils.APNUtil;
import com.wx.platform.utils.ProgressUtil;
import com.wx.platform.utils.WXlog;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.ScreenOrientation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MISdkControlCenter {

	private static final String TAG = "MISdkControlCenter";
	/**
	 * Set only when Xiaomi login returns code 0; showChargePage treats null as not logged in, and
	 * Start_Pay reads the stored name.
	 */
	private TokenInfo mTokenInfo;
	/**
	 * Progress dialog shown while the app server creates an order; each branch of the reply,
	 * including the JSON error branch, dismisses it.
	 */
	private ProgressDialog dialogOrder;
	/* 支付请求代码 */
	protected static final int PAY = 0;
	private Activity cxt;
	// 单例模式
	private static MISdkControlCenter instance = null;

	/**
	 * The first call creates the shared instance under a class lock, and later calls return that
	 * same object, so all callers share its state.
	 */
	public static MISdkControlCenter getInstance() {
		if (instance == null) {
			synchronized (MISdkControlCenter.class) {
				if (instance == null) {
					instance = new MISdkControlCenter();
				}
			}
		}

		return instance;
	}

	/**
	 * Stores the activity and settings used by every later call: DGinfo supplies the server id for
	 * each pay callback, and cxt is used for dialogs and payment. The listener gets WX_FLAG_NORMAL
	 * right after MiCommplatform.Init returns, without waiting for any SDK result.
	 */
	public void initSDK(Activity context, DGCSetting setting, int flag,
			WXCallBackListener.OnInitializeListener listener) {
		DGinfo = setting;
		cxt = context;
		MiAppInfo appInfo = new MiAppInfo();
		appInfo.setAppId(setting.getAppId());
		appInfo.setAppKey(setting.getAppKey());
		appInfo.setOrientation(ScreenOrientation.vertical);

		MiCommplatform.Init(context, appInfo);
		listener.onComplete(WXInitReturnCode.WX_FLAG_NORMAL);
		// The network check runs after the init callback, so start-up is reported as complete even
		// when offline; checkNetwork has then already shown its own settings/exit dialog before
		// this toast.
		if (!checkNetwork(context)) {

			Toast.makeText(context, "请检查网络连接", Toast.LENGTH_SHORT).show();
		}

	}

	public void showLoginView(final Activity ctx,
			final String extraParam,
			final WXCallBackListener.LoginListener loginListener) {

		MiCommplatform.getInstance().miLogin(ctx,

		new OnLoginProcessListener() {
			@Override
			public void finishLoginProcess(
					int code,

					MiAccountInfo account) {
				// Only code 0 counts as a login; every other code reports 4 to the listener and
				// leaves any earlier TokenInfo in place.
				switch (code) {

				case 0:
					long uid = account.getUid();
					String nikename = account.getNikename();
					// Each successful login replaces the stored token; the numeric uid becomes its
					// id as a decimal string, e.g. uid 12345 gives "12345".
					mTokenInfo = new TokenInfo();
					mTokenInfo.setId("" + uid);
					mTokenInfo.setName(nikename);

					Play800Data.getInstance()
							.setServer(DGinfo.getServerId() + "")
							.onLogin(mTokenInfo.getId());

					// Passes the uid, nickname, the fixed platform tag "MI" and Xiaomi's session
					// id.
					loginListener.onLoginSucceeded(account.getUid() + "",
							account.getNikename(), "MI", account.getSessionId());

					break;

				default:
					loginListener.onCallBack(4);
					break;
				}

			}
		});
	}

	/**
	 * Without a logged-in token this returns code 3 at once and contacts no server; otherwise the
	 * Xiaomi purchase always uses price as its amount, whatever payInfo's own amount says.
	 */
	public void showChargePage(final Activity ctx, final PayInfo payInfo,
			final int price,
			final WXCallBackListener.OnPayProcessListener onPayProcessListener) {

		if (mTokenInfo == null) {
			onPayProcessListener.OnCallBack(3,
					payInfo.getOrderId(),DGinfo.getServerId()+"",
					"", "");

		} else {
			final MiBuyInfo buyInfo = new MiBuyInfo();
			buyInfo.setCpOrderId(payInfo.getOrderId());
			buyInfo.setCpUserInfo("test参数");
			buyInfo.setAmount(price);

			Create_Orader(onPayProcessListener, buyInfo, payInfo,price);
		}

	}

	/**
	 * Copies PayInfo into an order request and sends it with the login token and the tag "106"
	 * through WX_Qihoo_Create_Order; the result arrives in onGotOraderInfo.
	 */
	private void Create_Orader(final WXCallBackListener.OnPayProcessListener onPayProcessListener,
			final MiBuyInfo buyInfo, final PayInfo payInfo,final int price) {

		// 设置信息
		final WX_Pay_OraderInfo order = new WX_Pay_OraderInfo();
		order.setOrderId(payInfo.getOrderId());
		order.setServerId(payInfo.getServerId());
		order.setExtraInfo(payInfo.getExtraInfo());
		order.setRoleId(payInfo.getRoleId());
		order.setRoleName(payInfo.getRoleName());
		order.setGrade(payInfo.getGrade());
		
		
		// An empty PayInfo amount falls back to price, e.g. price 6 gives "6"; a non-empty amount
		// is sent as given, while buyInfo still carries price.
		if(TextUtils.isEmpty(payInfo.getAmount())){
			
			order.setAmount(price+"");
		}else {
			
			order.setAmount(payInfo.getAmount());
			
			WXlog.i(TAG,"传入了payInfo.setAmount()，使用Amount作为金额传给应用服务器创建订单");
			
		}
		
		order.setSubject(payInfo.getSubject());
		order.setDesc(payInfo.getDesc());
		order.setProductDesc(payInfo.getProductDesc());
		order.setProductName(payInfo.getProductName());

		final WX_Qihoo_Create_Order createOrder = new WX_Qihoo_Create_Order(
				cxt);
		dialogOrder = ProgressUtil.show(cxt, "SdkCenter", "正在创建订单！");

		createOrder.CreateOrader(order, mTokenInfo, new InfoListener() {

			@Override
			public void onGotTokenInfo(TokenInfo tokenInfo) {

			}

			@Override
			public void onGotOraderInfo(String jsoninfo) {
				// An empty reply is turned into result 404, so it takes the failure branch with
				// its alert instead of failing in JSON parsing.
				if (TextUtils.isEmpty(jsoninfo))
					jsoninfo = "{\"result\":404}";
				try {

					JSONObject json = new JSONObject(jsoninfo);
					// Only a "result" equal to "0" starts payment; a reply with no "result" key
					// throws JSONException and ends in the catch branch with code 2.
					if (json != null
							&& "0".equals(json.getString("result"))) {

						dialogOrder.dismiss();

						// The map keys "pric", "buyInfo", "onPayProcessListener" and "payInfo"
						// must match what handleMessage reads back. Sending a message makes
						// Start_Pay run on the thread of the looper that the handler was bound to
						// when the singleton was built.
						Message msg = handler.obtainMessage();
						Map map = new HashMap();
						map.put("pric", price);
						map.put("buyInfo", buyInfo);
						map.put("onPayProcessListener", onPayProcessListener);
						map.put("payInfo", payInfo);
						msg.obj = map;
						msg.what = PAY;
						handler.sendMessage(msg);
					} else {
						dialogOrder.dismiss();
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
						onPayProcessListener.OnCallBack(2, payInfo.getOrderId(), DGinfo.getServerId() + "", "", "");

					}

				} catch (JSONException e) {

					e.printStackTrace();
					dialogOrder.dismiss();
					onPayProcessListener.OnCallBack(2, payInfo.getOrderId(), DGinfo.getServerId() + "", "", "");
				}

			}

		}, "106");

	}

	/**
	 * Unpacks the map before checking msg.what, so every message sent here must carry the map
	 * built in onGotOraderInfo; "pric" must hold an Integer to unbox.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Map maps = (Map) msg.obj;
			MiBuyInfo buyInfo = (MiBuyInfo) maps.get("buyInfo");
			int price = (Integer) maps.get("pric");
			final WXCallBackListener.OnPayProcessListener onPayProcessListener = (WXCallBackListener.OnPayProcessListener) maps
					.get("onPayProcessListener");
			final PayInfo payInfo = (PayInfo) maps.get("payInfo");

			switch (msg.what) {
			case PAY:

				Start_Pay(cxt, onPayProcessListener, buyInfo, price, payInfo);

				break;

			default:
				break;
			}
		}
	};

	/**
	 * Null until initSDK runs; login success and every pay callback read the server id from it.
	 */
	private DGCSetting DGinfo;

	public void showChargePage(final Activity ctx, final PayInfo payInfo,
			final WXCallBackListener.OnPayProcessListener onPayProcessListener) {
		final MiBuyInfo miBuyInfo = new MiBuyInfo();
		miBuyInfo.setProductCode(payInfo.getProductName());
		miBuyInfo.setCount(payInfo.getGoodsCount());
		miBuyInfo.setCpOrderId(payInfo.getOrderId());

	}

	/**
	 * Reports the charge request first, using the same amount rule as the order: an empty amount
	 * uses price, otherwise Integer.valueOf parses payInfo's amount, which throws for a value such
	 * as "6.00".
	 */
	private void Start_Pay(final Activity ctx,
			final WXCallBackListener.OnPayProcessListener onPayProcessListener,
			final MiBuyInfo buyInfo, int price, final PayInfo payInfo) {

		Play800Data
				.getInstance()
				.setServer(DGinfo.getServerId() + "")
				.onChargeRequest(
						mTokenInfo.getName(),
						payInfo.getOrderId(),
						payInfo.getDesc(),
						Integer.valueOf(TextUtils.isEmpty(payInfo.getAmount()) ? price + ""
								: payInfo.getAmount()));

		// Result codes: 0 reports success to the server, then code 1; -18004 or -12 show a cancel
		// toast and code 2; -18006 only shows a toast; -102 gives code 3; -18003 gives code 2. Any
		// other code gets neither a toast nor a callback.
		MiCommplatform.getInstance().miUniPay(ctx, buyInfo,
				new OnPayProcessListener() {
					@Override
					public void finishPayProcess(
							int code) {
						if (code == 0) {
							// 成功
							PayHandler(payInfo);

							onPayProcessListener.OnCallBack(
									1,
									payInfo.getOrderId(),
									DGinfo.getServerId()+"", "", "");

						} else if (code == -18004
								|| code == -12) {

							Toast.makeText(ctx, "取消购买", Toast.LENGTH_SHORT)
									.show();
							// 取消购买
							onPayProcessListener.OnCallBack(2, payInfo.getOrderId(), DGinfo.getServerId() + "", "", "");
						} else if (code == -18006) {

							Toast.makeText(ctx, "正在执行 不要重复操作",
									Toast.LENGTH_SHORT).show();

							// 正在执行 不要重复点击购买
						} else if (code == -102) {

							Toast.makeText(ctx, "您还没有登录，请先登录",
									Toast.LENGTH_SHORT).show();

							// 未登录
							onPayProcessListener.OnCallBack(3, payInfo.getOrderId(), DGinfo.getServerId() + "", "", "");
						} else if (code == -18003) {

							// 购买失败
							Toast.makeText(ctx, "购买失败", Toast.LENGTH_SHORT)
									.show();
							onPayProcessListener.OnCallBack(2, payInfo.getOrderId(), DGinfo.getServerId() + "", "", "");

						}

					}
				});
	}

	/**
	 * Reports the charge success to Play800Data, then POSTs the order id as "orderid" to the app
	 * server's client-pay-success endpoint, with WXConfig parameters added to the query. The
	 * response and cancellation are ignored, so the code 1 callback does not depend on this
	 * request.
	 */
	private void PayHandler(final PayInfo payInfo) {

		Play800Data.getInstance().onChargeSuccess(payInfo.getOrderId());
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair() {

			@Override
			public String getValue() {
				return payInfo.getOrderId();
			}

			@Override
			public String getName() {

				return "orderid";
			}

		});
		SdkHttpTask mHttpTask = new SdkHttpTask(cxt);
		String clientpaysuccess = "http://www.sdk-center.example/sdk/clientpaysuccess?"
				+ WXConfig.getParameter(cxt);
		SdkHttpListener sl = new SdkHttpListener() {
			@Override
			public void onResponse(String jsonstr) {

			}

			@Override
			public void onCancelled() {

			}
		};
		mHttpTask.doPost(sl, params, clientpaysuccess);

	}

	/**
	 * Returns at once, without waiting for the user: false after showing the dialog when APNUtil
	 * finds no network, true otherwise. "设置" opens the system settings with request code 0, and
	 * "退出" ends the whole process with System.exit(0).
	 */
	public boolean checkNetwork(final Activity ctx) {

		if (!APNUtil.isNetworkAvailable(ctx)) {

			AlertDialog.Builder ab = new AlertDialog.Builder(ctx);

			ab.setMessage("网络未连接,请设置网络");

			ab.setPositiveButton("设置", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					Intent intent = new Intent(Settings.ACTION_SETTINGS);
					ctx.startActivityForResult(intent, 0);
				}
			});

			ab.setNegativeButton("退出", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					System.exit(0);
				}
			});

			ab.show();
			return false;
		}
		return true;

	}
}
