/*
 * Connects the ITSAPI SDK to the platform's WXCallBackListener callbacks through one lazily
 * created instance. initSDK must run first, because it stores the activity and DGCSetting that
 * later calls use for dialogs, the login view and server ids. A successful login fills mtokenInfo,
 * and showChargePage requires it. A charge then creates an order on the game server and passes
 * success to the handler, which opens the wallet payment. When that page closes, a thread polls
 * the server every 3 seconds for the result. The float-view flag keeps showFloatView and
 * removeFloatView paired.
 */
package com.wx.platform.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.itools.paysdk.ITSAPI;
import cn.itools.paysdk.LoginRetCode;
import cn.itools.paysdk.OnClosePayViewListener;
import cn.itools.paysdk.OnLoginListener;
import cn.itools.paysdk.OnLogoutListener;

import com.jaldavex.play800data.Play800Data;
import com.wx.appserver.InfoListener;
import com.wx.appserver.TokenInfo;
import com.wx.appserver.WX_Pay_OraderInfo;
import com.wx.appserver.WX_Qihoo_Create_Order;
import com.wx.platform.WXCallBackListener;
import com.wx.platform.base.model.DGCSetting;
import com.wx.platform.base.model.PayInfo;
import com.wx.platform.base.model.WXBaseInfo;
import com.wx.platform.utils.ProgressUtil;
import com.wx.platform.utils.WX_GetUserInfo_JsonUtils;
import com.wx.platform.utils.WXlog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class IToolsConteolCenter {

	private static final String TAG = "IToolsConteolCenter";
	private static IToolsConteolCenter instance = null;
	/**
	 * Set only by initSDK. Every SDK view, dialog and the handler's Start_Pay call use this
	 * activity rather than the ctx arguments the public methods receive.
	 */
	private Activity context;
	/**
	 * Replaced on each showChargePage call, so the order-creation, page-close and polling
	 * callbacks report through whichever listener was stored last.
	 */
	private WXCallBackListener.OnPayProcessListener onPayProcessListener;
	/**
	 * Null until a login or registration succeeds. showChargePage refuses to pay while it is null,
	 * and Create_Orader reads the user name from it.
	 */
	private TokenInfo mtokenInfo;
	/**
	 * True between the showFloatView in onCreateToolBar and the removeFloatView in onToolRecycle,
	 * so repeated calls neither show the view twice nor remove it twice.
	 */
	private boolean isFloatViewShown = false;
	/**
	 * Supplies the server id sent with the login result and with every pay callback; set by
	 * initSDK.
	 */
	private DGCSetting DGinfo;

	/**
	 * 
	 * @i.返回对象
	 */
	public static IToolsConteolCenter getInstance() {

		if (instance == null) {
			synchronized (IToolsConteolCenter.class) {

				// The null check is repeated inside the class lock so that two threads passing the
				// first check together still build only one instance.
				if (instance == null) {
					instance = new IToolsConteolCenter();
				}
			}
		}
		return instance;

	}

	private IToolsConteolCenter() {
	}

	/**
	 * @i.初始化itools sdk
	 */
	public void initSDK(Activity activity, DGCSetting appInfo, int flag,
			WXCallBackListener.OnInitializeListener listener) {
		context = activity;
		DGinfo = appInfo;
		String APP_ID = appInfo.getAppId();
		String APP_KEY = appInfo.getAppKey();
		// SDK初始化
		ITSAPI.getInstance().init(activity, APP_ID, APP_KEY);

		//程序注销监听接口
		ITSAPI.getInstance().setLogoutListener(new OnLogoutListener() {

			@Override
			public void onLogout() {
				// On an SDK logout the float view is removed and a short toast is shown on the
				// stored activity.
				ITSAPI.getInstance().removeFloatView();
				Toast.makeText(context, "程序注销", Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * @param ctx
	 * @param extraParam
	 * @param loginListener
	 * @i.唤起登陆
	 */
	public void showLoginView(Activity ctx, String extraParam,
			final WXCallBackListener.LoginListener loginListener) {
		// The view is shown on the activity stored by initSDK. Any result other than LOGIN_SUCESS
		// or REGISTER_SUCESS is reported to the listener as code 4.
		ITSAPI.getInstance().showLoginView(context, new OnLoginListener() {

			@Override
			public void onLogin(LoginRetCode code) {
				// 登录注册返回结果
				/**
				 * LOGIN_SUCESS 登陆成功 LOGIN_FAIL 登录失败 REGISTER_SUCESS 注册成功
				 * REGISTER_FAIL 注册失败
				 */
				// 登陆成功
				if (code == LoginRetCode.LOGIN_SUCESS
						|| code == LoginRetCode.REGISTER_SUCESS) {

					// 获取sessionId
					String sessionId = ITSAPI.getInstance().getSessionId();
					// 获取用户id
					String uid = ITSAPI.getInstance().getUserId();
					// 获取用户名
					String userName = ITSAPI.getInstance().getUserName();

					// Only the user id and name are kept. This token is the precondition for
					// showChargePage and the source of the order's user name.
					mtokenInfo = new TokenInfo();

					mtokenInfo.setId(uid);
					mtokenInfo.setName(userName);

					String ExtraInfo = WX_GetUserInfo_JsonUtils.getInstance()
							.ITools_UserInfo_ThirdParty_Processor(mtokenInfo);

					// The token, serialized by the JSON utility, goes to the game as extra info,
					// along with the platform id and DGinfo's server id as text.
					loginListener.onLoginSucceeded(ExtraInfo, "",
							WXBaseInfo.gPlatformId,
							DGinfo.getServerId() + "");
					
					// 上报登录统计
					Play800Data.getInstance().onLogin(uid);
					
				} else {// 登陆失败

					loginListener.onCallBack(4);
				}

			}
		});
	}

	/**
	 * @param ctx
	 * @param mPayInfo
	 * @param onPayProcessListener
	 * @i.唤起支付
	 */
	public void showChargePage(Activity ctx, PayInfo mPayInfo,
			WXCallBackListener.OnPayProcessListener onPayProcessListener) {

	}

	/**
	 * This overload carries the price in hundredths of the wallet amount. Without a prior login it
	 * reports code 3 with the order id and server id, and stops before any order is created.
	 */
	public void showChargePage(android.app.Activity ctx, PayInfo mPayInfo,
			int price, WXCallBackListener.OnPayProcessListener onPayProcessListener) {
		// 在这里加上用户向游戏服务器发起的创建订单流程，失败回调2
		this.onPayProcessListener = onPayProcessListener;
		if (mtokenInfo == null) {
			onPayProcessListener.OnCallBack(3, mPayInfo.getOrderId()+"", DGinfo.getServerId()+"", "", "");
			return;
		}

		Create_Orader(mPayInfo, price);

	}

	/**
	 * @param ctx
	 * @param nFlag
	 * @param onShowDashboardListener
	 * @i.唤起个人中心
	 */
	public void showDashboard(Activity ctx, int nFlag,
			WXCallBackListener.OnShowDashboardListener onShowDashboardListener) {

		// Reports 1 after opening the user center, or 2 without opening anything when nobody is
		// logged in.
		boolean isLogined = ITSAPI.getInstance().isLogined();

		if (isLogined) {
			ITSAPI.getInstance().showUserCenterView(context);
			onShowDashboardListener.OnCallBack(1);
		} else {
			onShowDashboardListener.OnCallBack(2);
		}

	}

	/**
	 * @param ctx
	 * @i.创建悬浮窗
	 */
	public void onCreateToolBar(Activity ctx) {
		boolean isLogined = ITSAPI.getInstance().isLogined();

		// Showing needs both a login and no view already shown; otherwise only a log line is
		// written.
		if (isLogined && !isFloatViewShown) {
			ITSAPI.getInstance().showFloatView(context);// 显示悬浮窗
			isFloatViewShown = true;
		} else {
			WXlog.i(TAG, "未登录或者浮标已显示");
		}

	}

	/**
	 * @param ctx
	 * @i.销毁悬浮窗
	 */
	public void onToolRecycle(Activity ctx) {
		if (isFloatViewShown) {
			ITSAPI.getInstance().removeFloatView();
			isFloatViewShown = false;
		} else {
			WXlog.i(TAG, "浮标未显示");
		}

	}

	/**
	 * Message code that the handler routes to Start_Pay.
	 */
	protected static final int PAY = 0;

	/**
	 * Built with the no-argument constructor, so it posts to the Looper of the thread that first
	 * creates the singleton, and order success reaches Start_Pay on that thread. The keys
	 * "PayInfo" and "pric" must match those written in Create_Orader.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case PAY:
				@SuppressWarnings("unchecked")
				Map<String, Object> map = (Map<String, Object>) msg.obj;
				PayInfo payInfo = (PayInfo) map.get("PayInfo");
				int price = (Integer) map.get("pric");
				Start_Pay(context, payInfo, price);
				break;
			}

		}

	};

	/**
	 * Does nothing unless the SDK still reports a login. The price is divided by 100 for
	 * walletPay, so 600 becomes 6.0.
	 */
	private void Start_Pay(final Activity ctx, PayInfo payInfo, int price) {
		boolean isLogined = ITSAPI.getInstance().isLogined();
		if (isLogined) {
			// 钱包支付，金额单位为元
			ITSAPI.getInstance().walletPay(ctx, payInfo.getDesc(),
					payInfo.getOrderId(),price/(float) 100,
					new OnClosePayViewListener() {

						// Closing the payment page does not confirm payment. The listener first
						// gets code 4, and the real result comes later from polling.
						@Override
						public void onClose() {
							// 支付页面关闭回调
							// 在这可以跟游戏服务器检测订单审核情况
							onPayProcessListener.OnCallBack(4,payInfo.getOrderId()+"",DGinfo.getServerId()+"","itools支付页面关闭，等待支付平台给游戏服务器发送支付成功消息，SDK会每3秒轮询是否支付成功！如成功会再调用OnCallBack","");

							//线程轮询
							if (Polling_thread == null
									|| !Polling_thread.isAlive() || !TextUtils.equals(tmpOrderid, payInfo.getOrderId())) {
								// A new poller starts when none exists, the previous one has
								// finished, or the last polled order id differs from this order.
								// Closing the page again for the same order while polling
								// continues reuses the running thread.
								Polling_thread = new Thread() {

									public void run() {

										// 轮询次数，每次间隔3秒
										int Cycle = 130;

										// 130 rounds with a 3-second sleep limit polling to about
										// 390 seconds plus request time. A round that throws still
										// sleeps and continues.
										for (int i = 0; i < Cycle; i++) {

											try {

												// Recorded on each round so the restart check above
												// can compare order ids.
												tmpOrderid = payInfo.getOrderId();
												
												HttpClient httpCLient = new DefaultHttpClient();
												HttpPost httpPost = new HttpPost(
														com.wx.common.WXConfig.serverUrl("http://www.sdk-provider.example/sdk/checkpaysuccess?"));
												List<NameValuePair> params = new ArrayList<NameValuePair>();
												// The order id is posted as a UTF-8 form field named
												// orderid.
												BasicNameValuePair paramPair = new BasicNameValuePair(
														"orderid",
														payInfo.getOrderId());
												params.add(paramPair);
												HttpEntity httpEntity = new UrlEncodedFormEntity(
														params, "UTF-8");
												httpPost.setEntity(httpEntity);

												HttpResponse httpResponse = httpCLient
														.execute(httpPost);
												// 得到返回的数据
												if (httpResponse != null
														&& !httpResponse
																.equals("")) {
													HttpEntity responseEntity = httpResponse
															.getEntity();
													if (responseEntity != null) {
														// 流
														InputStream instream = responseEntity
																.getContent();
														String RetrunValue = convertStreamToString(instream);
														// Payment counts as successful only when the body
														// parses as JSON whose result is "0". The listener
														// then gets code 1 and polling stops; any other
														// reply waits for the next round.
														if (!TextUtils
																.isEmpty(RetrunValue)
																&& "0".equals(new JSONObject(RetrunValue).optString("result"))) {
															onPayProcessListener
																	.OnCallBack(
																			1,
																			payInfo.getOrderId()+"",
																			DGinfo.getServerId()+"",
																			"",
																			"");
															break;

														}
													}

												}
											} catch (Exception e) {
												e.printStackTrace();
											}

											try {
												Thread.sleep(3000);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}

										}

									}
								};
								Polling_thread.start();
							}

						}
					});
		}
	}

	private void Create_Orader(final PayInfo mPayInfo, final int price) {
		// Copies the payment fields into the order request and takes the user name from the login
		// token. The amount is the integer price as text, so 600 becomes "600".
		WX_Pay_OraderInfo mPay_OraderInfo = new WX_Pay_OraderInfo();
		mPay_OraderInfo.setUsername(mtokenInfo.getName());
		mPay_OraderInfo.setOrderId(mPayInfo.getOrderId());
		mPay_OraderInfo.setServerId(mPayInfo.getServerId());
		mPay_OraderInfo.setExtraInfo(mPayInfo.getExtraInfo());
		mPay_OraderInfo.setRoleId(mPayInfo.getRoleId());
		mPay_OraderInfo.setRoleName(mPayInfo.getRoleName());
		mPay_OraderInfo.setGrade(mPayInfo.getGrade());
		mPay_OraderInfo.setAmount(price + "");
		mPay_OraderInfo.setSubject(mPayInfo.getSubject());
		mPay_OraderInfo.setDesc(mPayInfo.getDesc());
		mPay_OraderInfo.setProductDesc(mPayInfo.getProductDesc());

		mPay_OraderInfo.setProductName(mPayInfo.getProductName());

		WX_Qihoo_Create_Order mWX_Qihoo_Create_Order = new WX_Qihoo_Create_Order(
				context);

		// 创建订单过程提示
		final Dialog dialogOrder = ProgressUtil.show(context, "Example Games",
				"正在创建订单！");

		mWX_Qihoo_Create_Order.CreateOrader(mPay_OraderInfo, mtokenInfo,
				new InfoListener() {

					@Override
					public void onGotTokenInfo(TokenInfo Mytokeninfo) {

					}

					@Override
					public void onGotOraderInfo(String jsoninfo) {
						String json;
						// An empty reply is replaced by a result of 404 so it takes the failure
						// branch instead of failing to parse.
						if (TextUtils.isEmpty(jsoninfo)) {
							json = "{\"result\":404}";
						} else {
							json = jsoninfo;
						}

						// 返回内容
						JSONObject retJsonObject = null;

						try {
							retJsonObject = new JSONObject(json);
							if (retJsonObject != null) {
								// Only result "0" goes on: the progress dialog closes and payment
								// continues through the handler rather than inside this callback.
								if ("0"
										.equals(retJsonObject.getString("result"))) {// 0，成功

									dialogOrder.dismiss();
									Message msg = handler.obtainMessage();
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("PayInfo", mPayInfo);
									map.put("pric", price);
									msg.obj = map;
									msg.what = PAY;
									handler.sendMessage(msg);

								} else {
									// Any other result closes the progress dialog, shows an alert
									// on the stored activity and reports code 2.
									dialogOrder.dismiss();
									AlertDialog.Builder ab = new AlertDialog.Builder(
											IToolsConteolCenter.this.context);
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
									onPayProcessListener.OnCallBack(2, mPayInfo.getOrderId()+"", DGinfo.getServerId()+"", "", "");

								}

							}

						} catch (JSONException e) {
							// Unparseable JSON, or a reply without a result field (getString
							// throws), ends the same way as a refused order: an alert and code 2.
							e.printStackTrace();
							dialogOrder.dismiss();
							new AlertDialog.Builder(IToolsConteolCenter.this.context).setMessage("创建订单失败").setPositiveButton("确定", null).show();
							onPayProcessListener.OnCallBack(2, mPayInfo.getOrderId()+"", DGinfo.getServerId()+"", "", "");
						}

					}
				}, "114");
	}

	/**
	 * 
	 * @param is
	 *            输入流，读完后关闭
	 * @return
	 */
	private static String convertStreamToString(InputStream is) {
		// Lines are joined without their line breaks. On a read error the text read so far is
		// returned, and the stream is closed in every case.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * Order id most recently polled, compared with a new order id before the running poller is
	 * reused.
	 */
	private String tmpOrderid = "";
	/**
	 * The current polling thread, kept so that closing the same payment page a second time does
	 * not start another.
	 */
	private Thread Polling_thread = null;
	/**
	 * @i.界面恢复调用
	 */
	public void onResume() {
		// 生命周期代理需更新新开activity引用的context
		ITSAPI.getInstance().onResume(context);

	}

	/**
	 * @i.横屏界面暂停、离开调用
	 */
	public void onStop() {
		// 生命周期代理需更新新开activity引用的context
		ITSAPI.getInstance().onStop(context);
	}
	
	/**
	 * @i.程序退出调用
	 */
	public void onDestroy()
	{
		// Removes the SDK float view when the program exits.
		ITSAPI.getInstance().removeFloatView();
	}
}
