/*
 * Connects the game's WX callback interfaces to AnFanPaySDK. initSDK must run first: it stores the
 * activity and DGCSetting that later calls use, and it registers mCallback. Login is handed to the
 * SDK, and the login-success callback fills mtokenInfo. showChargePage needs that token: it asks
 * the server to create an order, then posts a PAY message so that Start_Pay opens SDK payment.
 * Payment callbacks read the payInfo field saved by Start_Pay. They report to the server and
 * Play800Data, then to the saved pay listener, which receives 1 on success, 2 on failure or cancel
 * and 3 when no one is logged in.
 */
package com.wx.platform.control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.zenvono.pay.AnFanPaySDK;
import com.zenvono.pay.FloatBallMgr;
import com.zenvono.pay.entity.CPInfo;
import com.zenvono.pay.entity.OrderInfo;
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
import com.wx.platform.base.model.WXBaseInfo;
import com.wx.platform.utils.ProgressUtil;
import com.wx.platform.utils.WX_Channel_Login_Authentication;
import com.wx.platform.utils.WX_GetUserInfo_JsonUtils;
import com.wx.platform.utils.WXlog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName ZenvonoControlCenter
 * @Description 安峰SDK内层包装类，用于处理充值、登录等。
 * 
 */
@SuppressLint("HandlerLeak")
public class ZenvonoControlCenter {

	private static final String TAG = "ZenvonoControlCenter";

	/**
	 * Lazily created single instance. All state below is shared by every caller of getInstance.
	 */
	private static ZenvonoControlCenter instance = null;

	private Activity context;
	
	/**
	 * Settings given to initSDK. Its server id is sent with each pay callback and can be replaced
	 * by the server id of a later charge.
	 */
	private DGCSetting DGInfo;

	private WXCallBackListener.OnPayProcessListener onPayProcessListener;
	
	private WXCallBackListener.LoginListener loginListener;

	private AnFanPaySDK mAnfanPaySDK;

	private ZenvonoControlCenter() {
	}

	/**
	 * Double-checked locking, so concurrent first calls create only one instance.
	 */
	public static ZenvonoControlCenter getInstance() {

		if (instance == null) {
			synchronized (ZenvonoControlCenter.class) {
				if (instance == null) {
					instance = new ZenvonoControlCenter();
				}
			}
		}
		return instance;
	}

	/**
	 * 
	 * @Title: initSDK
	 * @Description: 初始化游戏，调用SDK各项服务前都要先初始化游戏
	 * @static_param: @param activity 初始化的时候调用该SDK的主activity
	 * @param: @param dguserInfo 游戏信息
	 * @param: @param OrientationMode 游戏横竖屏设置
	 * @param: @param init 初始化监听
	 * @return: void
	 * @throws
	 */

	public void initSDK(Activity activity, DGCSetting dguserInfo, int OrientationMode,
			WXCallBackListener.OnInitializeListener init) {

		// Saved for later use: showLoginView, onDestroy, order creation and the PAY handler all
		// use this activity, not the one they are passed.
		context = activity;
		DGInfo= dguserInfo;
		
		CPInfo cpInfo = new CPInfo();
		cpInfo.setAppKey(DGInfo.getAppKey());
		cpInfo.setAppId(DGInfo.getAppId());
		// The game name is read from the host app's "app_name" string resource, looked up by name
		// in the app's own package.
		cpInfo.setGameName(context.getResources().getString(
				context.getResources().getIdentifier("app_name", "string",
						context.getPackageName())));
		mAnfanPaySDK = AnFanPaySDK.getInstance();
		mAnfanPaySDK.setCPInfo(cpInfo);
		mAnfanPaySDK.setCallback(mCallback);
		Log.i(TAG, "info id and key" + cpInfo.getAppId() + ":::"+ cpInfo.getAppKey());
		// Reports WX_FLAG_NORMAL as soon as the SDK is configured, without waiting for any result
		// from the SDK.
		init.onComplete(WXInitReturnCode.WX_FLAG_NORMAL);
			
	}

	/**
	 * 
	 * @Title: showLoginView
	 * @Description: 呼出登录接面
	 * @static_param: @param loginListener LoginListener 登录回调处理
	 * @param: @param activity
	 * @param: @param username
	 * @param: @param loginListener
	 * @return: void
	 * @throws
	 */
	public void showLoginView(Activity activity, String username,
			WXCallBackListener.LoginListener loginListener) {

		// Kept so that mCallback can send login success or cancel (code 4) to this listener.
		this.loginListener=loginListener;
		AnFanPaySDK.anfanLogin(context);

	}


	

	/**
	 * 
	 * @Title: showChargePage
	 * @Description: 充值接口
	 * @static_param: @param context
	 * @param: @param pinfo 充值所需要的信息
	 * @return: void
	 * @throws
	 */
	public void showChargePage(Activity context, PayInfo pinfo,
			WXCallBackListener.OnPayProcessListener listener) {
		
	}

