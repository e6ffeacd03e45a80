/*
 * Checks the path from the game's platform requests to the AppServer test server and the AnFan
 * payment screens. A login as AnFan account 20001 comes first. Request 40 then carries the role
 * and price, and AppServer must store it as a signed order before the pay screen opens. Marking
 * the matching AnFanServer order paid and firing the SDK success callback must produce the paid
 * notice and answer 1. Other tests cover failed orders, a second order cancelling the first on one
 * WX_Qihoo_Create_Order, and an auth code traded for a user.
 */
package com.wx.appserver;

import static com.jt.bleach.zenvono.GameRig.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.jt.bleach.zenvono.GameActivity;
import com.wx.platform.WXCallBackListener;
import com.wx.platform.base.model.DGCSetting;
import com.wx.platform.control.QihooSdkControlCenter;
import com.wx.platform.utils.MD5Utils;
import com.zenvono.pay.AnFanPaySDK;
import com.zenvono.pay.ZenvonoServerAPI;
import com.zenvono.pay.activity.AnFanLogin;
import com.zenvono.pay.activity.AnFanPayType;
import com.zenvono.pay.entity.OrderInfo;
import com.zenvono.pay.utils.Preferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.AnFanServer;
import standin.AppServer;

@RunWith(RobolectricTestRunner.class)
public class AppServerOrderTest {
	private GameActivity game;

