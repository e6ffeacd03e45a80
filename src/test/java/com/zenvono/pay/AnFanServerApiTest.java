package com.zenvono.pay;

import static com.zenvono.pay.ZenvonoServerAPI.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.wx.common.WXConfig;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.security.Rsa1;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.TreeMap;

import standin.AnFanServer;

@RunWith(RobolectricTestRunner.class)
public class AnFanServerApiTest {
	int what;
	String data;
	final Handler h = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message m) {
			what = m.what;
			data = m.getData().getString("data");
		}
	};

	@Before
	public void setUp() {
		AnFanServer.accounts.clear();
		AnFanServer.orders.clear();
		AnFanServer.codes.clear();
		AnFanServer.sent.clear();
		AnFanServer.current = null;
	}

	int call(Runnable r) throws InterruptedException {
		what = -1;
		r.run();
		for (int i = 0; i < 50 && what == -1; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (what == -1) Thread.sleep(20);
		}
		return what;
	}

	void is(int code, Runnable r) throws InterruptedException {
		assertEquals(data, code, call(r));
	}

	/** Signed as the screens sign: sorted "k=v&..." with the CP's RSA key. */
	static HashMap<String, String> signed(String... kv) {
		HashMap<String, String> m = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
		StringBuilder sb = new StringBuilder();
		for (String k : new TreeMap<String, String>(m).keySet()) sb.append(sb.length() == 0 ? "" : "&").append(k).append('=').append(m.get(k));
		m.put("sign", Rsa1.sign(sb.toString(), WXConfig.getParamBundle(RuntimeEnvironment.getApplication()).getString("wx_app_key")));
		return m;
	}

	@Test
	public void accountNatives() throws Exception {
		is(REGISTER_SUC, () -> UserRegister(h, "user01", "pass123"));
		is(EXISTED_USERNAME, () -> UserRegister(h, "user01", "pass456"));
		is(INVALIDATE_USERNAME, () -> UserRegister(h, "u!", "pass123"));
		is(INVALIDATE_PASSWORD, () -> UserRegister(h, "user02", "123"));
		is(INVALIDATE_PHONENUMBER, () -> PhoneRegister(h, "1370000"));
		is(REGISTER_SUC, () -> PhoneRegister(h, "13700000003"));
		final JSONObject made = new JSONObject(data);
		is(LOGIN_SUC, () -> UserLogin(h, made.optString("uid"), made.optString("pwd")));
		is(NOT_EXISTED_USERNAME, () -> UserLogin(h, "nobody", "pass123"));
		is(ERROR_PWD, () -> UserLogin(h, "user01", "wrong1"));
		is(LOGIN_SUC, () -> UserLogin(h, "user01", "pass123"));
		UserInfo u = UserInfo.newUserInfoWithJson(data);
		assertEquals("user01", u.uid);
		assertEquals("0.00", u.getFmoney());
		assertEquals(AnFanServer.accounts.get("user01").token, u.uuid);
		is(GET_USERINFO_SUC, () -> GetUserInfo(h));
		is(INVALIDATE_OLD_PWD, () -> ChangePwd(h, "newpass1", "wrong1"));
		is(INIT_PWD_SUC, () -> ChangePwd(h, "newpass1", "pass123"));
		is(LOGIN_SUC, () -> UserLogin(h, "user01", "newpass1"));
	}

	@Test
	public void phoneCodeNatives() throws Exception {
		is(REGISTER_SUC, () -> PhoneRegister(h, "13700000003"));
		is(INVALIDATE_PHONENUMBER, () -> GetAuthCode(h, "1370000"));
		is(UNREGISTER_PHONE, () -> GetAuthCode2(h, "13600000009"));
		is(SEND_AUTHCODE_SUC, () -> GetAuthCode2(h, "13700000003"));
		is(INVALIDATE_AUTHCODE, () -> PhoneResetPwd(h, "13700000003", "x", "newpass1"));
		is(RESET_PWD_SUC, () -> PhoneResetPwd(h, "13700000003", AnFanServer.codes.get("13700000003"), "newpass1"));
		is(LOGIN_SUC, () -> UserLogin(h, "13700000003", "newpass1"));
		is(SEND_AUTHCODE_SUC, () -> GetAuthCode(h, "13500000005"));
		is(INVALIDATE_AUTHCODE, () -> BindPhone(h, "13500000005", "x"));
		is(BIND_PHONE_SUC, () -> BindPhone(h, "13500000005", AnFanServer.codes.get("13500000005")));
		is(SEND_AUTHCODE_SUC, () -> GetAuthCode(h, "13500000005"));
		is(SEND_AUTHCODE_SUC, () -> GetAuthCode(h, "13500000005"));
		is(SEND_AUTHCODE_TOO_OFTEN, () -> GetAuthCode(h, "13500000005"));
		assertEquals("13500000005", AnFanServer.accounts.get("13700000003").phone);
	}

	String order(String fee) throws Exception {
		call(() -> CreateOrder(h, signed("uid", "user01", "vid", "1001", "notify_url", "http://n.example/", "vorderid", "G" + fee,
				"subject", "gems", "body", "60 gems", "fee", fee)));
		assertEquals(CREATE_ORDER_SUC, what);
		return new JSONObject(data).getString("zenvono_order_id");
	}

	@Test
	public void orderNatives() throws Exception {
		call(() -> UserRegister(h, "user01", "pass123"));
		final String sn = order("6.00"), open = order("1.00");
		final HashMap<String, String> forged = signed("uid", "user01", "vid", "1001", "fee", "1.00");
		forged.put("fee", "0.01");
		is(REFUSE_SERVER, () -> CreateOrder(h, forged));
		is(ANFAN_RET_PAY_BALANCE, () -> AnfanPay(h, signed("vid", "1001", "sn", sn)));
		AnFanServer.accounts.get("user01").balance = new BigDecimal("10.00");
		is(ANFAN_RET_PAY_SUCCESS, () -> AnfanPay(h, signed("vid", "1001", "sn", sn)));
		is(ORDER_STATUS_SUCCESS, () -> OrderInfo(h, signed("sn", sn, "uid", "user01", "vid", "1001")));
		is(ORDER_STATUS_PROCESSING, () -> OrderInfo(h, signed("sn", open, "uid", "user01", "vid", "1001")));
		is(PAY_LOG_SUC, () -> OrderList(h, signed("uid", "user01", "vid", "1001")));
		assertEquals("4.00", AnFanServer.accounts.get("user01").balance.toPlainString());
		assertEquals(2, new JSONArray(data).length());
	}

	@Test
	public void cardAndSignNatives() throws Exception {
		call(() -> UserRegister(h, "user01", "pass123"));
		final String sn = order("6.00");
		final Activity act = Robolectric.buildActivity(Activity.class).get();
		is(HEEPAY_RET_FAILURE, () -> HeepayCard(h, signed("vid", "1001", "sn", "G6.00", "cardType", "1", "cardSN", "123", "cardPwd", "456", "parValue", "10")));
		is(HEEPAY_RET_INVALIDATE_PARAMS, () -> HeepayCard(h, signed("vid", "1001", "sn", "G6.00", "cardType", "1", "cardSN", "", "cardPwd", "456", "parValue", "10")));
		is(HEEPAY_RET_NOTEXISTED_ORDER, () -> HeepayCard(h, signed("vid", "1001", "sn", "none", "cardType", "1", "cardSN", "1", "cardPwd", "4", "parValue", "10")));
		is(ALIPAY_SYNC_USER_CANCEL, () -> AliPay(act, h, sn, "1001", "user01", signed("vid", "1001", "sn", sn, "uid", "user01").get("sign"), 1.0));
		is(UNKOWN_ERROR, () -> AliPay(act, h, sn, "1001", "user01", "bad", 1.0));
		is(9999, () -> UnionPay(act, h, sn, "1001", "user01", signed("vid", "1001", "sn", sn, "uid", "user01").get("sign"), 0));
		is(MO9PAY_SIGN_SUC, () -> Mo9Sign(act, h, signed("vid", "1001", "sn", sn, "uid", "user01", "usef", "0.00")));
		is(UNKOWN_ERROR, () -> Mo9Sign(act, h, signed("vid", "1001", "sn", "none", "uid", "user01", "usef", "0.00")));
		is(-1, () -> UnionPay(act, h, sn, "1001", "user01", "bad", 0));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("操作失败error:"));
		assertEquals(ORDER_STATUS_PROCESSING, AnFanServer.orders.get(sn).status);
	}
}
