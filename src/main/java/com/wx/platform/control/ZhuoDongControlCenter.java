/*
 * Bridges the game's WXCallBackListener interfaces to JodoPlaySDKManager through one shared
 * instance. initSDK must run first, since it stores the activity and DGCSetting that login and
 * payment read. A successful login fills mTokenInfo. A charge then needs that token: it creates an
 * order on the app server, passes through handler to Start_Pay, and Start_Pay opens the Jodo pay
 * view and translates its result codes for the pay listener.
 */
package com.wx.platform.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.jaldavex.play800data.Play800Data;
import com.jodo.paysdk.JodoPlaySDKManager;
import com.jodo.paysdk.interfaces.InitCallbackListener;
import com.jodo.paysdk.interfaces.LoginCallbackListener;
import com.jodo.paysdk.interfaces.OrderCallbackListener;
import com.jodo.paysdk.model.JodoPayInfo;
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

public class ZhuoDongControlCenter {
	private static ZhuoDongControlCenter instance;
	private static final String TAG = "ZhuoDongControlCenter";

	private ZhuoDongControlCenter() {
	}

	public static ZhuoDongControlCenter getInstance() {
		if (instance == null) {
			synchronized (ZhuoDongControlCenter.class) {
				if (instance == null)
					instance = new ZhuoDongControlCenter();
			}
		}
		return instance;

	}

	/**
	 * Set only by a successful login; showChargePage treats null as not logged in.
	 */
	protected TokenInfo mTokenInfo;
	private DGCSetting DGInfo;
	private Activity context;

	public void initSDK(Activity activity, DGCSetting appInfo, final int isLandspace,
			final WXCallBackListener.OnInitializeListener listener) {
		context = activity;
		this.DGInfo = appInfo;
		JodoPlaySDKManager.initSDK(context, new InitCallbackListener() { // 设置SDK的初始化结果回调
					@Override
					public void onSdkInitFinished(int statusCode, String description) {
						// Jodo signals success with 0; every other status maps to
						// WX_FLAG_FORCE_CLOSE.
						if (statusCode == 0) { // 初始化成功
							listener.onComplete(WXInitReturnCode.WX_FLAG_NORMAL);
						} else { // 初始化失败
							listener.onComplete(WXInitReturnCode.WX_FLAG_FORCE_CLOSE);
						}
					}
				});
	}

	public void showLoginView(final Activity ctx, String userParam, final WXCallBackListener.LoginListener loginListener) {
		JodoPlaySDKManager.showLoginView(ctx, new LoginCallbackListener() {  //设置登录结果的回调接口。
					@Override
					public void onLoginCallback(int statusCode, String uid, String sessioninid) {
						Log.i(TAG, "1");
						if (statusCode == 0) { // 登录成功
							mTokenInfo = new TokenInfo();
							Log.i(TAG, "2");
							
							mTokenInfo.setId(uid);
							mTokenInfo.setAccessToken(sessioninid);

							// Side effect: stores the uid and session id as JSON in the static
							// ZhuoDong_Login_Verify_Info field.
							WX_Channel_Login_Authentication.getInstance().getRAW_ZhuoDong(uid, sessioninid);
							Log.i(TAG, "3");
							String UserInfo = "";
							// Gives {"id":uid,"token":session id}. The server id reported beside
							// it comes from the DGCSetting saved by initSDK.
							UserInfo = WX_GetUserInfo_JsonUtils.getInstance().ZhuoDong_UserInfo_ThirdParty_Processor(
									mTokenInfo);
							Log.i(TAG, "4");
							loginListener.onLoginSucceeded(UserInfo, "", WXBaseInfo.gPlatformId, DGInfo.getServerId()
									+ "");
							Play800Data.getInstance().onLogin(uid);
							Log.i(TAG, "5");
						} else { // 登录失败

						// A failed login reports 4 and leaves any earlier mTokenInfo in place.
						loginListener.onCallBack(4);
						}
					}
				});
	}

