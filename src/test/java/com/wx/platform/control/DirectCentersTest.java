/*
 * Drives each platform control center the way a game does: init, a charge before login, login, and
 * then charges that go through an order at AppServer. Every listener callback is written into the
 * shared list got as a short line such as "pay 2 S1". Tests then compare got exactly or wait for a
 * line, clearing it between steps. SDK behaviour is switched through static flags ("paid",
 * "cancelled", "offline") set by reflection and always reset in finally. A center's "paid" flag
 * makes the next charge succeed, and AppServer.busy makes it answer badly.
 */
package com.wx.platform.control;

import static com.jt.bleach.zenvono.GameRig.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.jaldavex.play800data.Play800Data;
import com.wx.platform.WXCallBackListener;
import com.wx.platform.base.model.DGCSetting;
import com.wx.platform.base.model.PayInfo;
import com.wx.platform.base.model.WXBaseInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.AppServer;

/** Each center driven as a game drives it, through its SDK stand-in and the app server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DirectCentersTest implements WXCallBackListener.LoginListener, WXCallBackListener.OnInitializeListener,
		WXCallBackListener.OnPayProcessListener, WXCallBackListener.OnCallBackfunction, WXCallBackListener.OnShowDashboardListener {
	/**
	 * The list is synchronized because SDK and network callbacks may add to it while the test
	 * thread reads it.
	 */
	private final List<String> got = Collections.synchronizedList(new ArrayList<String>());
	private Activity act;
	private DGCSetting set;

	/**
	 * Login lines have the form "login <user JSON> <platform> <server>", which user() takes apart
	 * again.
	 */
	public void onLoginSucceeded(String u, String uuid, String p, String s) { got.add("login " + u + " " + p + " " + s); }
	public void onCallBack(int c) { got.add("cb " + c); }
	public void onComplete(int c) { got.add("init " + c); }
	/**
	 * Only the result code and order id are recorded, so a charge with no order id leaves "pay 2 "
	 * with a trailing space.
	 */
	public void OnCallBack(int c, String o, String s, String m, String e) { got.add("pay " + c + " " + o); }
	public void OnCallBack(int c) { got.add("answer " + c); }

	@Before
	public void setUp() throws Exception {
		standIns();
		// Centers report this platform id in login, so user() expects " ch " before the server id.
		WXBaseInfo.gPlatformId = "ch";
		// These four centers are singletons. Nulling their instance field makes each test build a
		// fresh one instead of inheriting a logged-in one.
		for (Class<?> c : new Class<?>[] {SoGSdkControlCenter.class, BaofengConteolCenter.class, KuDongConteolCenter.class, Play800ConteolCenter.class}) {
			set(c, "instance", null);
		}
		act = Robolectric.buildActivity(Activity.class).setup().get();
		// The Play800Data SDK is started with the same site, key and aid that the setting below
		// carries.
		Play800Data.getInstance().initSDK(act, "zenvono", "k", "A1");
		set = new DGCSetting();
		set.setAppId("1001");
		set.setAppKey("key");
		set.setSecretkey("secret");
		set.setCpId(301);
		set.setServerId(1);
		set.setP8site("zenvono");
		set.setP8key("k");
		set.setP8aid("A1");
	}

	/**
	 * No amount is set, so the "600" that order() expects at AppServer can only come from the
	 * price argument of showChargePage.
	 */
	private static PayInfo pay(String id) {
		PayInfo p = new PayInfo();
		p.setOrderId(id);
		p.setServerId("1");
		p.setRoleName("hero");
		p.setGrade("12");
		p.setSubject("60 gems");
		p.setDesc("gems");
		return p;
	}

	/** The user the listener got, as JSON; checks the platform and server ids after it. */
	private JSONObject user(String server) throws Exception {
		assertTrue(await(() -> got.stream().anyMatch(s -> s.startsWith("login "))));
		String s = got.stream().filter(x -> x.startsWith("login ")).findFirst().get();
		assertTrue(s, s.endsWith(" ch " + server));
		got.clear();
		// For "login {..} ch 1" with server "1", the substring drops 6 characters ("login ") at
		// the front and 4 + 1 (" ch 1") at the end, leaving just the JSON.
		return new JSONObject(s.substring(6, s.length() - server.length() - 4));
	}

	/** The order at the app server, after checking it was made for the user uid in the channel. */
	private static Map<String, String> order(String id, String uid, String channel) throws Exception {
		assertTrue(await(() -> AppServer.orders.containsKey(id)));
		Map<String, String> o = AppServer.orders.get(id);
		assertEquals(uid, o.get("uid"));
		assertEquals(channel, o.get("channel"));
		// Each test charges with 600, and AppServer must record that as the amount.
		assertEquals("600", o.get("amount"));
		return o;
	}

	/** Pays unpaid (answer 2), then, set paid, answer 1 and the clientpaysuccess notice. */
	private void payBoth(Consumer<PayInfo> charge, String sdk, String p, String uid, String channel) throws Exception {
		// p + 1 is string concatenation, so prefix "S" gives order "S1" and later "S2".
		charge.accept(pay(p + 1));
		order(p + 1, uid, channel);
		// With the SDK's paid flag off, the order is still made at AppServer but the listener must
		// get 2.
		assertTrue(await(() -> got.contains("pay 2 " + p + 1)));
		set(Class.forName(sdk), "paid", true);
		try {
			charge.accept(pay(p + 2));
			assertTrue(await(() -> got.contains("pay 1 " + p + 2) && AppServer.paid.contains(p + 2)));
		} finally {
			set(Class.forName(sdk), "paid", false);
		}
		// The unpaid order must never reach AppServer's paid set, even after the paid one did.
		assertFalse(AppServer.paid.contains(p + 1));
	}

	@Test
	public void yybLogsInQqUserOrdersAndUnipayAnswers() throws Exception {
		YYBControlCenter c = YYBControlCenter.getInstance();
		c.initSDK(act, set, 0, this);
		set(Class.forName("com.tencent.msdk.api.WGPlatform"), "cancelled", true);
		try {
			c.showLoginView(act, "qq", this);
		} finally {
			set(Class.forName("com.tencent.msdk.api.WGPlatform"), "cancelled", false);
		}
		assertEquals("[init 1, cb 4]", got.toString());
		got.clear();
		c.showChargePage(act, pay("Y0"), 600, this);
		// A charge before any login is answered with 3 at once and makes no order.
		assertEquals("[pay 3 Y0]", got.toString());
		got.clear();
		c.showLoginView(act, "qq", this);
		JSONObject u = user("");
		assertTrue(u.getString("id").startsWith("OPENID"));
		// The name is "qq_" plus the id without its six-character "OPENID" prefix.
		assertEquals("qq_" + u.getString("id").substring(6), u.getString("name"));
		c.showChargePage(act, pay("Y1"), 600, this);
		assertEquals(u.getString("name"), order("Y1", u.getString("id"), "111").get("username"));
		// The pay result is read from the UnipayPlugAPI log, which must report resultCode 2 before
		// the listener's answer 2 is checked.
		assertTrue(await(() -> ShadowLog.getLogsForTag("UnipayPlugAPI").stream().anyMatch(l -> l.msg.contains("resultCode = 2"))));
		assertEquals("[pay 2 Y1]", got.toString());
	}

	@Test
	public void sogouLogsInPaysAndRunsFloatMenu() throws Exception {
		SoGSdkControlCenter c = SoGSdkControlCenter.getInstance();
		c.initSDK(act, set, 0, this);
		assertEquals("[init 1]", got.toString());
		got.clear();
		c.showChargePage(act, pay("S0"), 600, this);
		assertEquals("[pay 3 S0]", got.toString());
		got.clear();
		c.showLoginView(act, "", this);
		JSONObject u = user("1");
		// This center reports an empty name but includes RefreshToken and loginTime in the user
		// JSON.
		assertEquals("", u.getString("name"));
		assertTrue(u.has("RefreshToken") && u.has("loginTime"));
		// The toolbar calls are made only to show that they run without throwing after login.
		c.onCreateToolBar(act);
		c.onToolShow(act, 10, 20);
		c.onToolHide(act);
		c.onToolRecycle(act);
		String id = u.getString("id");
		payBoth(o -> c.showChargePage(act, o, 600, this), "com.sogou.gamecenter.sdk.SogouGamePlatform", "S", id, "107");
		set(Class.forName("com.sogou.gamecenter.sdk.SogouGamePlatform"), "cancelled", true);
		try {
			c.showChargePage(act, pay("S3"), 600, this);
			assertTrue(await(() -> got.contains("pay 2 S3")));
		} finally {
			set(Class.forName("com.sogou.gamecenter.sdk.SogouGamePlatform"), "cancelled", false);
		}
	}

	@Test
	public void kkAsksOrientationLogsInAndPaysKebi() throws Exception {
		KKSdkControlCenter c = KKSdkControlCenter.getInstance();
		c.initSDK(act, set, 0, this);
		c.showChargePage(act, pay("K0"), 600, this);
		// Before login, the charge fails with a toast carrying "not logged in" and answers 2 with
		// an empty order id.
		assertEquals("消耗可币失败:not logged in", ShadowToast.getTextOfLatestToast());
		set(Class.forName("com.nearme.gamecenter.open.api.GameCenterSDK"), "cancelled", true);
		try {
			c.showLoginView(act, "", this);
			// Login shows an alert first. Only the positive button leads on, here to callback 4
			// because the SDK is set to cancel.
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertTrue(await(() -> got.contains("cb 4")));
		} finally {
			set(Class.forName("com.nearme.gamecenter.open.api.GameCenterSDK"), "cancelled", false);
		}
		assertEquals("[pay 2 , cb 4]", got.toString());
		got.clear();
		c.showLoginView(act, "", this);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(await(() -> got.size() == 2));
		// The user is 32 hex characters. The server field is "3", four digits and eight hex or
		// dash characters, followed by callback 3.
		assertTrue(got.toString(), got.get(0).matches("login [0-9a-f]{32} ch 3\\d{4}[0-9a-f-]{8}") && got.get(1).equals("cb 3"));
		got.clear();
		c.showChargePage(act, pay("K1"), 600, this);
		// With no paid flag, the charge fails with the "user cancelled" toast.
		assertEquals("消耗可币失败:user cancelled", ShadowToast.getTextOfLatestToast());
		set(Class.forName("com.nearme.gamecenter.open.api.GameCenterSDK"), "paid", true);
		try {
			c.showChargePage(act, pay("K2"), 600, this);
		} finally {
			set(Class.forName("com.nearme.gamecenter.open.api.GameCenterSDK"), "paid", false);
		}
		c.onToolShow(act, 0, 0);
		c.onToolHide(act);
		c.showDashboard(act, 0, this);
		c.exit(act, 0, this);
		// Both charges answer with an empty order id, and the toolbar, dashboard and exit calls
		// add nothing to got.
		assertEquals("[pay 2 , pay 1 ]", got.toString());
		// Charges through this center never place an order at AppServer.
		assertTrue(AppServer.orders.isEmpty() && AppServer.paid.isEmpty());
	}

	@Test
	public void mzwLogsInWithTheUserTheAppServerGivesForItsToken() throws Exception {
		MZWSdkControlCenter c = MZWSdkControlCenter.getInstance();
		c.initSDK(act, set, 0, this);
		assertEquals("[init 1]", got.toString());
		got.clear();
		c.showLoginView(act, "", this);
		JSONObject u = user("");
		// Login is expected to create exactly one AppServer user, keyed by a token that begins
		// with "mzw".
		assertEquals(1, AppServer.users.size());
		assertEquals(AppServer.users.values().iterator().next().getString("name"), u.getString("name"));
		assertTrue(AppServer.users.keySet().iterator().next().startsWith("mzw"));
		// Busy makes AppServer fail the token exchange, so a second login must give callback 4.
		// The flag is cleared in finally, because it is static and later tests share it.
		AppServer.busy = true;
		try {
			c.showLoginView(act, "", this);
			assertTrue(await(() -> got.contains("cb 4")));
		} finally {
			AppServer.busy = false;
		}
	}

	@Test
	public void baofengLogsInWithTicketAndPays() throws Exception {
		BaofengConteolCenter c = BaofengConteolCenter.getInstance();
		c.initSDK(act, set, 0, this);
		c.showChargePage(act, pay("B0"), 600, this);
		// Init answers 1, and a charge before login answers 3 with no order.
		assertEquals("[init 1, pay 3 B0]", got.toString());
		got.clear();
		c.showLoginView(act, "", this);
		JSONObject u = user("1");
		assertEquals("", u.getString("name"));
		assertEquals(32, u.getString("ticket").length());
		payBoth(o -> c.showChargePage(act, o, 600, this), "com.baofeng.game.sdk.BFGameSDK", "B", u.getString("id"), "112");
		// The cpid 301 from setCpId must be sent with the order.
		assertEquals("301", AppServer.orders.get("B1").get("cpid"));
	}

	@Test
	public void kuDongLogsInPaysShowsToolbarAndExits() throws Exception {
		KuDongConteolCenter c = KuDongConteolCenter.getInstance();
		set(Class.forName("com.mogoo.appserver.MGBaseAbstract"), "offline", true);
		c.initSDK(act, set, 0, this);
		set(Class.forName("com.mogoo.appserver.MGBaseAbstract"), "offline", false);
		c.initSDK(act, set, 0, this);
		assertEquals("[init 2, init 1]", got.toString());
		got.clear();
		c.showChargePage(act, pay("D0"), 600, this);
		// remove() both checks that the line is there and takes it out, so isEmpty proves it was
		// the only one. No order may be made before login.
		assertTrue(got.remove("pay 3 D0") && got.isEmpty() && AppServer.orders.isEmpty());
		c.showLoginView(act, "", this);
		JSONObject u = user("1");
		assertEquals("", u.getString("name"));
		c.onCreateToolBar(act);
		payBoth(o -> c.showChargePage(act, o, 600, this), "com.mogoo.appserver.MGBaseAbstract", "D", u.getString("id"), "115");
		c.onToolRecycle(act);
		got.clear();
		c.exit(act, 0, this);
		// Exit answers 1 through the OnCallBackfunction listener.
		assertEquals("[answer 1]", got.toString());
		c.showChargePage(act, pay("D3"), 600, this);
		// A charge after exit must still come back with 2.
		assertTrue(await(() -> got.contains("pay 2 D3")));
	}

	@Test
	public void iToolsLogsInPaysAndPollsTheAppServerUntilPaid() throws Exception {
		IToolsConteolCenter c = IToolsConteolCenter.getInstance();
		c.initSDK(act, set, 0, this);
		c.showDashboard(act, 0, this);
		// A dashboard before login answers 2.
		assertEquals("[answer 2]", got.toString());
		got.clear();
		c.showChargePage(act, pay("I0"), 600, this);
		assertEquals("[pay 3 I0]", got.toString());
		got.clear();
		c.showLoginView(act, "", this);
		JSONObject u = user("1");
		// The name is "itools" followed by the user id.
		assertEquals("itools" + u.getString("id"), u.getString("name"));
		c.showDashboard(act, 0, this);
		c.onCreateToolBar(act);
		c.onResume();
		c.onStop();
		c.showChargePage(act, pay("I1"), 600, this);
		assertEquals(u.getString("name"), order("I1", u.getString("id"), "114").get("username"));
		// After the order is placed the listener first gets 4, and the center then keeps polling
		// AppServer.
		assertTrue(await(() -> got.contains("pay 4 I1")));
		// two polls, 3 s apart, answered unpaid
		Thread.sleep(3500);
		// The sleep covers the two unpaid polls. They add nothing beyond the dashboard's answer 1
		// and the earlier 4.
		assertEquals("[answer 1, pay 4 I1]", got.toString());
		// Once AppServer lists the order as paid, the next poll must report 1.
		AppServer.paid.add("I1");
		assertTrue(await(() -> got.contains("pay 1 I1")));
		c.onToolRecycle(act);
		c.onDestroy();
	}

	@Test
	public void play800LogsInAndPays() throws Exception {
		Play800ConteolCenter c = Play800ConteolCenter.getInstance();
		c.initSDK(act, set, 0, this);
		c.showChargePage(act, pay("P0"), 600, this);
		assertEquals("[init 1, pay 3 P0]", got.toString());
		got.clear();
		c.showLoginView(act, "", this);
		JSONObject u = user("1");
		// The user must not be temporary ("0") and carries a 32-character session id.
		assertEquals("0", u.getString("isTemp"));
		assertEquals(32, u.getString("sessionid").length());
		payBoth(o -> c.showChargePage(act, o, 600, this), "com.play800.androidsdk.cn.common.SDKInterface", "P", u.getString("id"), "116");
	}

	@Test
	public void zhuoDongLogsInAndPays() throws Exception {
		ZhuoDongControlCenter c = ZhuoDongControlCenter.getInstance();
		c.initSDK(act, set, 0, this);
		c.showChargePage(act, pay("Z0"), 600, this);
		assertEquals("[init 1, pay 3 Z0]", got.toString());
		got.clear();
		c.showLoginView(act, "", this);
		JSONObject u = user("1");
		assertEquals(32, u.getString("token").length());
		payBoth(o -> c.showChargePage(act, o, 600, this), "com.jodo.paysdk.JodoPlaySDKManager", "Z", u.getString("id"), "120");
	}

	@Test
	public void orderTheAppServerRefusesShowsFailureAndAnswers2() throws Exception {
		Play800ConteolCenter c = Play800ConteolCenter.getInstance();
		c.initSDK(act, set, 0, this);
		c.showLoginView(act, "", this);
		user("1");
		// An empty order id is refused by AppServer, so the failure dialog shows, the answer is
		// "pay 2 " and no order is stored.
		c.showChargePage(act, pay(""), 600, this);
		assertTrue(await(() -> "创建订单失败".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))));
		assertEquals(Arrays.asList("pay 2 "), got);
		assertTrue(AppServer.orders.isEmpty());
	}

	@Test
	public void orderAnswerThatIsNoJsonClosesProgressAndShowsFailure() throws Exception {
		SoGSdkControlCenter s = SoGSdkControlCenter.getInstance();
		BaofengConteolCenter b = BaofengConteolCenter.getInstance();
		KuDongConteolCenter k = KuDongConteolCenter.getInstance();
		Play800ConteolCenter p = Play800ConteolCenter.getInstance();
		s.initSDK(act, set, 0, this);
		b.initSDK(act, set, 0, this);
		k.initSDK(act, set, 0, this);
		p.initSDK(act, set, 0, this);
		s.showLoginView(act, "", this);
		b.showLoginView(act, "", this);
		k.showLoginView(act, "", this);
		p.showLoginView(act, "", this);
		// All four centers must be logged in before the charges, and got is cleared afterwards so
		// only pay lines remain.
		assertTrue(await(() -> got.stream().filter(x -> x.startsWith("login ")).count() == 4));
		got.clear();
		// Busy makes AppServer's order answer something other than JSON.
		AppServer.busy = true;
		try {
			for (Consumer<PayInfo> c : Arrays.<Consumer<PayInfo>>asList(o -> s.showChargePage(act, o, 600, this),
					o -> b.showChargePage(act, o, 600, this), o -> k.showChargePage(act, o, 600, this), o -> p.showChargePage(act, o, 600, this))) {
				c.accept(pay("N1"));
				// Taken right after the charge, the latest dialog is the progress dialog; it must
				// close before the failure alert is checked.
				Dialog progress = ShadowDialog.getLatestDialog();
				assertTrue(await(() -> !progress.isShowing()));
				AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
				assertTrue(failed.isShowing() && "创建订单失败".equals(String.valueOf(shadowOf(failed).getMessage())));
				// The alert is dismissed so that the next center's dialogs start from a clean
				// screen.
				failed.dismiss();
			}
		} finally {
			AppServer.busy = false;
		}
		// Each of the four centers answers 2 for N1 exactly once, and none leaves an order.
		assertEquals(Collections.nCopies(4, "pay 2 N1"), got);
		assertTrue(AppServer.orders.isEmpty());
	}
}