	@Before
	public void setUp() {
		standIns();
		// The activity has to exist only after the servers are prepared, because every request
		// below goes through it.
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	/** The game's login request, answered on the AnFan login screen (remember-me off) with an account of the AnFan stand-in. */
	private void login() throws Exception {
		account(20001, "appsrv01", "secret01");
		// Turning remember-me off makes the login screen ask for the account instead of reusing a
		// stored one.
		Preferences.put(game, AnFanLogin.ISMEMORY, false);
		game.handlePlatformRequest(0, 10, null);
		// The request only opens AnFanLogin; signing in on that screen is what leads to answer 1
		// for request 10.
		signIn(open(game, AnFanLogin.class), "appsrv01", "secret01");
		assertTrue(await(() -> answer(10, 1) != null));
	}

	private void recharge(String orderId) {
		// The orderId argument is spliced in as a whole JSON member with its trailing comma, so an
		// empty string sends a recharge with no orderId at all.
		game.handlePlatformRequest(0, 40, "{" + orderId + "\"serverId\":\"1\",\"roleId\":\"r1\",\"roleName\":\"hero\","
				+ "\"grade\":\"9\",\"desc\":\"60 gems\",\"productName\":\"gems\",\"price\":650}");
	}

	// request 40 -> order at the app server -> AnFan pay screen; paid -> clientpaysuccess
	@Test
	public void rechargeOrderPayScreenAndPaidNotice() throws Exception {
		login();
		recharge("\"orderId\":\"AS100\",");
		assertTrue(await(() -> AppServer.orders.containsKey("AS100")));
		Map<String, String> o = AppServer.orders.get("AS100");
		// Only the first sixteen keys in the map's iteration order are joined as "key=value ". The
		// fields sent empty (cpid, extraInfo, subject, productDesc) appear as "key=  ". Order and
		// values are both fixed here, while time and sign are checked next.
		assertEquals("cpid=  username=appsrv01 orderId=AS100 serverId=1 extraInfo=  roleId=r1 roleName=hero grade=9 amount=650 "
				+ "subject=  desc=60 gems productDesc=  productName=gems uid=20001 aid=8001 channel=117 ",
				o.keySet().stream().limit(16).map(k -> k + "=" + o.get(k) + " ").reduce("", String::concat));
		// The sign is the lower-case MD5 of "zenvono", the order's own time value and the literal
		// key joined together, so it changes with each order's time.
		assertEquals(MD5Utils.MD5("zenvono" + o.get("time") + "play800_secret_key").toLowerCase(), o.get("sign"));
		assertTrue(await(() -> shadowOf(game).peekNextStartedActivity() != null));
		AnFanPayType pay = open(game, AnFanPayType.class);
		OrderInfo info = pay.getIntent().getParcelableExtra("orderInfo");
		// The price 650 in the request must reach the pay screen as the amount 6.50.
		assertEquals("AS100 6.50", info.getOrderId() + " " + info.getPayAmount());
		assertTrue(await(() -> AnFanServer.orders.values().stream().anyMatch(a -> "AS100".equals(a.vorderid))));
		// AnFanServer keys its orders by its own id, so the order is found by its vorderid, the
		// game's AS100.
		AnFanServer.Order af = AnFanServer.orders.values().stream().filter(a -> "AS100".equals(a.vorderid)).findFirst().get();
		af.status = ZenvonoServerAPI.ORDER_STATUS_SUCCESS;
		// The status is set before the success callback fires, and the callback is passed AnFan's
		// id af.id rather than AS100.
		AnFanPaySDK.getInstance().getCallback().onPaySuccessCallback(af.id);
		assertTrue(await(() -> AppServer.paid.contains("AS100")));
		assertTrue(answer(40, 1) != null);
	}

	// an order without id, and an app server that does not answer: "创建订单失败", no pay screen
	@Test
	public void failedOrderShowsDialog() throws Exception {
		login();
		String server = System.getProperty("wx.server");
		// The first pass sends no orderId to the normal server. The second sends a valid id to
		// port 1 on localhost, where nothing answers. Both must show the same failure dialog.
		for (String id : new String[] {"", "\"orderId\":\"AS200\","}) {
			// Resetting clears the first pass's dialog, so the second await cannot pass on a stale
			// one.
			ShadowAlertDialog.reset();
			atServer(id.isEmpty() ? server : "http://127.0.0.1:1", () -> {
				recharge(id);
				assertTrue(await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
						&& "创建订单失败".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
			});
		}
		// Neither failure may leave an order at AppServer or start the pay screen.
		assertTrue(AppServer.orders.isEmpty());
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	// a second order on the same task cancels the first, whose listener gets an empty order answer
	@Test
	public void secondOrderCancelsFirst() throws Exception {
		// A Vector is used because the listeners may be called off the test thread while await
		// reads the list.
		List<String> got = new Vector<String>();
		WX_Qihoo_Create_Order order = new WX_Qihoo_Create_Order(game);
		for (String n : new String[] {"1", "2"}) {
			order.doRequest(new InfoListener() {
				public void onGotTokenInfo(TokenInfo t) { got.add(n + " token"); }
				public void onGotOraderInfo(String o) { got.add(n + " " + o); }
			}, new ArrayList<NameValuePair>());
		}
		assertTrue(await(() -> got.size() == 2));
		// The first request is cancelled by the second, so its listener receives a null order and
		// is expected to answer first.
		assertEquals("1 null", got.get(0));
		assertTrue(got.get(1).startsWith("2 {"));
	}

	// an auth code is traded at the app server for its user, which reaches the LoginListener
	@Test
	public void qihooAuthCodeGivesAppServerUser() throws Exception {
		List<String> users = new Vector<String>();
		WXCallBackListener.LoginListener l = new WXCallBackListener.LoginListener() {
			public void onLoginSucceeded(String userInfo, String uuid, String platformId, String serverId) {
				users.add(serverId + userInfo);
			}

			public void onCallBack(int code) {
			}
		};
		DGCSetting s = new DGCSetting();
		s.setServerId(3);
		QihooSdkControlCenter qihoo = QihooSdkControlCenter.getInstance();
		// Server id 3 is set here and must come back as the serverId of the user reported later.
		qihoo.initSDK(game, s, 0, c -> {});
		qihoo.showLoginView(game, "", l);
		// The login view reports one user of its own first; it is cleared so that only the user
		// from the auth code is counted.
		assertTrue(await(() -> users.size() == 1));
		users.clear();
		qihoo.onGotAuthorizationCode("some-code");
		assertTrue(await(() -> users.size() == 1));
		// The listener got serverId followed by userInfo, so the expected value is "3" plus the
		// user AppServer keeps for "some-code".
		assertEquals("3" + AppServer.users.get("some-code"), users.get(0));
	}
}
