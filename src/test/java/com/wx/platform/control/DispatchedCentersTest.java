/*
 * Reaches each platform center after WXControlCenter.inital has been called with a setting whose
 * platform id selects it. It records the listener results in got and checks their exact sequence.
 * Every pay line gets " ordered" when AppServer holds an order with that id at callback time,
 * which separates app-server orders from orders the SDK handles alone. The notJson helper points
 * the server at a page that answers with a body that is not JSON, so each center's failure path
 * can be checked and its dialog seen closed. The static "paid" flags on the SDK classes choose
 * unpaid or paid results and are reset before each test.
 */
package com.wx.platform.control;

import static com.jt.bleach.zenvono.GameRig.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.duoku.platform.DkPlatform;
import com.jt.bleach.zenvono.GameRig;
import com.nd.commplatform.NdCommplatform;
import com.qihoopay.insdk.matrix.Matrix;
import com.wandoujia.sdk.plugin.paysdkimpl.WandouPayImpl;
import com.wx.platform.WXCallBackListener;
import com.wx.platform.base.model.DGCSetting;
import com.wx.platform.base.model.PayInfo;
import com.wx.platform.base.model.WXBaseInfo;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.uc.gamesdk.UCGameSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AppServer;

/** Each center reached through WXControlCenter's dispatch by platform id, through its SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DispatchedCentersTest {
	/**
	 * A plain list is enough because it is read only through these helpers and the until waits.
	 */
	private final List<String> got = new ArrayList<String>();
	private Activity act;
	private final WXCallBackListener.OnInitializeListener init = c -> got.add("init " + c);
	/**
	 * The AppServer lookup happens when the callback runs, so " ordered" shows whether the order
	 * already existed by then.
	 */
	private final WXCallBackListener.OnPayProcessListener pay = (c, o, s, m, e) -> got.add("pay " + c + " " + o + (AppServer.orders.containsKey(o) ? " ordered" : ""));
	private final WXCallBackListener.OnCallBackfunction exit = c -> got.add("exit " + c);
	private final WXCallBackListener.OnShowDashboardListener dash = c -> got.add("dash " + c);
	private final WXCallBackListener.LoginListener login = new WXCallBackListener.LoginListener() {
		public void onLoginSucceeded(String u, String uuid, String p, String s) { got.add("login " + u + "|" + uuid + "|" + p + "|" + s); }
		public void onCallBack(int c) { got.add("logincb " + c); }
	};

	@Before
	public void setUp() throws Exception {
		standIns();
		// The paid flags are static, so they are cleared here to start every test unpaid.
		for (Class<?> c : new Class<?>[] {UCGameSDK.class, Matrix.class, MiCommplatform.class, DkPlatform.class, WandouPayImpl.class, NdCommplatform.class}) set(c, "paid", false);
		act = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Each call builds a new setting and calls inital again, which makes WXBaseInfo follow the
	 * platform id passed.
	 */
	private DGCSetting start(String p) {
		DGCSetting set = new DGCSetting();
		set.setAppId("1001");
		set.setAppKey("key");
		set.setSecretkey("secret");
		set.setPlatformId(p);
		set.setCtx(act);
		set.setServerId(1);
		WXControlCenter.getInstance().inital(act, set, 0, init);
		return set;
	}

	private static PayInfo order(String id) {
		PayInfo p = new PayInfo();
		p.setOrderId(id);
		p.setServerId("1");
		p.setRoleId("r1");
		p.setRoleName("hero");
		p.setSubject("gold");
		p.setDesc("60 gold");
		p.setProductName("gold");
		return p;
	}

	/**
	 * On timeout the failure message includes what got held, for example "never came; got [init
	 * 1]".
	 */
	private void until(BooleanSupplier c) { GameRig.until(c, () -> "never came; got " + got); }

	private void until(String line) { until(() -> got.contains(line)); }

	/**
	 * The latest dialog is the center's progress dialog. Waiting for it to close ensures that the
	 * order round trip has finished.
	 */
	private void orderDone() { until(() -> !ShadowDialog.getLatestDialog().isShowing()); }

	/**
	 * Returns the first login line, or null if there is none.
	 */
	private String loginLine() { for (String s : got) if (s.startsWith("login ")) return s; return null; }

	// the app server answers with a body that is not JSON (its /sdk_callback/ page: "success"): line, no dialog left
	private void notJson(Runnable r, String line) {
		atServer(System.getProperty("wx.server") + "/sdk_callback", () -> { r.run(); until(line); });
		// The dialog check runs after the server scope ends, because it needs the line to have
		// arrived first.
		orderDone();
	}

	// UC: init offline 2, else 1; pay before login 3; no user for the sid 4; SDK login then the app server's user for the sid; unpaid 2; order not JSON 2; paid: 1 + notice, also without price
	@Test
	public void uc() throws Exception {
		UCSdkControlCenter uc = UCSdkControlCenter.getInstance();
		ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// Without an active network the first init answers 2. The saved network is put back before
		// the second init, which answers 1.
		shadowOf(cm).setActiveNetworkInfo(null);
		uc.initSDK(act, start("uc"), 0, init);
		shadowOf(cm).setActiveNetworkInfo(net);
		uc.initSDK(act, start("uc"), 0, init);
		uc.showChargePage(act, order("uc0"), 600, pay);
		assertEquals(Arrays.asList("init 2", "init 1", "pay 3 uc0"), got);
		// Login via the /sdk_callback page gets no user for the session id, so the listener gets
		// callback 4.
		notJson(() -> uc.showLoginView(act, "ex", login), "logincb 4");
		got.clear();
		uc.showLoginView(act, "ex", login);
		String sid = UCGameSDK.defaultSDK().getSid();
		// The SDK's own login is reported first, with an empty uuid and the sid in the server
		// field, and then callback 3.
		assertEquals(Arrays.asList("login ex||uc|" + sid, "logincb 3"), got);
		until(() -> got.size() == 3);
		// A third line follows with the user AppServer keeps for that sid, a uuid of " " and
		// server "1".
		assertEquals("login " + AppServer.users.get(sid) + "| |uc|1", got.get(2));
		got.clear();
		uc.showChargePage(act, order("uc1"), 600, pay);
		until("pay 2 uc1 ordered");
		assertEquals("600", AppServer.orders.get("uc1").get("amount"));
		notJson(() -> uc.showChargePage(act, order("uc9"), 600, pay), "pay 2 uc9");
		got.clear();
		set(UCGameSDK.class, "paid", true);
		uc.showChargePage(act, order("uc2"), 600, pay);
		until(() -> AppServer.paid.contains("uc2"));
		// The overload without a price must still lead to a paid order at AppServer.
		uc.showChargePage(act, order("uc3"), pay);
		until(() -> AppServer.paid.contains("uc3"));
		uc.showDashboard(act, 0, dash);
		uc.onCreateToolBar(act);
		uc.onToolShow(act, 10, 20);
		uc.onToolHide(act);
		uc.onToolRecycle(act);
		WXControlCenter.getInstance().exit(act, 0, exit);
		assertEquals(Arrays.asList("pay 1 uc2 ordered", "pay 1 uc3", "dash 1", "exit 1"), got);
		// Exit through WXControlCenter clears the SDK's session id.
		assertNull(UCGameSDK.defaultSDK().getSid());
	}

	// 360: app server user for the code, once (no token: 4); unpaid 2, paid 1 + notice, also with an empty amount; order not JSON 2; exit before login 2, quit 1
	@Test
	public void qihoo() throws Exception {
		QihooSdkControlCenter qh = QihooSdkControlCenter.getInstance();
		qh.initSDK(act, start("360"), 0, init);
		qh.showChargePage(act, order("qh0"), 600, pay);
		WXControlCenter.getInstance().exit(act, 0, exit);
		// Exit before login shows a toast and answers 2.
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("init 1", "pay 3 qh0", "exit 2"), got);
		got.clear();
		notJson(() -> qh.showLoginView(act, "ex", login), "logincb 4");
		got.clear();
		qh.showLoginView(act, "ex", login);
		until(() -> got.size() == 1);
		// AppServer holds a single user here, the one it gave for the auth code.
		assertEquals("login " + AppServer.users.values().iterator().next() + "||360|1", got.get(0));
		got.clear();
		qh.showChargePage(act, order("qh1"), 600, pay);
		until("pay 2 qh1 ordered");
		set(Matrix.class, "paid", true);
		qh.showChargePage(act, order("qh2"), 600, pay);
		until(() -> AppServer.paid.contains("qh2"));
		PayInfo empty = order("qh3");
		// An empty amount must not stop the paid path.
		empty.setAmount("");
		qh.showChargePage(act, empty, 600, pay);
		until(() -> AppServer.paid.contains("qh3"));
		assertEquals(Arrays.asList("pay 2 qh1 ordered", "pay 1 qh2 ordered", "pay 1 qh3 ordered"), got);
		assertFalse(AppServer.paid.contains("qh1"));
		notJson(() -> qh.showChargePage(act, order("qh4"), 600, pay), "pay 2 qh4");
		WXControlCenter.getInstance().exit(act, 0, exit);
		// After login, exit shows a toast whose text contains "which":2 and answers 1.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("\"which\":2"));
		assertEquals("exit 1", got.get(got.size() - 1));
	}

	// MI: login before init 4; init 1; unpaid (cancelled) 2; order not JSON 2; paid 1 + notice
	@Test
	public void mi() throws Exception {
		MISdkControlCenter mi = MISdkControlCenter.getInstance();
		// A login before init answers 4 at once.
		mi.showLoginView(act, "ex", login);
		mi.initSDK(act, start("MI"), 0, init);
		mi.showChargePage(act, order("mi0"), 600, pay);
		assertEquals(Arrays.asList("logincb 4", "init 1", "pay 3 mi0"), got);
		got.clear();
		mi.showLoginView(act, "ex", login);
		// The \1 back-reference requires that the digits in the user and in "mi_user" match. The
		// last field has 36 characters of hex and dashes.
		assertTrue(got.toString(), got.size() == 1 && got.get(0).matches("login (\\d+)\\|mi_user\\1\\|MI\\|[-0-9a-f]{36}"));
		got.clear();
		mi.showChargePage(act, order("mi1"), 600, pay);
		until("pay 2 mi1 ordered");
		notJson(() -> mi.showChargePage(act, order("mi9"), 600, pay), "pay 2 mi9");
		got.clear();
		set(MiCommplatform.class, "paid", true);
		mi.showChargePage(act, order("mi2"), 600, pay);
		until(() -> AppServer.paid.contains("mi2"));
		assertEquals(Arrays.asList("pay 1 mi2 ordered"), got);
	}

	// DK: init 1; unpaid (-1) answers 2, paid (0) 1 + notice; order not JSON 2; exit 1; a second login is a switch (2)
	@Test
	public void dk() throws Exception {
		DKSdkControlCenter dk = DKSdkControlCenter.getInstance();
		dk.initSDK(act, start("dk"), 0, init);
		assertEquals(Arrays.asList("init 1"), got);
		got.clear();
		dk.showLoginView(act, "ex", login);
		// A first login answers 1 after the user line.
		assertTrue(got.toString(), got.size() == 2 && got.get(0).matches("login (\\d+)\\|dk_user\\1\\|dk\\|[-0-9a-f]{36}") && got.get(1).equals("logincb 1"));
		got.clear();
		dk.showChargePage(act, order("dk1"), 600, pay);
		until("pay 2 dk1 ordered");
		notJson(() -> dk.showChargePage(act, order("dk9"), 600, pay), "pay 2 dk9");
		set(DkPlatform.class, "paid", true);
		dk.showChargePage(act, order("dk2"), 600, pay);
		until(() -> AppServer.paid.contains("dk2"));
		dk.exit(act, 0, exit);
		dk.showLoginView(act, "ex", login);
		// Only the first five lines are compared, so anything the second login adds after "logincb
		// 2" is not checked.
		assertEquals(Arrays.asList("pay 2 dk1 ordered", "pay 2 dk9", "pay 1 dk2 ordered", "exit 1", "logincb 2"), got.subList(0, 5));
		assertFalse(AppServer.paid.contains("dk1"));
	}

	// WDJ: init 1; user as WDJ JSON; unpaid (onError) answers 2 without the notice; order not JSON 2; paid 1 + notice
	@Test
	public void wdj() throws Exception {
		WDJSdkControlCenter wdj = WDJSdkControlCenter.getInstance();
		wdj.initSDK(act, start("wdj"), 0, init);
		wdj.showChargePage(act, order("wdj0"), 600, pay);
		assertEquals(Arrays.asList("init 1", "pay 3 wdj0"), got);
		got.clear();
		wdj.showLoginView(act, "ex", login);
		// The user JSON lies between "login " and the first '|', so this parse works only while
		// the JSON itself has no '|'.
		org.json.JSONObject u = new org.json.JSONObject(loginLine().substring(6, loginLine().indexOf('|')));
		assertEquals("wdj_user" + u.getString("id"), u.getString("name"));
		assertEquals(36, u.getString("accesstoken").length());
		assertTrue(got.get(0).endsWith("||wdj|1") && got.get(1).equals("logincb 3"));
		got.clear();
		wdj.showChargePage(act, order("wdj1"), 600, pay);
		until("pay 2 wdj1 ordered");
		notJson(() -> wdj.showChargePage(act, order("wdj9"), 600, pay), "pay 2 wdj9");
		set(WandouPayImpl.class, "paid", true);
		wdj.showChargePage(act, order("wdj2"), 600, pay);
		until(() -> AppServer.paid.contains("wdj2"));
		// The earlier unpaid order must not reach AppServer's paid set.
		assertFalse(AppServer.paid.contains("wdj1"));
		wdj.showDashboard(act, 0, dash);
		WXControlCenter.getInstance().exit(act, 0, exit);
		assertEquals(Arrays.asList("pay 2 wdj1 ordered", "pay 2 wdj9", "pay 1 wdj2 ordered", "dash 1", "exit 1"), got);
	}

	// 91: no order at the app server, the SDK pays by itself; before login its -11 gives 3
	@Test
	public void nd() throws Exception {
		NDSdkControlCenter nd = NDSdkControlCenter.getInstance();
		// This center is started with init91SDK rather than initSDK.
		nd.init91SDK(act, start("91ND"), 0, init);
		nd.showChargePage(act, order("nd0"), 600, pay);
		nd.showLoginView(act, "ex", login);
		// The expected login line is built from the uin and session id the SDK holds right after
		// login.
		String user = "login ex|" + NdCommplatform.getInstance().getLoginUin() + "|91ND|" + NdCommplatform.getInstance().getSessionId();
		nd.showChargePage(act, order("nd1"), 600, pay);
		set(NdCommplatform.class, "paid", true);
		nd.showChargePage(act, order("nd2"), 600, pay);
		nd.showDashboard(act, 0, dash);
		nd.onPause(act);
		nd.onCreateToolBar(act, 6);
		nd.onToolShow(act);
		nd.onToolHide(act);
		nd.onToolRecycle(act);
		WXControlCenter.getInstance().exit(act, 0, exit);
		// No pay line has " ordered", because these charges never create an AppServer order.
		assertEquals(Arrays.asList("init 1", "pay 3 nd0", user, "logincb 3", "pay 2 nd1", "pay 1 nd2", "dash 1", "exit 1"), got);
		// Exit logs the SDK out, leaving no login uin.
		assertNull(NdCommplatform.getInstance().getLoginUin());
	}

	// exit for hw and kd reaches their centers; an id exit does not know answers nothing
	@Test
	public void exitReachesHwAndKd() throws Exception {
		start("hw");
		WXControlCenter.getInstance().exit(act, 0, exit);
		KuDongConteolCenter.getInstance().initSDK(act, start("kd"), 0, init);
		WXControlCenter.getInstance().exit(act, 0, exit);
		// Setting the platform id directly to "MI" without init makes exit answer nothing, as the
		// final list shows.
		WXBaseInfo.gPlatformId = "MI";
		WXControlCenter.getInstance().exit(act, 0, exit);
		// Only one init line appears, from the kd center's initSDK, along with the exits for hw
		// and kd.
		assertEquals(Arrays.asList("exit 1", "init 1", "exit 1"), got);
	}
}