	/**
	 * 
	 * @Title: showChargePage
	 * @Description: 充值
	 * @static_param: @param context
	 * @param: @param pinfo 充值所需要的信息
	 * @param: @param pric 大于pric的金额面额中的最小面额
	 * @return: void
	 * @throws
	 */
	public void showChargePage(Activity context, final PayInfo pinfo,final int pric,
			WXCallBackListener.OnPayProcessListener listener) {


		try{
			//检查服务器id,不一致则更改游戏中服务器id
			    if(pinfo.getServerId()!=null)
			{
				// The charge's server id is parsed as an integer and replaces the stored one when
				// it differs. For example, "12" sets 12. A non-numeric id throws, is caught and
				// logged, and the old id is kept.
				if(DGInfo.getServerId() != Integer.valueOf(pinfo.getServerId())){
					DGInfo.setServerId( Integer.valueOf(pinfo.getServerId()));
				}
			}
		}catch (Exception e){
			Log.i(TAG,"SDK创建订单前换服务器id失败");
		}


		// mtokenInfo is only set by a login-success callback. Without it, the listener gets code 3
		// at once and no order is created.
		if (mtokenInfo == null) {
			listener.OnCallBack(3, pinfo.getOrderId(), DGInfo.getServerId()+"",
					"", "");
		} else {
			onPayProcessListener = listener;
			Create_Orader(pinfo,pric);
		}
	}

	/**
	 * @Title: onCreateToolBar
	 * @Description: 创建工具条，请在用户创建角色或者登录游戏到主游戏画面时调用。
	 * @param: activity 工具条所在的activity
	 * @throws
	 */
	private boolean isBshow = false;

	/**
	 * isBshow ensures the float ball is added only once until it is removed. Its orientation comes
	 * from the DGCSetting screen orientation.
	 */
	public void onCreateToolBar(final Activity activity) {
		if (!isBshow) {

			AnFanPaySDK.addFloatBall(
					activity,
					this.DGInfo.getScreenOrientation() == DGCSetting.SCREEN_ORIENTATION_LANDSCAPE ? FloatBallMgr.ScreenOrientation.landscape
							: FloatBallMgr.ScreenOrientation.portrait);
			isBshow = true;
		}
	}

	/**
	 * 
	 * @Title: onToolRecycle
	 * @Description: 工具条进入后台时调用，移除悬浮按钮
	 * @static_param: @param activity 回收工具条所在activity
	 * @return: void
	 * @throws
	 */
	public void onToolRecycle(final Activity activity) {
		if (isBshow) {
			AnFanPaySDK.removeFloatBall(activity);
			isBshow = false;
		}
	}

	/**
	 * 
	 * @Title: onDestroy
	 * @Description: 销毁工具条，系统退出操作前调用
	 * @static_param
	 * @return: void
	 * @throws
	 */
	public void onDestroy() {

		// Removes the ball from the activity stored by initSDK, not from any activity passed to
		// onCreateToolBar.
		if (isBshow) {

			AnFanPaySDK.removeFloatBall(context);
			isBshow = false;
		}

	}

	/**
	 * Set by Start_Pay. The pay success and cancel callbacks read it, so it always refers to the
	 * most recently started payment.
	 */
	private PayInfo payInfo;

	/**
	 * 	 pay安峰平台充值
	 * 
	 */

	private void Start_Pay(final Activity context, final PayInfo payInfo, int pric) {


		DecimalFormat df = new DecimalFormat("0.00");
		// Converts cents to units through a string round trip. With pric 600, 600/100.0 gives 6.0,
		// which df formats as "6.00". The description becomes "充值6.0".
		double dd = Double.parseDouble(pric / 100.0 + "");
 

		this.payInfo=payInfo;
		
		OrderInfo orderinfo = new OrderInfo(payInfo.getOrderId()+"",
				df.format(dd), payInfo.getDesc(), "充值"
						+ (pric / 100f));
		orderinfo.setGoodsName(payInfo.getDesc());
		AnFanPaySDK.anFanPay(context, orderinfo,
                "http://www.sdkplatform.example/sdk_callback/payanfeng?");
	}

	private ProgressDialog dialogOrder;

	protected TokenInfo mtokenInfo;

