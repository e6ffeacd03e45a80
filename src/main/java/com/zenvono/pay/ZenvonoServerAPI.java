/*
 * Bridges the SDK to a native library for account, phone, order and payment requests, and wraps
 * the three native signing calls for Alipay, UnionPay and Mo9. The library is loaded when the
 * class is first initialized, so every native method depends on the static block. The public
 * native methods take a Handler and return nothing. The private signing methods return a String,
 * which the Java wrappers test for an "error" prefix before either reporting it or passing it on.
 * AliPay and Mo9Sign do this on a new thread and report back only through Handler messages, while
 * UnionPay runs on the caller's thread.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alipay.android.app.sdk.AliPay;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZenvonoServerAPI {
	/**
	 * Result codes of the Message.what kind. Of these, the Java code in this class assigns only
	 * UNKOWN_ERROR and MO9PAY_SIGN_SUC.
	 */
	public static final int SUC = 0x0000;
	public static final int NET_ERROR = 0x0001;
	public static final int LICENSE_SUC = 0x0002;
	public static final int DEFUSER_SERVICE = 0x0003;
	public static final int EXISTED_USERNAME = 0x0004;
	public static final int INVALIDATE_USERNAME = 0x0005;
	public static final int INVALIDATE_PASSWORD = 0x0006;
	public static final int REGISTER_SUC = 0x0007;
	public static final int INVALIDATE_VERSION = 0x0008;
	public static final int OLD_VERSION = 0x0009;
	public static final int CHECK_SUC = 0x000a;
	public static final int REFUSE_SIGN = 0x000b;
	public static final int INVALIDATE_PHONENUMBER = 0x000c;
	public static final int INIT_PWD_SUC = 0x000d;
	public static final int GET_USERINFO_SUC = 0x000e;
	public static final int UNKOWN_ERROR = 0x000f;
	public static final int INVALIDATE_OLD_PWD = 0x0010;
	public static final int SEND_AUTHCODE_SUC = 0x0011;
	public static final int BIND_PHONE_SUC = 0x0012;
	public static final int PAY_LOG_SUC = 0x0013;
	public static final int PHONE_REGISTER_SUC = 0x0014;
	public static final int SMS_FAIL = 0x0015;
	public static final int ALIPAY_SIGN_SUC = 0x0016;
	public static final int LOGIN_SUC = 0x0017;
	public static final int NOT_EXISTED_USERNAME = 0x0018;
	public static final int ERROR_PWD = 0x0019;
	public static final int UNREGISTER_UID = 0x001a;
	public static final int UNREGISTER_PHONE = 0x001b;
	public static final int RESET_PWD_SUC = 0x001c;
	public static final int UNBIND_PHONE = 0x001d;
	public static final int REFUSE_SERVER = 0x001e;
	public static final int SEND_AUTHCODE_TOO_OFTEN = 0x001f;
	public static final int INVALIDATE_AUTHCODE = 0x0020;
	public static final int PLEASE_SELECT_UID = 0x0021;
	public static final int CREATE_ORDER_SUC = 0x0022;
	public static final int BIND_PHONE_TANTO = 0x0023;
	public static final int REG_USED_EMAIL = 0x0024;
	public static final int UNIONPAY_SIGN_SUC = 0x0028;
	public static final int MO9PAY_SIGN_SUC = 0x0032;
	public static final int ANFAN_RET_PAY_SUCCESS = 0x012c;
    public static final int ANFAN_RET_PAY_BALANCE = 0x012d;
	public static final int ALIPAY_SYNC_SUC = 0x2328;
	public static final int ALIPAY_SYNC_PROCESSING = 0x1f40;
	public static final int ALIPAY_SYNC_FAILURE = 0x0fa0;
	public static final int ALIPAY_SYNC_USER_CANCEL = 0x1771;
    public static final int ALIPAY_SYNC_NET_ERROR = 0x1772;
    public static final int HEEPAY_RET_SUCCESS     = 0x0064;
    public static final int HEEPAY_RET_FAILURE     = 0x0063;
    public static final int HEEPAY_RET_PROCESSING  = 0x0062;
    public static final int HEEPAY_RET_INVALIDATE_PARAMS  = 0x0065;
    public static final int HEEPAY_RET_VENDOR_ERROR  = 0x0066;
    public static final int HEEPAY_RET_INVALIDATE_IP  = 0x0067;
    public static final int HEEPAY_RET_INVALIDATE_SIGN  = 0x0068;
    public static final int HEEPAY_RET_REPETITIVE_ORDER  = 0x0069;
    public static final int HEEPAY_RET_TRIPLE_DES  = 0x006a;
    public static final int HEEPAY_RET_INVALIDATE_CARD  = 0x006b;
    public static final int HEEPAY_RET_NOTEXISTED_ORDER  = 0x006c;
    public static final int HEEPAY_RET_INVALIDATE_PWD  = 0x006d;
    public static final int HEEPAY_RET_CARD_BALANCE  = 0x006e;
    public static final int HEEPAY_RET_CARD_ERROR  = 0x007A;
    public static final int HEEPAY_RET_MAINTAINING  = 0x00c6;
    public static final int HEEPAY_RET_UNKNOW_ERR  = 0x00c7;
    
    public static final int MAX_FAIL = 0xfde8;
    
    /**
     * Order status codes kept apart from the result codes above; nothing in this class reads them.
     */
    public static final int ORDER_STATUS_PROCESSING  = 0x03E8;
    public static final int ORDER_STATUS_SUCCESS  = 0x03E9;
    public static final int ORDER_STATUS_FAILURE  = 0x03E7;
	static {
		// Runs once, when the class is initialized. If the library cannot be loaded,
		// initialization fails and later uses of the class throw, for the Java methods as well as
		// the native ones.
		System.loadLibrary("anfengpay");
	}

	/**
	 * 用户登录接口,
	 * 
	 * @param handler
	 *            回调handler
	 * @param uid
	 * @param password
	 */
	public static native void UserLogin(Handler handler, String uid,
			String password);

	/**
	 * 用户注册接口,
	 * 
	 * @param handler
	 *            回调handler
	 * @param uid
	 * @param password
	 */
	public static native void UserRegister(Handler handler, String uid,
			String password);

	/**
	 * 修改密码接口
	 * 
	 * @param handler
	 *            回调handler
	 * @param oldPassword
	 * @param newPassword
	 */
	public static native void ChangePwd(Handler handler, String oldPassword,
			String newPassword);

	/**
	 * 手机注册接口
	 * 
	 * @param handler
	 *            回调handler
	 * @param number
	 */
	public static native void PhoneRegister(Handler handler, String number);

	/**
	 * 手机重设密码接口
	 * 
	 * @param handler
	 *            回调handler
	 * @param number
	 * @param authCode
	 * @param registVia
	 */
	public static native void PhoneResetPwd(Handler handler, String number,
			String authCode,String registVia);
	/**
	 * Takes the new password together with the phone number and auth code, which PhoneResetPwd
	 * does not.
	 */
	public static native void PhoneResetPwd2(Handler handler, String number,
			String authCode, String newPwd,String registVia);

	/**
	 * 手机发送注册验证码
	 * 
	 * @param handler
	 *            回调handler
	 * @param phoneNumber
	 */
	public static native void GetAuthCode(Handler handler, String phoneNumber);
	public static native void GetAuthCode2(Handler handler, String phoneNumber);

	/**
	 * 日志接口
	 * 
	 * @param handler
	 *            回调handler
	 * @param params
	 */
	public static native void AnfanPay(Handler handler,
			HashMap<String, String> params);
	/**
	 *        用户信息绑定手机
	 * @param handler
	 * @param phoneNumber
	 * @param authCode
	 */
	public static native void BindPhone(Handler handler,String phoneNumber,String authCode);
	/**
	 *     创建订单
	 * @param handler
	 * @param params
	 */
	public static native void CreateOrder(Handler handler,HashMap<String, String> params);
	/**
	 *     订单查询
	 * @param handler
	 * @param params
	 */
	public static native void OrderInfo(Handler handler,HashMap<String, String> params);
	public static native void OrderList(Handler handler,HashMap<String, String> params);
	
	public static native void HeepayCard(Handler handler,HashMap<String, String> params);
	/**
	 *    获取用户详细信息
	 * @param handler
	 */
	public static native void GetUserInfo(Handler handler);

	/**
	 * These signing calls return their result directly instead of through a Handler, and the
	 * wrappers below treat leading "error" text as failure.
	 */
	private static native String AlipaySign(HashMap<String, String> params);
	private static native String UnionPaySign(HashMap<String, String> params);
	private static native String Mo9PaySign(HashMap<String, String> params);


	/**
	 * Returns at once. Signing and payment run on a new thread, and results come back only as
	 * Handler messages.
	 */
	public static void AliPay(Activity activity,Handler handler,String sn,String vid,String uid,String sign,double usef) {
		class Alipaythread extends Thread {
			private Activity activity;
			private Handler handler;
			private String orderid;
			private String vid;
			private String uid;
			private String sign;
			private double usef;

			Alipaythread(Activity _activity, Handler _handler,String _orderid,String _vid,String _uid,String _sign,double _usef) {
				this.activity = _activity;
				this.handler = _handler;
				this.orderid = _orderid;
				this.vid = _vid;
				this.uid = _uid;
				this.sign = _sign;
				this.usef = _usef;
			}

			@Override
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("sn",orderid);
				params.put("vid",vid);
				params.put("uid",uid);
				params.put("sign",sign);
				// usef is always sent with exactly two decimals: 12.5 becomes "12.50" and 3.456
				// becomes "3.46".
				DecimalFormat df = new DecimalFormat("0.00");
				params.put("usef",df.format(usef));
				String orderinfo = ZenvonoServerAPI.AlipaySign(params);
				// A signing error is passed on word for word under "data" with UNKOWN_ERROR, and
				// the Alipay SDK is not called.
				if (orderinfo.startsWith("error:")) {
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("data", orderinfo);
					msg.setData(data);
					msg.what = UNKOWN_ERROR;
					handler.sendMessage(msg);
				} else {
					AliPay alipay = new AliPay(activity, handler);
					String result = alipay.pay(orderinfo);
					// Expects the whole result to have the form
					// resultStatus={n};memo={...};result={...}. Because of the ^ and $ anchors, a
					// result of any other shape produces no message at all.
					String reg = "^resultStatus=\\{(\\d+)\\};memo=\\{(.*)\\};result=\\{(.*)\\}$";
					Pattern pat = Pattern.compile(reg);
					// A null result ends the thread without notifying the handler.
					if (result == null) return;
					Matcher mat = pat.matcher(result);

					// The pattern has three groups, so groupCount() is 3 whenever find() succeeds.
					// For example, resultStatus={42};memo={done};result={} sends what 42 with data
					// "done", because an empty result falls back to the memo.
					if (mat.find() && mat.groupCount() == 3) {
						String resultStatus = mat.group(1);

						String aliresult = mat.group(3);
						if (aliresult.isEmpty()) {
							aliresult = mat.group(2);
						}

						// obtainMessage takes a Message already targeted at this handler, while
						// the error branch above builds a new one; sendMessage delivers both the
						// same way.
						Message msg = handler.obtainMessage();
						Bundle data = new Bundle();
						data.putString("data", aliresult);
						msg.setData(data);
						// what is the raw numeric status parsed from the Alipay result, not a code
						// chosen by this class.
						msg.what = Integer.parseInt(resultStatus);
						handler.sendMessage(msg);
					}
				}
			}
		};
		Alipaythread thread = new Alipaythread(activity, handler,sn,vid,uid,sign,usef);
		thread.start();

	}
	/**
	 * Unlike AliPay and Mo9Sign, this runs entirely on the calling thread, including the native
	 * signing call. Because it shows a Toast on failure, it must be called from a thread that can
	 * show one, such as the main thread.
	 */
	public static void UnionPay(Activity activity,Handler handler,String sn,String vid,String uid,String sign,double usef){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sn",sn);
		params.put("vid",vid);
		params.put("uid",uid);
		params.put("sign",sign);
		DecimalFormat df = new DecimalFormat("0.00");
		params.put("usef",df.format(usef));
		String tn = UnionPaySign(params);
		// Any result starting with "error" is shown to the user and nothing is sent to the
		// handler. Otherwise the returned text goes under "data" with what 9999.
		if(tn.startsWith("error")){
			Toast.makeText(activity, "操作失败"
					+ tn, Toast.LENGTH_SHORT).show();
		}else{
			Message msg = handler.obtainMessage();
			Bundle data = new Bundle();
			data.putString("data", tn);
			msg.setData(data);
			msg.what = 9999;
			handler.sendMessage(msg);
		}	   
	}
	
		/**
		 * Uses the same threading as AliPay, but the caller supplies the whole parameter map,
		 * which is read on the new thread and should not be changed after this call. The signed
		 * text always goes under "data": with MO9PAY_SIGN_SUC on success, or with UNKOWN_ERROR
		 * when it starts with "error:".
		 */
		public static void Mo9Sign(Activity activity,Handler handler,HashMap<String, String> params) {
			class Mo9thread extends Thread {
				private Activity activity;
				private Handler handler;
				private HashMap<String, String> params;

				Mo9thread(Activity _activity, Handler _handler,HashMap<String, String> _params) {
					this.activity = _activity;
					this.handler = _handler;
					this.params = _params;
				}

				@Override
				public void run() {
					String orderinfo = ZenvonoServerAPI.Mo9PaySign(params);
					if (orderinfo.startsWith("error:")) {
						Message msg = handler.obtainMessage();
						Bundle data = new Bundle();
						data.putString("data", orderinfo);
						msg.setData(data);
						msg.what = UNKOWN_ERROR;
						handler.sendMessage(msg);
					} else {
						Message msg = handler.obtainMessage();
						Bundle data = new Bundle();
						data.putString("data", orderinfo);
						msg.setData(data);
						msg.what = MO9PAY_SIGN_SUC;
						handler.sendMessage(msg);
					}
				}
			};
			Mo9thread mt = new Mo9thread(activity, handler,params);
			mt.start();

		}
}
