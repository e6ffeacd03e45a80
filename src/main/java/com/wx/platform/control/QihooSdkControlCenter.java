/*
 * Connects a game to the Matrix game-center SDK for startup, login, payment and exit, and reports
 * each step to Play800Data and to listeners the caller supplies. Login opens the SDK container
 * activity and reads an authorization code from its JSON reply. It then trades that code for a
 * TokenInfo through TokenInfoTask, which calls back onGotTokenInfo on this singleton. Payment
 * first creates an order on the app server, then posts a Handler message that opens the SDK pay
 * screen; a zero error_code then notifies a client-pay-success endpoint. The activity and token
 * saved at login are read by payment and exit, so showLoginView must succeed before either is
 * called.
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
import android.util.Log;
import android.widget.Toast;

import com.jaldavex.play800data.Play800Data;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoopay.insdk.activity.ContainerActivity;
import com.qihoopay.insdk.matrix.Matrix;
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
import com.wx.platform.utils.WX_GetUserInfo_JsonUtils;
import com.wx.platform.utils.WXlog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class QihooSdkControlCenter implements InfoListener {
	/**
	 * The one shared instance, created on the first getInstance call and reused by every later
	 * call.
	 */
	private static QihooSdkControlCenter controlCenter = null;
	/**
	 * Set only by showLoginView; later intents, dialogs, HTTP tasks and the exit screen all use
	 * this activity, not the one passed to those later calls.
	 */
	private Activity cxt;
	/**
	 * Set only by onGotTokenInfo when the access token is non-empty, and cleared when a new code
	 * exchange starts; null makes showChargePage report 3 and exit report 2.
	 */
	private TokenInfo mTokenInfo;
	private TokenInfoTask mTokenTask;
	private WXCallBackListener.LoginListener loginListener;
	/**
	 * DGCinfo and DGinfo are both assigned the same DGCSetting in initSDK; its server id goes into
	 * login, payment and Play800Data reports.
	 */
	private DGCSetting DGCinfo;
	private DGCSetting DGinfo;
	private ProgressDialog dialog;
	private ProgressDialog dialogOrder;
	protected static final String TAG = "QihooSdkControlCenter"; // Log打印TAG
	 /**
	  * Value of Message.what that makes handler call Start_Pay once the app server has created the
	  * order.
	  */
	 protected static final int PAY = 1;//创建订单

	public static QihooSdkControlCenter getInstance() {
		if (controlCenter == null) {
			synchronized (QihooSdkControlCenter.class) {
				if (controlCenter == null)
					controlCenter = new QihooSdkControlCenter();
			}
		}

		return controlCenter;
	}

	private QihooSdkControlCenter() {

	}

	private WXCallBackListener.OnPayProcessListener onPayProcessListener; // 支付回调

	public void initSDK(Activity activity, DGCSetting info, int iLogLevel,
			final WXCallBackListener.OnInitializeListener listener) {
		this.DGCinfo = info;
		this.DGinfo = info;
		final ProgressDialog pdinit = ProgressUtil.show(activity, "", "初始化");
		// The boolean passed to the SDK is true only when iLogLevel is 0.
		Matrix.init(activity, iLogLevel == 0, new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				Log.d(TAG, "matrix startup callback,result is " + data);
				Play800Data.getInstance().onActivate();
				ProgressUtil.dismiss(pdinit);
				// Success is reported whatever the SDK's data string contains; the string is only
				// logged.
				listener.onComplete(WXInitReturnCode.WX_FLAG_NORMAL);
			}
		});

	}

	public void showLoginView(Activity ctx, String extrastr,
			final WXCallBackListener.LoginListener loginListener) {
		this.cxt = ctx;
		this.loginListener = loginListener;
		// Portrait login screen with a transparent background.
		Intent intent = getLoginIntent(false, true);
		Matrix.invokeActivity(ctx, intent, new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				String authorizationCode = parseAuthorizationCode(data);
				// An empty or unparsable code reports 4; onGotAuthorizationCode then returns at
				// once because it skips empty codes, so no token request is made.
				if (TextUtils.isEmpty(authorizationCode)) {
					loginListener.onCallBack(4);
				}
				onGotAuthorizationCode(authorizationCode);
			}
		});

	}

	public void onGotAuthorizationCode(String authorizationCode) {
		if (!TextUtils.isEmpty(authorizationCode)) {
			// Dropping the old token first means a failed exchange leaves the user logged out
			// rather than on the previous account.
			clearLoginResult();

			// 通过authorizationCode换取token
			dialog = ProgressUtil.show(cxt, "DemoSdk", "正在玩命获取用户信息，请稍后..");

			// Passing this as the InfoListener routes the server's answer to onGotTokenInfo below,
			// which also dismisses the progress dialog.
			mTokenTask = TokenInfoTask.newInstance();
			mTokenTask
					.doRequest(cxt, authorizationCode, this, null, "https://www.sdk-server.example/sdk/get360token?");

		}
	}

	private void clearLoginResult() {
		mTokenInfo = null;
	}

	public void showChargePage(
			Activity ctx,
			PayInfo info,
			int pric,
			WXCallBackListener.OnPayProcessListener onPayProcessListener) {
		// Without a token no order is created and the listener gets 3 at once.
		if (mTokenInfo == null) {
			 onPayProcessListener.OnCallBack(3, info.getOrderId(), DGCinfo.getServerId()+"", "", "");
			return;
		}
		// Stored so the order-creation and pay-screen callbacks, which run later, can report back.
		this.onPayProcessListener = onPayProcessListener;
		 Create_Orader(info, pric);
	}
	
	/**
	 * Reached only from handler, after the app server has answered result "0" for the order.
	 */
	private void Start_Pay(Activity ctx,final PayInfo payInfo,final int pric) {
		// The reported amount prefers PayInfo's own amount string: an empty amount with pric 6
		// reports 6, while an amount of "12" reports 12.
		Play800Data.getInstance()
		.setServer(this.DGinfo.getServerId()+"")
		.onChargeRequest(mTokenInfo.getName(),
				payInfo.getOrderId(), payInfo.getDesc(),
				Integer.valueOf(TextUtils.isEmpty(payInfo.getAmount())?(pric + ""):payInfo.getAmount()));
		
		// The role name is overwritten with the account name, so getPayIntent sends the account
		// name as app_user_name.
		payInfo.setRoleName(mTokenInfo.getName());
		Intent intent = getPayIntent(false, true, payInfo, pric);
		// getPayIntent sets no function code, so it is added here along with the transparent
		// background.
		intent.putExtra("function_code", 2);
		intent.putExtra("login_bg_transparent", true);

		Matrix.invokeActivity(ctx, intent, new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				try {
					JSONObject object = new JSONObject(data);
					String error_code = object.getString("error_code");
					// An error_code of "0" reports 1 and notifies the app server through
					// PayHandler; any other code reports 2 with the raw JSON; a reply that fails
					// to parse reports nothing.
					if ("0".equals(error_code)) {
						if (null != onPayProcessListener) {
							onPayProcessListener.OnCallBack(1,
									payInfo.getOrderId()+ "",
									DGCinfo.getServerId()+"",
									"", "");
						}
						PayHandler(payInfo);
					} else {
						if (null != onPayProcessListener) {
							onPayProcessListener.OnCallBack(
									2,payInfo.getOrderId()+ "", DGCinfo.getServerId()+"",
									"", object.toString());
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	

	}
	public void exit(Activity ctx, int iPattern, WXCallBackListener.OnCallBackfunction listener) {

		if (mTokenInfo == null) {
			Toast.makeText(ctx, "请先登录！", Toast.LENGTH_SHORT).show();
			listener.OnCallBack(2);
			return;
		} else {
			Intent intent = getQuitIntent(false);
			// Launched from the activity saved at login, not from ctx.
			Matrix.invokeActivity(cxt, intent, new IDispatcherCallback() {
				@Override
				public void onFinished(String data) {
					try {
						JSONObject json = new JSONObject(data);
						Toast.makeText(cxt, data, Toast.LENGTH_LONG).show();
						// Only button 2 reports 1 (quit); any other choice, or a missing "which"
						// read as -1, reports 2.
						int which = json.optInt("which", -1); // 用户选择按钮
						json.optString("label"); // 用户选择按钮标签
						switch (which) {
						case 2: // 退出游戏
							listener.OnCallBack(1);
							break;
						default:
							listener.OnCallBack(2);
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	private Intent getQuitIntent(boolean landscape) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", landscape); // true为横屏，false为竖屏
		// Function code 9 opens the SDK quit screen.
		bundle.putInt("function_code", 9);
		Intent intent = new Intent(cxt, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	/**
	 * Records the charge as successful in Play800Data and posts the order id as "orderid" to the
	 * app server, with WXConfig's parameters appended to the URL; the response and cancellation
	 * are ignored.
	 */
	private void PayHandler(PayInfo payInfo){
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

		SdkHttpTask task = new SdkHttpTask(cxt);
		String url = "http://www.sdk-server.example/sdk/clientpaysuccess?"+WXConfig.getParameter(cxt);
		task.doPost(new SdkHttpListener() {

			@Override
			public void onResponse(String response) {

			}

			@Override
			public void onCancelled() {

			}
		}, params, url);
	}
	/**
	 * 解析从插件返回的数据，获取authorizationCode
	 * 
	 * @param data
	 * @return
	 */
	private String parseAuthorizationCode(String data) {
		// Stays null for empty data, a non-zero errno or any JSON error; a reply such as
		// {"errno":0,"data":{"code":"abc"}} yields "abc".
		String authorizationCode = null;
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject json = new JSONObject(data);
				int errno = json.getInt("errno");

				if (errno == 0) {
					JSONObject content = json.getJSONObject("data");
					if (content != null) {
						authorizationCode = content.getString("code");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		Log.d(TAG, "parseAuthorizationCode=" + authorizationCode);
		return authorizationCode;
	}
	
	/**
	 * Returns at once, before the user picks a button: false after showing the dialog when
	 * offline, true otherwise.
	 */
	public boolean checkNetwork(final Activity ctx) {
		if (!APNUtil.isNetworkAvailable(ctx)) {

			AlertDialog.Builder ab = new AlertDialog.Builder(ctx);
			ab.setMessage("网络未连接,请设置网络");

			ab.setPositiveButton("设置",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(
									android.provider.Settings.ACTION_SETTINGS);
							// Opens the system settings with request code 0; the result comes back
							// to ctx's onActivityResult.
							ctx.startActivityForResult(intent,
									0);
						}
					});

			ab.setNegativeButton("退出", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Ends the whole process rather than just the activity.
					System.exit(0);
				}
			});
			ab.show();
			return false;
		}else{
			return true;
		}
	}

	/**
	 * 登录
	 * 
	 * @param landscape
	 *            是否横屏显示
	 * @param bgTransparent
	 *            是否背景透明
	 * @return
	 */
	private Intent getLoginIntent(boolean landscape, boolean bgTransparent) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", landscape); // 横竖屏设置 true表示横屏
		bundle.putBoolean("login_bg_transparent", bgTransparent); // 登录界面背景是否透明
		// Function code 1 opens the SDK login screen.
		bundle.putInt("function_code", 1); // 功能码
		Intent intent = new Intent(cxt, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}
	@Override
	public void onGotTokenInfo(TokenInfo tokenInfo) {
		// An access token must be present for login to count; a null token or empty access token
		// reports 4 instead.
		if (tokenInfo != null
				&& !TextUtils.isEmpty(tokenInfo.getAccessToken())) {
			ProgressUtil.dismiss(dialog);
			mTokenInfo = tokenInfo;
			// The user JSON given to the game is built from the token's raw server data.
			String jsonData =WX_GetUserInfo_JsonUtils.getInstance().Qihoo_UserInfo_ThirdParty_Processor(mTokenInfo.getDatathis()); 

			if (loginListener != null) {
				loginListener.onLoginSucceeded( jsonData,"", WXBaseInfo.gPlatformId, DGinfo.getServerId()+ "");
			}
			Play800Data.getInstance().setServer(DGinfo.getServerId()+ "").onLogin(mTokenInfo.getId());

		}else {
			WXlog.i(TAG, "未从应用服务器上获取到token");
			ProgressUtil.dismiss(dialog);
			if (loginListener != null) {
				loginListener.onCallBack(4);
			}
		}
		
	}
	
	/**
	 * Needs mTokenInfo to be non-null; the amount always comes from pric, with a fixed rate of 100
	 * and a fixed product name and id.
	 */
	Intent getPayIntent(boolean landscape, boolean bgTransparent,PayInfo payInfo,int pric) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", landscape); // 横竖屏设置 true表示横屏
		bundle.putString("access_token", mTokenInfo.getAccessToken());
		bundle.putString("qihoo_user_id", mTokenInfo.getId());
			bundle.putString("amount", pric + "");
		bundle.putString("rate", "100"); // 人民币与游戏币的汇率
		bundle.putString("product_name", "金币");
		bundle.putString("product_id", "1");
		bundle.putString("notify_uri", payInfo.getNotifyUrl());
		bundle.putString("app_name","demosdk");
		bundle.putString("app_user_name",payInfo.getRoleName());
		bundle.putString("app_user_id", payInfo.getRoleId() );
		bundle.putString("app_order_id", payInfo.getOrderId());
		Intent intent = new Intent(cxt, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	@Override
	public void onGotOraderInfo(String jsoninfo) {
		
	}
	
	//创建订单
		private void Create_Orader(final PayInfo payInfo,final int pric) {
			// Copies the game's order fields and adds the account name from the token; the amount
			// prefers PayInfo's own amount, falling back to pric.
			WX_Pay_OraderInfo pay_OraderInfo = new WX_Pay_OraderInfo();
			pay_OraderInfo.setUsername(this.mTokenInfo.getName());
			pay_OraderInfo.setOrderId(payInfo.getOrderId());
			pay_OraderInfo.setServerId(payInfo.getServerId());
			pay_OraderInfo.setExtraInfo(payInfo.getExtraInfo());
			pay_OraderInfo.setRoleId(payInfo.getRoleId());
			pay_OraderInfo.setRoleName(payInfo.getRoleName());
			pay_OraderInfo.setGrade(payInfo.getGrade());
			if( TextUtils.isEmpty(payInfo.getAmount()) ){
				pay_OraderInfo.setAmount(pric + "");
			}else{
				pay_OraderInfo.setAmount(payInfo.getAmount());
				WXlog.i(TAG, "传入了payInfo.setAmount()，使用Amount作为金额传给应用服务器创建订单");
			}
			pay_OraderInfo.setSubject(payInfo.getSubject());
			pay_OraderInfo.setDesc(payInfo.getDesc());
			pay_OraderInfo.setProductDesc(payInfo.getProductDesc());
			pay_OraderInfo.setProductName(payInfo.getProductName());
			WX_Qihoo_Create_Order sq = new WX_Qihoo_Create_Order(cxt);
			
			// Stays on screen until the app server's order reply arrives in the listener below.
			this.dialogOrder = ProgressUtil.show(cxt, "DemoSdk", "正在创建订单！");
			sq.CreateOrader(pay_OraderInfo, this.mTokenInfo, new InfoListener() {

				@Override
				public void onGotTokenInfo(TokenInfo tokenInfo) {
					
				}

				@Override
				public void onGotOraderInfo(String json) {
					
					try {
						// An empty reply is turned into result 404 so it takes the failure path
						// below.
						if (TextUtils.isEmpty(json)) {
							json = "{\"result\":404}";
						}
						JSONObject object = new JSONObject(json);
						if( null != object ){
							String result = object.getString("result");
							// Result "0" hands PayInfo and pric to handler under the keys
							// "PayInfo" and "pric"; any other result shows an alert and reports 2,
							// and a JSON error reports 2 without an alert.
							if( "0".equals(result) ){
									dialogOrder.dismiss();
								Message msg = handler.obtainMessage();
								Map<String, Object> d = new HashMap<String, Object>();
								d.put("PayInfo", payInfo);
								d.put("pric", pric);
								msg.obj = d;
								msg.what = PAY;
								handler.sendMessage(msg);
								
							}else{
									dialogOrder.dismiss();
								AlertDialog.Builder ab = new AlertDialog.Builder(cxt);
								ab.setMessage("创建订单失败");
								ab.setPositiveButton("确定",new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {

													}
												});
								ab.show();
								onPayProcessListener.OnCallBack(2, payInfo.getOrderId(), DGCinfo.getServerId()+"", "", "");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						dialogOrder.dismiss();
						onPayProcessListener.OnCallBack(2, payInfo.getOrderId(), DGCinfo.getServerId()+"", "", "");
					}
				}
			}, "100");
		}
		
		
		
		 /**
		  * Built when the singleton is created, so handleMessage runs on that thread's looper; it
		  * unpacks the map written in Create_Orader, and pric is unboxed from Integer.
		  */
		 private Handler handler = new Handler() {

			  @Override
			  public void handleMessage(Message msg) {
			   super.handleMessage(msg);
			   Map<String, Object> d = (Map<String, Object>) msg.obj;
			   PayInfo payInfo = (PayInfo) d.get("PayInfo");
			   int pric = (Integer) d.get("pric");
			   switch (msg.what) {
			   case PAY:
			    Start_Pay(cxt, payInfo, pric);
			    break;

			   default:
			    break;
			   }
			  }
			 };
}