	/**
	 * The amount sent to the server is the raw integer price as text, for example "600". The
	 * progress dialog is dismissed on every response path.
	 */
	private void Create_Orader(final PayInfo payInfo, final int price) {

		WX_Pay_OraderInfo ordermodel = new WX_Pay_OraderInfo();
		ordermodel.setUsername(mtokenInfo.getName());
		ordermodel.setOrderId(payInfo.getOrderId());
		ordermodel.setServerId(payInfo.getServerId());
		ordermodel.setExtraInfo(payInfo.getExtraInfo());
		ordermodel.setRoleId(payInfo.getRoleId());
		ordermodel.setRoleName(payInfo.getRoleName());
		ordermodel.setGrade(payInfo.getGrade());
		ordermodel.setAmount(price+"");
		ordermodel.setSubject(payInfo.getSubject());
		ordermodel.setDesc(payInfo.getDesc());
		ordermodel.setProductDesc(payInfo.getProductDesc());
		ordermodel.setProductName(payInfo.getProductName());

		WX_Qihoo_Create_Order coder = new WX_Qihoo_Create_Order(context);

		dialogOrder = ProgressUtil.show(context, "SdkPlatform", "正在创建订单！");

		coder.CreateOrader(ordermodel, mtokenInfo, new InfoListener() {

			@Override
			public void onGotTokenInfo(TokenInfo info) {

			}

			@Override
			public void onGotOraderInfo(String oraderinfo) {

				if (TextUtils.isEmpty(oraderinfo)) {
					// An empty response is replaced by a result of 404, so it takes the failure
					// branch below instead of failing to parse.
					oraderinfo = "{\"result\":404}";

				}

				JSONObject jo_orderinfo;
				try {
					jo_orderinfo = new JSONObject(oraderinfo);

					if (jo_orderinfo != null) {
						// Only a result field equal to "0" counts as success. Any other value
						// shows the failure dialog and sends code 2 to the pay listener.
						if ("0".equals(jo_orderinfo.getString("result"))) {

							dialogOrder.dismiss();
							Message message = handler.obtainMessage();

							// The PayInfo and the boxed price travel to the handler in a map under
							// the keys "PayInfo" and "pric". handleMessage reads them back under
							// the same keys.
							Map<String, Object> m = new HashMap<String, Object>();
							m.put("PayInfo", payInfo);
							m.put("pric", price);

							message.obj = m;

							message.what = PAY;
							handler.sendMessage(message);


						} else {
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
							onPayProcessListener.OnCallBack(2, payInfo.getOrderId(), DGInfo.getServerId() + "", "", "");
						}
					}
				} catch (JSONException e) {
					// A malformed response is handled like a failed order: the dialog is dismissed
					// and the listener gets code 2.
					e.printStackTrace();
					dialogOrder.dismiss();
					onPayProcessListener.OnCallBack(2, payInfo.getOrderId(), DGInfo.getServerId() + "", "", "");
				}

			}
		}, "117");

	}




	protected static final int PAY = 0;


	/**
	 * Built with the no-argument constructor, so it is bound to the Looper of the thread that
	 * created this instance. Start_Pay therefore runs on that thread, whatever thread delivered
	 * the order response.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case PAY:
				
				
				@SuppressWarnings("unchecked")
				Map<String, Object> m = (Map<String, Object>) msg.obj;

				PayInfo pinfo=(PayInfo) m.get("PayInfo");
				// Unboxes the price that Create_Orader stored as an Integer.
				int pric=(Integer) m.get("pric");
				
				
				Start_Pay(context, pinfo, pric);
				break;


			}

		}
	};
	

	

	/**
	 * Records the charge in Play800Data, then posts the order id to the server with WXConfig
	 * parameters appended. The response is ignored.
	 */
	private void PayHandler(final PayInfo payInfo){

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


		SdkHttpTask task = new SdkHttpTask(context);

		String url = "http://www.sdkplatform.example/sdk/clientpaysuccess?"
				+ WXConfig.getParameter(context);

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
	 * 安峰所需 登陆  充值 成功 失败 回调方法
	 */
	private AnFanPaySDK.AnfanCallback mCallback = new AnFanPaySDK.AnfanCallback() {

		@Override
		public void onLogoutCallback() {

		}

		//安峰支付成功后回调的接口
		@Override
		public void onPaySuccessCallback(String amount) {

			WXlog.i(TAG, "安峰支付成功");
			PayHandler(payInfo);
			onPayProcessListener.OnCallBack(1, payInfo.getOrderId(), DGInfo.getServerId() + "",
					"", "");

		}

		@Override
		public void onPayCancelCallback() {
			onPayProcessListener.OnCallBack(2, payInfo.getOrderId(), DGInfo.getServerId() + "",
					"", "");

		}

		//安峰登陆成功后回调的接口
		@Override
		public void onLoginSuccessCallback(String username, String token,
				String uid) {

            // The token built here is what later showChargePage calls need before they will create
            // an order.
            mtokenInfo = new TokenInfo();
            mtokenInfo.setId(uid);
            mtokenInfo.setName(username);
            mtokenInfo.setAccessToken(token);
			
			WX_Channel_Login_Authentication.getInstance().getRAW_Zenvono(username, token, uid);

			String content = WX_GetUserInfo_JsonUtils.getInstance()
					.Zenvono_UserInfo_ThirdParty_Processor(mtokenInfo);

			
			
			String uuidkey="";

			
			// The listener receives the user info built from the token, the platform id and the
			// current server id.
			loginListener.onLoginSucceeded(content, uuidkey,WXBaseInfo.gPlatformId,DGInfo.getServerId()+"");
		
			// Play800Data is told of the login only after the game listener has been notified.
			Play800Data.getInstance().onLogin(mtokenInfo.getId());
		}

		@Override
		public void onLoginCancelCallback() {
			loginListener.onCallBack(4);

		}
	};

	

}