	public void showChargePage(final Activity ctx, PayInfo payInfo, WXCallBackListener.OnPayProcessListener l) {
		
	}
	/**
	 * Kept from showChargePage for the Jodo pay callback; a newer charge replaces it.
	 */
	private WXCallBackListener.OnPayProcessListener onPayProcessListener;
	/**
	 * Shown before the order request and dismissed in both branches of its result.
	 */
	private ProgressDialog dialogOrder;

	/**
	 * pric goes unchanged into the app-server order and is divided by 100 for the Jodo pay view.
	 */
	public void showChargePage(final Activity ctx, final PayInfo payInfo,int pric,  WXCallBackListener.OnPayProcessListener l) {

		if (mTokenInfo == null) {
			// Without a login, reports 3 at once and creates no order.
			l.OnCallBack(3, payInfo.getOrderId(), DGInfo.getServerId() + "", "", "");
		} else {
			try {
				// If payInfo carries a numeric server id that differs, it replaces the stored one,
				// so the order callbacks use it. A non-numeric id throws NumberFormatException,
				// which is logged, and the old id is kept.
				if (payInfo.getServerId()!=null && (DGInfo.getServerId() != Integer.valueOf(payInfo.getServerId()))) {
					DGInfo.setServerId(Integer.valueOf(payInfo.getServerId()));

				}
			} catch (Exception e) {
				Log.i(TAG, "SDK创建订单前换服务器id失败");
				
			}
			onPayProcessListener=l;
			Create_Orader(payInfo,pric);
		}

	}
	/**
	 * Created without a Looper, so it runs messages on the looper of the thread that first calls
	 * getInstance, whatever thread delivers the order result.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			case PAY:
				// These keys must match those put in Create_Orader; the context used is the one
				// stored by initSDK.
				Map<String, Object> map=(Map<String, Object>) msg.obj;
				PayInfo payInfo=(PayInfo)map.get("PayInfo");
				int pric=(Integer)map.get("pric");
				Start_Pay(context,payInfo,pric);
				break;

			default:
				break;
			}

		}

		
	};
	protected static final int PAY = 0;

	private void Start_Pay(final Activity cxt,final PayInfo payInfo,int pric) {
		 // Checks Jodo's own login state, not mTokenInfo. When logged out, only a toast appears
		 // and the pay listener is not called.
		 boolean isLogin = JodoPlaySDKManager.isLogin(cxt);
	     if (!isLogin) {
	         Toast.makeText(cxt, "请先登录", Toast.LENGTH_SHORT).show();
	         return;
	     } else {
	         JodoPayInfo jodopayinfo = new JodoPayInfo();
	         jodopayinfo.setPriceFixed(true);
	         jodopayinfo.setServerid(DGInfo.getServerId()+""); // 游戏服ID
	         jodopayinfo.setServername(payInfo.getServerName());
				jodopayinfo.setRolename(payInfo.getRoleName());
				jodopayinfo.setRolelevel(Integer.valueOf(payInfo.getGrade()));
	        
	         // Integer division: pric 600 and 650 both give price 6.
	         jodopayinfo.setPrice(pric/100);
	         jodopayinfo.setExt(null);
	         jodopayinfo.setCporderid(payInfo.getOrderId());
	         JodoPlaySDKManager.showPayView(cxt, jodopayinfo, new OrderCallbackListener() {//设置支付结果的回调接口。
	        	 	public void onOrderCallback(String cpOrderId, int statusCode, String description){
					Toast.makeText(cxt, "支付回调, 结果为: " + statusCode + ", cporderid: " + cpOrderId + ", msg: " + description, Toast.LENGTH_SHORT).show();
							// Status 3 maps to 1 after PayHandler, 4 and 5 map to 2, and 10 maps
							// to 4; any other status only shows the toast.
							switch (statusCode) {
							case 3: // 支付成功
								
								PayHandler(payInfo); 
								onPayProcessListener.OnCallBack(1, payInfo.getOrderId(), DGInfo.getServerId()
										+ "", "", "");
								break;
							case 4:
								onPayProcessListener.OnCallBack(2, payInfo.getOrderId(), DGInfo.getServerId()
										+ "", "", "");
								break;
						
							case 5:
								onPayProcessListener.OnCallBack(2, payInfo.getOrderId(), DGInfo.getServerId()
										+ "", "", "");
								break;
							case 10:
								onPayProcessListener.OnCallBack(4, payInfo.getOrderId(), DGInfo.getServerId()
										+ "", "", "");
								break;

							default:
								break;
							}
						}
				});
	     }

		
	}

	/**
	 * The order amount is the unscaled pric; the result arrives through onGotOraderInfo.
	 */
	private void Create_Orader(final PayInfo payInfo, int pric) {
		WX_Pay_OraderInfo pay_OraderInfo = new WX_Pay_OraderInfo();
		
		pay_OraderInfo.setUsername(mTokenInfo.getName());
		pay_OraderInfo.setOrderId(payInfo.getOrderId());
		pay_OraderInfo.setServerId(payInfo.getServerId());
		pay_OraderInfo.setExtraInfo(payInfo.getExtraInfo());
		pay_OraderInfo.setRoleId(payInfo.getRoleId());
		pay_OraderInfo.setRoleName(payInfo.getRoleName());
		pay_OraderInfo.setGrade(payInfo.getGrade());
		pay_OraderInfo.setAmount(pric+"");
		pay_OraderInfo.setSubject(payInfo.getSubject());
		pay_OraderInfo.setDesc(payInfo.getDesc());
		pay_OraderInfo.setProductDesc(payInfo.getProductDesc());
		pay_OraderInfo.setProductName(payInfo.getProductName());
		WX_Qihoo_Create_Order aceCreate_Order = new WX_Qihoo_Create_Order(context);
		dialogOrder = ProgressUtil.show(context, "GameCenter", "正在创建订单！");
		aceCreate_Order.CreateOrader(pay_OraderInfo, mTokenInfo, new InfoListener() {

			@Override
			public void onGotTokenInfo(TokenInfo mtoke) {
				
			}

			@Override
			public void onGotOraderInfo(String result) {
				String orderapi = result;
				// An empty or null response becomes result 404, so it takes the failure branch.
				if (TextUtils.isEmpty(result)) {
					orderapi = "{\"result\":404}";
				} else {
					orderapi = result;
				}
				try {
					JSONObject jsonObject = new JSONObject(orderapi);

					// Only result "0" proceeds. Payment is posted to handler as a PAY message
					// instead of calling Start_Pay here.
					if (jsonObject != null && "0".equals(jsonObject.getString("result"))) {
						dialogOrder.dismiss();
						Message msg=handler.obtainMessage();
						Map<String, Object> map=new HashMap<String, Object>();
						map.put("PayInfo", payInfo);
						map.put("pric", pric);
						msg.obj=map;
						msg.what=PAY;
						handler.sendMessage(msg);
						
						// 创建订单成功
					
					} else { // 创建订单失败
						// Failure shows an alert only; the pay listener gets no callback.
						dialogOrder.dismiss();
						AlertDialog.Builder ab = new AlertDialog.Builder(context);
						ab.setMessage("创建订单失败");
						ab.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

							}
						});
						ab.show();
					}
				} catch (JSONException e) {
					// A body that is not JSON or lacks "result" ends here with only a stack trace.
					e.printStackTrace();
				}

			}
			
		}, "120");

	}
	
	/**
	 * Runs only for Jodo status 3. It records the charge with Play800Data, then posts the order id
	 * as "orderid" to the platform's clientpaysuccess endpoint with WXConfig parameters appended;
	 * the reply is ignored.
	 */
	private void PayHandler(PayInfo paymentInfo) {

		Play800Data.getInstance().onChargeSuccess(paymentInfo.getOrderId());
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair() {

			@Override
			public String getValue() {
				return paymentInfo.getOrderId();
			}

			@Override
			public String getName() {
				return "orderid";
			}
		});
		SdkHttpTask task = new SdkHttpTask(context);
		String url = "http://www.sdk-host.example/sdk/clientpaysuccess?" + WXConfig.getParameter(context);
		task.doPost(new SdkHttpListener() {
			@Override
			public void onResponse(String content) {

			}

			@Override
			public void onCancelled() {
			}
		}, params, url);

	}
}
