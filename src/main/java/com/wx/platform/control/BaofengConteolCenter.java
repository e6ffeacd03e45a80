/*
 * Bridges the game's WX callback interface to BFGameSDK. initSDK stores the Activity and settings
 * that every later call reads. showLoginView turns a successful SDK login into a TokenInfo kept in
 * mtokeInfo, and showChargePage refuses to pay without that token. Payment runs in two stages:
 * Create_Orader registers the order with the order server under code "112", and only when the
 * server answers result "0" does it post a PAY message to handler, which calls Start_Pay to open
 * the SDK payment. A successful payment is recorded with Play800Data and posted to the pay-success
 * endpoint before the listener is told.
 */
package com.wx.platform.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baofeng.game.sdk.BFGameSDK;
import com.baofeng.game.sdk.exception.BFCallbackListenerNullException;
import com.baofeng.game.sdk.listener.BFGameCallbackListener;
import com.baofeng.game.sdk.listener.BFPayCallbackListener;
import com.baofeng.game.sdk.type.BFOrientation;
import com.baofeng.game.sdk.vo.BFGameParamInfo;
import com.baofeng.game.sdk.vo.BFGamePayParamInfo;
import com.jaldavex.play800data.Play800Data;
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
import com.wx.platform.utils.ProgressUtil;
import com.wx.platform.utils.WX_GetUserInfo_JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BaofengConteolCenter {
	/**
	 * Single shared instance, created lazily by getInstance.
	 */
	private static BaofengConteolCenter instance;
	/**
	 * Activity saved by initSDK. Login, order creation, dialogs and payment all use it rather than
	 * the Activity arguments they receive, so initSDK must run first.
	 */
	private Activity context;
	private TokenInfoTask mTokenTask;
	/**
	 * Set by a successful login; null means not logged in, which showChargePage answers with code
	 * 3.
	 */
	private TokenInfo mtokeInfo;
	/**
	 * Listener from the latest showChargePage call, reported to by both the order and payment
	 * callbacks, so starting a second charge before the first ends replaces it.
	 */
	private WXCallBackListener.OnPayProcessListener onPayProcessListener;
	private DGCSetting DGinfo;
	/**
	 * Progress dialog for order creation; every branch of onGotOraderInfo dismisses it.
	 */
	private Dialog dialogOrder;
	/**
	 * Message.what value that routes a created order to Start_Pay.
	 */
	protected static final int PAY = 0;
	private BaofengConteolCenter(){};
	
	/**
	 * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
	 * first calls getInstance; it moves the start of payment off the order callback onto that
	 * thread.
	 */
	private Handler  handler=new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case PAY:
				
				// The map holds the PayInfo and the price in fen, exactly as Create_Orader put
				// them.
				Map<String, Object> mapdata=(Map<String, Object>) msg.obj;
				PayInfo payInfo=(PayInfo) mapdata.get("PayInfo");
				int  pric=(Integer) mapdata.get("pric");
				
				Start_Pay(context, payInfo, pric);
				
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Double-checked locking: the outer null test skips the lock once the instance exists, and the
	 * inner test keeps two threads that both passed the outer test from creating two instances.
	 */
	public static BaofengConteolCenter  getInstance(){
		if(instance==null){
			synchronized (BaofengConteolCenter.class){
				if(instance==null){
					instance=new BaofengConteolCenter();
				}
			}
		}
		return instance;
	}
	/**
	 * 初始化SDK;
	 * @param ct
	 * @param appInfo
	 * @param Orientation
	 * @param listener
	 */
	public void initSDK(Activity ct, DGCSetting appInfo, int Orientation,
			final WXCallBackListener.OnInitializeListener listener) {

		this.context = ct;
		this.DGinfo = appInfo;

		// Copies the ids and the key from the game's settings into the SDK parameter object.
		BFGameParamInfo param = new BFGameParamInfo();
		param.setCpId(appInfo.getCpId());
		param.setCpKey(appInfo.getAppKey());
		param.setGameId(appInfo.getGameId());
		param.setServerId(appInfo.getServerId());
		param.setChannelId(appInfo.getChannelId());

		// Only the two known orientation constants are mapped; any other value leaves the SDK
		// orientation unset.
		if (appInfo.getScreenOrientation() == DGCSetting.SCREEN_ORIENTATION_LANDSCAPE) {
			param.setScreenOrientation(BFOrientation.HORIZONTAL);
		} else if (appInfo.getScreenOrientation() == DGCSetting.SCREEN_ORIENTATION_PORTRAIT) {
			param.setScreenOrientation(BFOrientation.VERTICAL);
		}
		try {
			BFGameSDK.defaultSDK().initSDK(context, param,
					new BFGameCallbackListener<String>() {

						@Override
						public void callback(int init_status, String data) {

							// Status 1 means the SDK initialised; every other status is reported
							// as the force-close flag.
							if (init_status == 1) {
								listener.onComplete(WXInitReturnCode.WX_FLAG_NORMAL);
							} else {
								listener.onComplete(WXInitReturnCode.WX_FLAG_FORCE_CLOSE);
							}

						}
					});
		} catch (BFCallbackListenerNullException e) {
			// When this exception is thrown the caller's listener is never called.
			e.printStackTrace();
		}

	}

	/**
	 * 显示登陆界面，两种情况，1、没登陆，显示登陆界面，第二种已经登陆直接显示OK，完成登陆;
	 * 
	 * @param ctx
	 * @param extradata
	 * @param loginListener
	 */
	public void showLoginView(Activity ctx, String extradata,
			final WXCallBackListener.LoginListener loginListener) {

		try {
			// Uses the Activity stored by initSDK, not ctx.
			BFGameSDK.defaultSDK().login(context,
					new BFGameCallbackListener<Object>() {

						@Override
						public void callback(int state_code, Object data) {

							// On success data is the user id and the SDK ticket becomes the access
							// token; both are serialised into the string given to
							// onLoginSucceeded, together with the server id from the settings.
							if (state_code == 1) {

								String ticket = BFGameSDK.defaultSDK()
										.getTicket();
								mtokeInfo = new TokenInfo();
								mtokeInfo.setId(data + "");
								mtokeInfo.setAccessToken(ticket);

								Play800Data.getInstance().onLogin(data + "");

								String senddata = WX_GetUserInfo_JsonUtils
										.getInstance()
										.Baofeng_UserInfo_ThirdParty_Processor(
												mtokeInfo);

								loginListener.onLoginSucceeded(senddata, "",
										WXBaseInfo.gPlatformId, DGinfo
												.getServerId() + "");

							} else if (state_code == -1) {

								// -1 maps to listener code 4 and -103 to code 1; any other code is
								// ignored and the listener hears nothing.
								loginListener.onCallBack(4);
							} else if (state_code == -103) {
								loginListener.onCallBack(1);

							}

						}
					});
		} catch (BFCallbackListenerNullException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 显示计费界面；
	 * 
	 * @param ctx
	 * @param payInfo
	 * @param onPayProcessListener
	 */
	public void showChargePage(Activity ctx, PayInfo payInfo,
			WXCallBackListener.OnPayProcessListener onPayProcessListener) {

		

	}

	/**
	 * 显示计费界面,价格单位为分，也就 是1分钱;
	 * 
	 * @param ctx
	 * @param payInfo
	 * @param onPayProcessListener
	 */
	public void showChargePage(Activity ctx, PayInfo payInfo, int price,
			WXCallBackListener.OnPayProcessListener onPayProcessListener) {

		// Payment needs a prior login; without a token the listener gets code 3 at once and no
		// order is created.
		if (mtokeInfo == null) {

			onPayProcessListener.OnCallBack(3, payInfo.getOrderId(), DGinfo
					.getServerId() + "", "", "");
		} else {
			// Kept in the field because Start_Pay runs later from the handler and reports through
			// it.
			this.onPayProcessListener = onPayProcessListener;
			
			Create_Orader(payInfo,price);
		}

	}
	
	private void PayHandler(PayInfo payInfo){
		
        // Runs only after the SDK reports success: it records the charge, then posts the order id
        // as the single "orderid" form field; the server's response is ignored.
        Play800Data.getInstance().onChargeSuccess(payInfo.getOrderId());
		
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
        SdkHttpTask task = new SdkHttpTask(context);
		// WXConfig.getParameter builds the query string from the context.
		String url = "http://www.paycenter.example/sdk/clientpaysuccess?"
				+ WXConfig.getParameter(context);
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
	 * Opens the SDK payment for an order the server has already accepted.
	 */
	private void Start_Pay(Activity context,final PayInfo payInfo,int price){
		
		BFGamePayParamInfo payparam=new BFGamePayParamInfo();
		
        payparam.setCpBillNo(payInfo.getOrderId()); //CP商户订单号
        payparam.setExtra(payInfo.getExtraInfo());
        // The SDK takes yuan while price is in fen, so integer division converts it; for example
        // 600 becomes 6.
        payparam.setCpBillMoney(price/100); //总金额 ，单位为元！！！
        payparam.setSubject(payInfo.getSubject());
        payparam.setNotifyUrl("http://www.paycenter.example/sdk_callback/paybaofeng"); //接收宝丰后台支付结果通知地址
		try {
			BFGameSDK.defaultSDK().pay(context, new BFPayCallbackListener<String>(){

				@Override
				public void callback(int statuscode, String data, int extraType) {

					// Status 1 is success (code 1), 22 maps to code 3, and both -2 and -1 map to
					// failure code 2; any other status reaches no listener.
					if (statuscode == 1) {
						
						PayHandler(payInfo);

						onPayProcessListener.OnCallBack(1, payInfo.getOrderId(),
								DGinfo.getServerId() + "", "", "");
					} else if (statuscode == 22) {

						onPayProcessListener.OnCallBack(3, payInfo.getOrderId(),
								DGinfo.getServerId() + "", "", "");
					} else if (statuscode == -2) {
						onPayProcessListener.OnCallBack(2, payInfo.getOrderId(),
								DGinfo.getServerId() + "", "", "");
					} else if (statuscode == -1) {
						onPayProcessListener.OnCallBack(2, payInfo.getOrderId(),
								DGinfo.getServerId() + "", "", "");
					}

				
				}
				
			}, payparam);
		} catch (BFCallbackListenerNullException e) {
			e.printStackTrace();
		}
	}
	
	    /**
	     * Sends the order to the order server before any payment. The amount field carries the
	     * price in fen as text; for example 600 becomes "600".
	     */
	    private void Create_Orader(final PayInfo payInfo,final int price) {

		WX_Pay_OraderInfo wx_oraderInfo = new WX_Pay_OraderInfo();
		wx_oraderInfo.setUsername(mtokeInfo.getName());
		wx_oraderInfo.setOrderId(payInfo.getOrderId());
		wx_oraderInfo.setServerId(payInfo.getServerId());
		wx_oraderInfo.setExtraInfo(payInfo.getExtraInfo());
		wx_oraderInfo.setRoleId(payInfo.getRoleId());
		wx_oraderInfo.setRoleName(payInfo.getRoleName());
		wx_oraderInfo.setGrade(payInfo.getGrade());
		wx_oraderInfo.setAmount(price+"");
		wx_oraderInfo.setSubject(payInfo.getSubject());
		wx_oraderInfo.setDesc(payInfo.getDesc());
		wx_oraderInfo.setProductDesc(payInfo.getProductDesc());
		wx_oraderInfo.setProductName(payInfo.getProductName());
		wx_oraderInfo.setCPid(DGinfo.getCpId() + "");
		final WX_Qihoo_Create_Order wxcreatoder = new WX_Qihoo_Create_Order(
				context);

		 // Shown before the request starts and dismissed in every branch below.
		 dialogOrder = ProgressUtil.show(context, "GameCenter",
				"正在创建订单！");
		wxcreatoder.CreateOrader(wx_oraderInfo, this.mtokeInfo,
				new InfoListener() {

					@Override
					public void onGotTokenInfo(TokenInfo tokeninfo) {

					}

					@Override
					public void onGotOraderInfo(String orderInfo) {

						// An empty reply is replaced with result 404, so it fails the "0" test and
						// takes the failure path instead of failing to parse.
						if (TextUtils.isEmpty(orderInfo)) {
							orderInfo = "{\"result\":404}";
						}
						try {
							JSONObject jsondata = new JSONObject(orderInfo);
							if (jsondata != null
									&& "0".equals(jsondata.getString("result"))) {

								dialogOrder.dismiss();

								// Payment is handed to handler rather than started here, so
								// Start_Pay runs on the handler's thread.
								Message message = handler.obtainMessage();
								Map<String, Object> mapdata = new HashMap<String, Object>();
								mapdata.put("PayInfo", payInfo);
								mapdata.put("pric", price);

								message.obj = mapdata;
								message.what = PAY;
								handler.sendMessage(message);
							

							} else {

								// On a rejected order an alert is shown and the listener gets code
								// 2 with the order id.
								dialogOrder.dismiss();

								AlertDialog.Builder ab = new AlertDialog.Builder(
										context);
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
								onPayProcessListener.OnCallBack(2, payInfo.getOrderId(), DGinfo.getServerId() + "", "", "");

							
							}

						} catch (JSONException e) {

							// An unparsable reply is handled like a rejected order: alert, then
							// code 2.
							e.printStackTrace();
							dialogOrder.dismiss();
							new AlertDialog.Builder(context).setMessage("创建订单失败").setPositiveButton("确定", null).show();
							onPayProcessListener.OnCallBack(2, payInfo.getOrderId(), DGinfo.getServerId() + "", "", "");
						}

					}
				}, "112");

	}
    
    
    /**
     * An empty or null sid does nothing. Otherwise the stored login is cleared and user info is
     * requested. The reply is only test-parsed and the dialog dismissed, and nothing here sets
     * mtokeInfo again.
     */
    protected void onGotAuthorizationCode(String sid) {
    	
    	
		if (!TextUtils.isEmpty(sid)) {
			
			clearLoginResult();
			
			
			
			final ProgressDialog dialog = ProgressUtil.show(
					context,"GameCenter",
					"正在玩命获取用户信息，请稍后..");
			
			mTokenTask = TokenInfoTask.newInstance();
			mTokenTask.doRequest(context, sid, new InfoListener() {
				
				@Override
				public void onGotTokenInfo(final TokenInfo tokeninfo) {
					 // A null token gives an empty string, which fails to parse; that exception is
					 // only printed.
					 String userinfo = tokeninfo == null ? "" : tokeninfo.getDatathis();
					
					try {
						new JSONObject(userinfo);
					} catch (JSONException e) {
						
						e.printStackTrace();
					}
						ProgressUtil.dismiss(dialog);	
				}
				
				@Override
				public void onGotOraderInfo(String oraderinfo) {
					
				}
			}, null, "https://www.paycenter.example/sdk/getbaofenguser?");
		}
	}

	/**
	 * clear login userInfo
	 */
	private void clearLoginResult() {
		if (mtokeInfo != null) {
			
			mtokeInfo=null;
		}
	}
   
}
