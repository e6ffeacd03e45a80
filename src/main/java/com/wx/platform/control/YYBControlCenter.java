/*
 * Connects this platform's init, login and payment calls to Tencent MSDK and the Unipay plug-in.
 * Every call goes through one shared instance that keeps the activity, the settings, the listeners
 * and the login state. Login runs in two steps. The login notification stores the tokens and then
 * asks for the QQ profile, and only the profile reply reports success to the listener. Payment
 * also runs in two steps. A server order is created first, and a handler message then starts
 * Unipay, whose callback reports back. initSDK must run before anything else, and a login must
 * finish before payment can work.
 */
package com.wx.platform.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.jaldavex.play800data.Play800Data;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.ShareRet;
import com.tencent.msdk.api.TokenRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.WGPlatformObserver;
import com.tencent.msdk.api.WakeupRet;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.remote.api.PersonInfo;
import com.tencent.msdk.remote.api.RelationRet;
import com.tencent.unipay.plugsdk.IUnipayServiceCallBack;
import com.tencent.unipay.plugsdk.UnipayPlugAPI;
import com.wx.appserver.InfoListener;
import com.wx.appserver.TokenInfo;
import com.wx.appserver.WX_Pay_OraderInfo;
import com.wx.appserver.WX_Qihoo_Create_Order;
import com.wx.platform.WXCallBackListener;
import com.wx.platform.base.WXInitReturnCode;
import com.wx.platform.base.model.DGCSetting;
import com.wx.platform.base.model.PayInfo;
import com.wx.platform.base.model.WXBaseInfo;
import com.wx.platform.utils.ProgressUtil;
import com.wx.platform.utils.WX_GetUserInfo_JsonUtils;
import com.wx.platform.utils.WXlog;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method reads the fields that earlier calls left behind. For example, payment reads the
 * tokens that login stored.
 */
public class YYBControlCenter {
	private final static String TAG = "YYBControlCenter";
	/**
	 * Set by initSDK. Dialogs use it, and so does the handler when it starts payment.
	 */
	private Activity cxt;
	private static YYBControlCenter instance = null;
	private DGCSetting DGinfo;
	private WXCallBackListener.LoginListener loginListener;
	private WXCallBackListener.OnPayProcessListener onPayProcessListener;
	private PayInfo payInfo;
	private ProgressDialog dialogOrder;
	private ProgressDialog initDialog;

	protected static final int PAY = 100;
	private UnipayPlugAPI unipayAPI;

	/**
	 * Unipay arguments, rewritten by setParams and Start_Pay just before each SaveGameCoinsWithNum
	 * call.
	 */
	private byte[] appResData;
	private String userId;
	private String userKey;
	private String sessionId;
	private String sessionType;
	private String zoneId;
	private String pf;
	private String pfKey;
	private String acctType;
	private String saveValue;

