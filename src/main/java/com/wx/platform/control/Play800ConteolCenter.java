/*
 * Connects a game's generic login and payment callbacks to the SDKInterface SDK through one shared
 * singleton. initSDK must run first: it stores the activity and settings and registers
 * sdkCallbackListener. A successful login fills mtokenInfo, which showChargePage needs before it
 * can pay. Payment goes through three steps: first a server order is created, then a handler
 * message calls WXPayment, then the SDK's payment callback reports the result and posts a success
 * notice. All callbacks share the fields context, DGInfo, payInfo, onPayProcessListener and
 * mtokenInfo.
 */
package com.wx.platform.control;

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
import com.play800.androidsdk.cn.common.SDKInterface;
import com.play800.androidsdk.cn.common.WXCallbackListener;
import com.play800.androidsdk.cn.user.Play800Error;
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
import com.wx.platform.utils.WX_GetUserInfo_JsonUtils;
import com.wx.platform.utils.WXlog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Play800ConteolCenter {
	/**
	 * Lazily created by getInstance, so all callers share the fields below.
	 */
	private static Play800ConteolCenter instance = null;
	/**
	 * Set only by loginSuccess; while it is null, showChargePage reports code 3 instead of paying.
	 */
	protected TokenInfo mtokenInfo;
	private DGCSetting DGInfo;
	private SDKInterface sdkinterface;
	private WXCallBackListener.LoginListener loginListener;
	private PayInfo payInfo;
	private WXCallBackListener.OnPayProcessListener onPayProcessListener;
	/**
	 * Activity from initSDK, used for dialogs, HTTP tasks and order creation.
	 */
	private Activity context;
	private ProgressDialog dialogOrder;
	protected static final String TAG = "Play800ConteolCenter";
	protected static final int PAY = 0;
	//创建支付订单数据处理handler
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			super.handleMessage(msg);
			// A PAY message carries a map with "PayInfo" and "pric" keys, built in Create_Orader,
			// and is routed to Start_Pay on the looper of the thread that built this instance.
			switch (msg.what) {
				case PAY: {
					Map<String, Object> datamap = (Map<String, Object>) msg.obj;
					PayInfo payInfo = (PayInfo) datamap.get("PayInfo");
					// The cast unboxes an Integer, so a missing "pric" entry would throw
					// NullPointerException.
					int pric = (Integer) datamap.get("pric");
					Start_Pay(context, payInfo, pric);
					break;
				}
			}
		}
	};
	private Play800ConteolCenter() {
		
	}
	
	
	public static Play800ConteolCenter getInstance() {
		// The second null check inside the lock stops two threads that both saw null from each
		// building an instance.
		if (instance == null) {
	            synchronized (Play800ConteolCenter.class) {
	                if (instance == null) {
	                    instance = new Play800ConteolCenter();
	                }
	            }
		}
		return instance;
	}

	
	/**
	 * 初始化p8sdk接口
	 */
	public void initSDK(Activity activity, DGCSetting dgInfo, int ProductCode, WXCallBackListener.OnInitializeListener listener) {
		this.context = activity;
		this.DGInfo = dgInfo;
		// Portrait maps to 0; any other orientation maps to 1.
		int  orientation = dgInfo.getScreenOrientation()==DGCSetting.SCREEN_ORIENTATION_PORTRAIT?0:1;
		Bundle bun = new Bundle();
		bun.putString("key", dgInfo.getP8key());
		bun.putString("site", dgInfo.getP8site());
		bun.putString("aid", dgInfo.getP8aid());
		// sdkCallbackListener receives every login and payment result from the SDK.
		sdkinterface = SDKInterface.getInstance(context, orientation, sdkCallbackListener, bun);
		// Reports normal initialisation at once, without waiting for the SDK.
		listener.onComplete(WXInitReturnCode.WX_FLAG_NORMAL);
	}
	/**
	 * 显示登录界面
	 */
	public void showLoginView(Activity activity, String extraParam, WXCallBackListener.LoginListener listener) {
		this.loginListener =listener;
		// If initSDK has not run, login fails with code 4, the same code loginError sends.
		if (sdkinterface != null) {
			sdkinterface.login();
		}else{
			listener.onCallBack(4);
		}
	}
	/**
	 * 显示支付界面
	 */
	public void showChargePage(Activity activity, PayInfo orderInfo, WXCallBackListener.OnPayProcessListener listener) {
		
	}
	/**
	 * 显示支付界面
	 */
	public void showChargePage(Activity activity, PayInfo orderInfo, int money, WXCallBackListener.OnPayProcessListener listener) {
		if (mtokenInfo == null) {
			// Code 3 means no login token is held yet.
			listener.OnCallBack(3, orderInfo.getOrderId(), DGInfo.getServerId()+"", "", "");
		}else{
			// Payment callbacks read these fields rather than arguments, so a newer charge
			// replaces the order they report on.
			this.payInfo = orderInfo;
			this.onPayProcessListener = listener;
			Create_Orader(orderInfo, money);
		}
	}
	
	/**
	 * 通知服务器充值成功
	 */
	private void PayHandler(final PayInfo orderInfo) {
		// Records the charge locally, then posts the order id as "orderid"; both server replies
		// are ignored.
		Play800Data.getInstance().onChargeSuccess(orderInfo.getOrderId());
		List<NameValuePair> pairList = new ArrayList<NameValuePair>();
		NameValuePair nvp = new NameValuePair() {
			@Override
			public String getValue() {
				return orderInfo.getOrderId();
			}
			@Override
			public String getName() {
				return "orderid";
			}
		};
		pairList.add(nvp);
		SdkHttpTask http = new SdkHttpTask(context);
		// WXConfig parameters are appended to the query string.
		String url = "http://www.play800.cn/sdk/clientpaysuccess?" + WXConfig.getParameter(context);
		http.doPost(new SdkHttpListener() {
			@Override
			public void onResponse(String response) {
				 
			}

			@Override
			public void onCancelled() {
				
			}
		}, pairList, url);
		
	}
	/*
	 * 执行支付操作
	 */
    private void Start_Pay(Activity context, PayInfo payInfo, int pric) {
   	
   	// The server id comes from DGInfo, not from payInfo, and pric is passed as the amount.
   	sdkinterface.WXPayment(DGInfo.getServerId()+"", payInfo.getOrderId(), pric);

		
    }
	/**
	 * 创建支付订单
	 */
	private void Create_Orader(final PayInfo payInfo, final int pric) {
	    WX_Pay_OraderInfo OInfo = new WX_Pay_OraderInfo();
	    	OInfo.setUsername(mtokenInfo.getName());
	    	OInfo.setOrderId(payInfo.getOrderId());
	    	OInfo.setServerId(payInfo.getServerId());
	    	OInfo.setExtraInfo(payInfo.getExtraInfo());
	    	OInfo.setRoleId(payInfo.getRoleId());
	    	OInfo.setRoleName(payInfo.getRoleName());
	    	OInfo.setGrade(payInfo.getGrade());
	    	// The amount is sent as a decimal string, for example 600 becomes "600".
	    	OInfo.setAmount(pric+"");
	    	OInfo.setSubject(payInfo.getSubject());
	    	OInfo.setDesc(payInfo.getDesc());
	    	OInfo.setProductDesc(payInfo.getProductDesc());
	    	OInfo.setProductName(payInfo.getProductName());
		WX_Qihoo_Create_Order quihoo_pay = new WX_Qihoo_Create_Order(context);
		// Every branch of the callback below dismisses this dialog.
		dialogOrder = ProgressUtil.show(context, "Play800", "正在创建订单！");
		quihoo_pay.CreateOrader(OInfo, mtokenInfo,new InfoListener() {
			
			@Override
			public void onGotTokenInfo(TokenInfo tokeninfo) {
				
			}
			
			@Override
			public void onGotOraderInfo(String info) {
				if (TextUtils.isEmpty(info)) {
					// An empty reply is replaced with result 404, so it fails the "0" test and
					// takes the failure branch.
					info = "{\"result\":404}";
				}
				try {
					JSONObject jsonObject = new JSONObject(info);
					Log.i(TAG, info);
					if (jsonObject != null) {
						// Only a result that reads as "0" succeeds, since getString turns a
						// numeric 0 into "0"; a missing "result" key throws and falls to the
						// catch.
						if ("0".equals(jsonObject.getString("result"))) {
							dialogOrder.dismiss();
							 // Payment starts through a handler message rather than a direct call,
							 // so Start_Pay runs on the handler's looper.
							 Message msg = handler.obtainMessage();
							Map<String, Object> datamap = new HashMap<String, Object>();
							datamap.put("PayInfo", payInfo);
							datamap.put("pric", pric);
							msg.obj = datamap;
							msg.what = PAY;
							handler.sendMessage(msg);
						}else {
							dialogOrder.dismiss();
							AlertDialog.Builder ab = new AlertDialog.Builder(context);
							ab.setMessage("创建订单失败");
							ab.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									return;
								}
							});
							ab.show();
							// Code 2 tells the game that order creation failed.
							onPayProcessListener.OnCallBack(2, payInfo.getOrderId(), DGInfo.getServerId()+"", "", "");
						}
					}else {
						dialogOrder.dismiss();
						AlertDialog.Builder ab = new AlertDialog.Builder(context);
						ab.setMessage("创建订单失败");
						ab.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								return;
							}
						});
						ab.show();
						onPayProcessListener.OnCallBack(2, payInfo.getOrderId(), DGInfo.getServerId()+"", "", "");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					dialogOrder.dismiss();
					// Handles malformed JSON and a missing "result" key the same way as a refused
					// order.
					new AlertDialog.Builder(context).setMessage("创建订单失败").setPositiveButton("确定", null).show();
					onPayProcessListener.OnCallBack(2, payInfo.getOrderId(), DGInfo.getServerId()+"", "", "");
				}
			}
		}, "116");
	}
	/**
	 * P8的登录与支付回调接口
	 */
	 
	 
		WXCallbackListener sdkCallbackListener = new WXCallbackListener() {

			// Copies the SDK bundle into a new TokenInfo, storing isTemp as the login time, then
			// passes the converted user info to the game.
			@Override
			public void loginSuccess(Bundle userInfo) {
				super.loginSuccess(userInfo);
				WXlog.i(TAG, userInfo + "");
				if (userInfo!=null) {
					try {
						String uid=userInfo.getString("uid"); 
						String userName=userInfo.getString("userName"); 
						String sessionid=userInfo.getString("sessionid"); 
						String isTemp=userInfo.getString("isTemp");
						mtokenInfo = new TokenInfo();
						mtokenInfo.setId(uid + "");
						mtokenInfo.setName(userName);
						mtokenInfo.setAccessToken(sessionid);
						mtokenInfo.setLogintime(isTemp);
						
						String mWXUserInfo = WX_GetUserInfo_JsonUtils.getInstance().Play800_UserInfo_ThirdParty_Processor(mtokenInfo);
						
						// If parsing throws, the failure is only logged and the game's listener is
						// never called.
						loginListener.onLoginSucceeded(mWXUserInfo, "",WXBaseInfo.gPlatformId,DGInfo.getServerId()+"");
					} catch (Exception e) {
						Log.i(TAG, "解析用户数据失败");
					}
					// Runs whether or not parsing succeeded, but only when the bundle is non-null.
					Play800Data.getInstance().onLogin("");
				}
			}
			@Override
			public void loginError(Play800Error error) {
				super.loginError(error);
				// Every SDK login error reaches the game as code 4.
				loginListener.onCallBack(4);
			}
		
			@Override
			public void paymentSuccess(Bundle orderInfo) {
				super.paymentSuccess(orderInfo);
				// Code 1 marks success; then the stored payInfo is used to notify the server
				// through PayHandler.
				onPayProcessListener.OnCallBack(1, payInfo.getOrderId(), DGInfo.getServerId()+"", "", "");
				PayHandler(Play800ConteolCenter.this.payInfo);
			}

			@Override
			public void paymentError(Play800Error error) {
				super.paymentError(error);
				// Code 2 reports a failed payment for the stored order.
				onPayProcessListener.OnCallBack(2, payInfo.getOrderId(), DGInfo.getServerId()+"", "", "");
				
			}

		};


}