	/**
	 * Becomes non-null once a login notification with flag 0 arrives, which is before the profile
	 * reply fills in the name. showChargePage uses it as its login check.
	 */
	private TokenInfo mTokenInfo;
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the instance, so
	 * Start_Pay runs there instead of on the order callback's thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PAY:
				Map map = (Map) msg.obj;
				PayInfo ptpayinfo = (PayInfo) map.get("PayInfo");
				// Unboxes the Integer that Create_Orader put in the map under "pric".
				int price = (Integer) map.get("pric");
				Start_Pay(cxt, ptpayinfo, price);
				break;
			default:
				break;
			}
		}
	};
	private YYBLoginInfo mYYBLoginInfo;

	private YYBControlCenter() {
	}

	// ---------------------------------------------------------

	public static YYBControlCenter getInstance() {

		// Only the first call creates the instance. The inner check under the lock stops two
		// racing callers from each building one.
		if (instance == null) {
			synchronized (YYBControlCenter.class) {
				if (instance == null) {
					instance = new YYBControlCenter();
				}
			}
		}
		return instance;
	}

	public void initSDK(Activity ctx, DGCSetting info, final int flag,
			final WXCallBackListener.OnInitializeListener listener) {
		// Stored first, because setCallback and all later dialogs and payments depend on these
		// fields.
		cxt = ctx;
		DGinfo = info;
		initDialog = ProgressUtil.show(cxt, "", "初始化..");
		MsdkBaseInfo msdkBaseInfo = new MsdkBaseInfo();
		// One app id and key serve QQ and WeChat, and the app id also serves as the Unipay offer
		// id.
		msdkBaseInfo.qqAppId = info.getAppId();
		msdkBaseInfo.qqAppKey = info.getAppKey();
		msdkBaseInfo.wxAppId = info.getAppId();
		msdkBaseInfo.wxAppKey = info.getAppKey();
		msdkBaseInfo.offerId = info.getAppId();
		WGPlatform.Initialized(ctx, msdkBaseInfo);
		WGPlatform.handleCallback(cxt.getIntent());
		setCallback();
		ProgressUtil.dismiss(initDialog);
		// The progress dialog opens and closes inside this call, and the listener is always told
		// WX_FLAG_NORMAL at once.
		listener.onComplete(WXInitReturnCode.WX_FLAG_NORMAL);
	}

	public void showLoginView(Activity ctx, String param,
			WXCallBackListener.LoginListener listener) {
		// Stored before WGLogin so that the observer's login result reaches this listener.
		loginListener = listener;
		// Any value other than "wx", including null, logs in through QQ.
		if ("qq".equals(param)) {
			WGPlatform.WGLogin(EPlatform.ePlatform_QQ);
		} else if ("wx".equals(param)) {
			WGPlatform.WGLogin(EPlatform.ePlatform_Weixin);
		} else {
			WGPlatform.WGLogin(EPlatform.ePlatform_QQ);
		}
		WGPlatform.WGSetPermission(16777215);
	}

	public void showChargePage(Activity cxt, PayInfo payinfo,
			WXCallBackListener.OnPayProcessListener listener) {

	}

	/**
	 * Before a login it answers 3, because Create_Orader reads mTokenInfo. The Unipay service is bound
	 * here, but payment only starts after the server answers the order with result "0". Unipay's
	 * answer goes to the listener: 1 paid, 2 otherwise.
	 */
	public void showChargePage(Activity cxt, PayInfo payinfo, int pric,
			WXCallBackListener.OnPayProcessListener listener) {
		// Kept in fields because the order and Unipay callbacks report through them. A new call
		// replaces the values from an earlier one.
		onPayProcessListener = listener;
		payInfo = payinfo;
		if (mTokenInfo == null) {
			listener.OnCallBack(3, payinfo.getOrderId(), DGinfo.getServerId() + "", "", "");
			return;
		}
		// Every charge builds and binds a new Unipay API object.
		unipayAPI = new UnipayPlugAPI(cxt);
		unipayAPI.bindUnipayService();
		Create_Orader(payinfo, pric);
	}

	private void Start_Pay(Activity cxt, PayInfo payinfo, int pric) {

		// Called from the handler once the order has succeeded. The callback and the offer id are
		// set before the call that starts payment.
		unipayAPI.setCallBack(unipayStubCallBack);
		unipayAPI.setOfferId(DGinfo.getAppId());
		setParams(pric);
		// The resId icon is encoded as a PNG at quality 100, and those bytes are passed as
		// appResData.
		Bitmap bmp = BitmapFactory.decodeResource(cxt.getResources(), resId);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
		appResData = baos.toByteArray();
		try {
			StringBuilder allParamSb = new StringBuilder();
			allParamSb.append(userId).append(" ").append(userKey).append(" ")
					.append(sessionId).append(" ").append(sessionType)
					.append(" ").append(zoneId).append(" ").append(pf)
					.append(" ").append(pfKey).append(" ").append(acctType)
					.append(" ").append(saveValue).append(" ").append(false)
					.append(" ").append(appResData);
			unipayAPI.SaveGameCoinsWithNum(userId, userKey, sessionId,
					sessionType, zoneId, pf, pfKey, acctType, saveValue, false,
					appResData);
		} catch (RemoteException e) {
			// If the remote call fails, only the stack trace is printed and the pay listener gets
			// no answer.
			e.printStackTrace();
		}
	}

	/**
	 * The order combines the PayInfo fields with the logged-in name from mTokenInfo. The amount is
	 * the raw price as text, so 60 becomes "60".
	 */
	private void Create_Orader(PayInfo payInfo, int price) {
		WX_Pay_OraderInfo orderInfo = new WX_Pay_OraderInfo();
		orderInfo.setUsername(mTokenInfo.getName());
		orderInfo.setOrderId(payInfo.getOrderId());
		orderInfo.setServerId(payInfo.getServerId());
		orderInfo.setExtraInfo(payInfo.getExtraInfo());
		orderInfo.setRoleId(payInfo.getRoleId());
		orderInfo.setRoleName(payInfo.getRoleName());
		orderInfo.setGrade(payInfo.getGrade());
		orderInfo.setAmount(price + "");
		orderInfo.setSubject(payInfo.getSubject());
		orderInfo.setDesc(payInfo.getDesc());
		orderInfo.setProductDesc(payInfo.getProductDesc());
		orderInfo.setProductName(payInfo.getProductName());
		WX_Qihoo_Create_Order create_Order = new WX_Qihoo_Create_Order(cxt);
		dialogOrder = ProgressUtil.show(cxt, "Play800", "正在创建订单！");
		create_Order.CreateOrader(orderInfo, mTokenInfo, new InfoListener() {

			@Override
			public void onGotTokenInfo(TokenInfo wx_curruser) {

			}

			@Override
			public void onGotOraderInfo(String jsoninfo) {
				// An empty or null reply is turned into result 404 so that it follows the failure
				// path.
				if (TextUtils.isEmpty(jsoninfo)) {
					jsoninfo = "{\"result\":404}";
				}
				JSONObject jsObj;
				try {
					jsObj = new JSONObject(jsoninfo);
					// Only a result of "0" continues to payment. Any other result, or a reply that
					// is no JSON or has no "result", shows the failure and answers 2.
					if (jsObj != null
							&& "0".equals(jsObj.getString("result"))) {
						// On success the payment is posted to the handler, not called from this
						// callback.
						dialogOrder.dismiss();
						Message msg = handler.obtainMessage();
						Map map = new HashMap();
						map.put("PayInfo", payInfo);
						map.put("pric", price);
						msg.obj = map;
						msg.what = PAY;
						handler.sendMessage(msg);
					} else {
						dialogOrder.dismiss();
						AlertDialog.Builder ab = new AlertDialog.Builder(cxt);
						ab.setMessage("创建订单失败");
						ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
						ab.show();
						onPayProcessListener.OnCallBack(2, payInfo.getOrderId(), DGinfo.getServerId() + "", "", "");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A JSON parse failure also closes the progress dialog before the failure
					// alert and the answer 2.
					dialogOrder.dismiss();
					new AlertDialog.Builder(cxt).setMessage("创建订单失败").setPositiveButton("确定", null).show();
					onPayProcessListener.OnCallBack(2, payInfo.getOrderId(), DGinfo.getServerId() + "", "", "");
				}

			}

		}, "111");
	}

	// --------------------------- WegChat & QQ 平台
	private int resId = android.R.drawable.ic_lock_power_off;
	/**
	 * Unipay's result 0 becomes 1 and any other result becomes 2. Unipay's resultMsg is passed on
	 * as the fourth argument.
	 */
	IUnipayServiceCallBack.Stub unipayStubCallBack = new com.tencent.unipay.plugsdk.IUnipayServiceCallBack.Stub() {

		@Override
		public void UnipayNeedLogin() throws RemoteException {
			Log.i("UnipayPlugAPI", "UnipayNeedLogin");
		}

		@Override
		public void UnipayCallBack(int result, int payChannel, int payState,
				int providerState, int saveNum, String resultMsg,
				String extendInfo) throws RemoteException {
			Log.i("UnipayPlugAPI", "UnipayCallBack \n\n" + "resultCode = "
					+ result + "\n" + "payChannel = " + payChannel + "\n"
					+ "payState = " + payState + "\n" + "providerState = "
					+ providerState);
			// payInfo and the listener are those of the latest showChargePage call.
			onPayProcessListener.OnCallBack(result == 0 ? 1 : 2, payInfo.getOrderId(),
					DGinfo.getServerId() + "", resultMsg, "");
			handler.sendEmptyMessage(0);

		}
	};

	// ------------------------------- WegChat & QQ 登录
	private void setCallback() {

		// Only the login and relation notifications do anything. The other notifications are
		// empty, and the crash message is null.
		WGPlatform.WGSetObserver(new WGPlatformObserver() {
			@Override
			public void OnLoginNotify(LoginRet loginRet) {
				LoginOnCalllback(loginRet);
			}

			@Override
			public void OnShareNotify(ShareRet shareRet) {

			}

			@Override
			public void OnWakeupNotify(WakeupRet wakeupRet) {

			}

			@Override
			public void OnRelationNotify(RelationRet relationRet) {
				LoginSuccessGetUserInfo(relationRet);
			}

			@Override
			public void OnLocationNotify(RelationRet relationRet) {
			}

			@Override
			public void OnFeedbackNotify(int flag, String desc) {

			}

			@Override
			public String OnCrashExtMessageNotify() {
				return null;
			}
		});

	}

	private void RequestMyQQInfo() {
		// The answer arrives through OnRelationNotify and then goes to LoginSuccessGetUserInfo.
		WGPlatform.WGQueryQQMyInfo();
	}

	private void LoginSuccessGetUserInfo(final RelationRet relationRet) {

		// Needs mTokenInfo and mYYBLoginInfo from LoginOnCalllback. Any flag other than 0 reports
		// a failed login (4).
		switch (relationRet.flag) {
		case 0:/* 成功 */{
			// Only the first person is read, so a success reply must contain at least one.
			PersonInfo pInfo = relationRet.persons.get(0);
			// The id comes from the login's open id, not from the profile.
			String id = mYYBLoginInfo.getOpenId();
			mTokenInfo.setName(pInfo.nickName);
			mTokenInfo.setId(id);
			mTokenInfo.setSex(pInfo.gender);
			mTokenInfo.setHead(pInfo.pictureMiddle);
			// The JSON built from mTokenInfo is sent to the listener as the first argument of
			// onLoginSucceeded. Play800Data then records the open id.
			String resp = WX_GetUserInfo_JsonUtils.getInstance()
					.YYB_UserInfo_ThirdParty_Processor(mTokenInfo);
			loginListener.onLoginSucceeded(resp, "", WXBaseInfo.gPlatformId, "");
			Play800Data.getInstance().onLogin(id);
		}
			break;

		default: {
			loginListener.onCallBack(4);
		}
			break;
		}
	}

	private void LoginOnCalllback(LoginRet ret) {
		EPlatform.ePlatform_QQ.val();
		Log.i(TAG, ret.flag + "");
		switch (ret.flag) {
		case 0: {
			// Old login state is dropped before the new objects are built.
			clearLoginResult();
			mTokenInfo = new TokenInfo();
			String accessToken = null, pay_token = null;
			long QQ_Access_expiration = 0, QQ_Pay_expiration = 0;
			// Token type 1 gives the access token and type 2 gives the pay token. Other types are
			// skipped. A missing type leaves null and 0.
			for (TokenRet tr : ret.token) {
				switch (tr.type) {
				case 1:
					QQ_Access_expiration = tr.expiration;
					accessToken = tr.value;
					break;
				case 2:
					pay_token = tr.value;
					QQ_Pay_expiration = tr.expiration;
					break;
				default:
					break;
				}
			}
			mYYBLoginInfo = new YYBLoginInfo();
			mYYBLoginInfo.setOpenId(ret.open_id);
			mYYBLoginInfo.setPf(ret.pf);
			mYYBLoginInfo.setPfKey(ret.pf_key);
			mYYBLoginInfo.setPlatform(ret.platform);
			mYYBLoginInfo.setQQ_Access_expiration(QQ_Access_expiration);
			mYYBLoginInfo.setQQ_Access_TokenValue(accessToken);
			mYYBLoginInfo.setQQ_Pay_expiration(QQ_Pay_expiration);
			mYYBLoginInfo.setQQ_Pay_TokenValue(pay_token);
			// The listener is not told about success here; that waits for the profile reply.
			RequestMyQQInfo();
		}
			break;
		// This flag is logged; it and any other flag report a failed login (4).
		case 2004: {
			WXlog.i(TAG, ret.desc);
			loginListener.onCallBack(4);
		}
			break;
		default: {
			loginListener.onCallBack(4);
		}
			break;
		}
	}

	private void clearLoginResult() {
		// Both fields are cleared only when mTokenInfo was set.
		if (mTokenInfo != null) {
			mTokenInfo = null;
			mYYBLoginInfo = null;
		}
	}

	/**
	 * Holds the values from a successful LoginRet. setParams reads the open id, the pay token, pf
	 * and pfKey from it.
	 */
	class YYBLoginInfo {
		private long QQ_Access_expiration;
		private String QQ_Access_TokenValue;
		private long QQ_Pay_expiration;
		private String QQ_Pay_TokenValue;
		private String openId;
		private String pf;
		private String pfKey;
		private int platform;

		public YYBLoginInfo() {
		}

		public long getQQ_Access_expiration() {
			return QQ_Access_expiration;
		}

		public void setQQ_Access_expiration(long qQ_Access_expiration) {
			QQ_Access_expiration = qQ_Access_expiration;
		}

		public String getQQ_Access_TokenValue() {
			return QQ_Access_TokenValue;
		}

		public void setQQ_Access_TokenValue(String qQ_Access_TokenValue) {
			QQ_Access_TokenValue = qQ_Access_TokenValue;
		}

		public long getQQ_Pay_expiration() {
			return QQ_Pay_expiration;
		}

		public void setQQ_Pay_expiration(long qQ_Pay_expiration) {
			QQ_Pay_expiration = qQ_Pay_expiration;
		}

		public String getQQ_Pay_TokenValue() {
			return QQ_Pay_TokenValue;
		}

		public void setQQ_Pay_TokenValue(String qQ_Pay_TokenValue) {
			QQ_Pay_TokenValue = qQ_Pay_TokenValue;
		}

		public String getOpenId() {
			return openId;
		}

		public void setOpenId(String openId) {
			this.openId = openId;
		}

		public String getPf() {
			return pf;
		}

		public void setPf(String pf) {
			this.pf = pf;
		}

		public String getPfKey() {
			return pfKey;
		}

		public void setPfKey(String pfKey) {
			this.pfKey = pfKey;
		}

		public int getPlatform() {
			return platform;
		}

		public void setPlatform(int platform) {
			this.platform = platform;
		}

	}

	private void setParams(int price) {
		// The user key is the pay token, which is token type 2.
		userId = mYYBLoginInfo.getOpenId();
		userKey = mYYBLoginInfo.getQQ_Pay_TokenValue();
		sessionId = "openid";
		sessionType = "kp_actoken";
		zoneId = "1";
		pf = mYYBLoginInfo.getPf();
		pfKey = mYYBLoginInfo.getPfKey();
		acctType = "common";
		// Integer division drops the remainder. For example, 60 gives "6", 65 also gives "6", and
		// 5 gives "0".
		saveValue = price / 10 + "";
	}

}
