/*
 * Checks that Play800Data's event calls reach AnalyticsServer signed and with the right fields,
 * and that DBHelper's cache keeps failed events and replays or drops them when initSDK runs.
 * fields finds the first recorded event with a given action, checks its sign and its site, aid and
 * sid, and returns only the fields particular to that event, in key order.
 */
package com.jaldavex.play800data;

import static com.jt.bleach.zenvono.GameRig.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jt.bleach.zenvono.GameActivity;
import com.wx.platform.utils.MD5Utils;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AnalyticsServer;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class Play800DataTest {
	private GameActivity game;
	private Play800Data pd;
	private DBHelper cache;

	@Before
	public void setUp() {
		StandInServer.start();
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
		pd = Play800Data.getInstance();
		cache = new DBHelper(game);
		// Clearing the shared event list lets each test count only its own events.
		AnalyticsServer.events.clear();
	}

	private static String fields(String action) {
		for (Map<String, String> e : AnalyticsServer.events) {
			if (!e.get("action").equals(action)) continue;
			// The sign is the lower-case MD5 of the site, vtime and app key joined, so each
			// event's own vtime enters it.
			assertEquals(MD5Utils.MD5("zenvono" + e.get("vtime") + "play800_secret_key").toLowerCase(), e.get("sign"));
			assertEquals("zenvono 8001 s7", e.get("site") + " " + e.get("aid") + " " + e.get("sid"));
			// TreeMap sorts by key, which fixes the toString order the assertions compare, for
			// example "{rolename=hero, uid=u3}".
			Map<String, String> own = new TreeMap<String, String>(e);
			own.keySet().removeAll(Arrays.asList("action", "sign", "site", "aid", "sid", "vtime", "uuid", "model"));
			return own.toString();
		}
		return null;
	}

	// each event from the start reaches the analytics server, signed, with its own fields
	@Test
	public void eventsReachAnalyticsSigned() throws Exception {
		pd.setServer("s7").onActivate();
		pd.onReg("u1");
		pd.onLogin("u2");
		pd.onCreateRole("u3", "hero");
		pd.onLevel("u4", 12);
		pd.onChargeRequest("u5", "o5", "gems", 600);
		pd.onChargeSuccess("o6");
		pd.onPurchase("u7", "sword", 2, 30, 5);
		// Eight calls, one of them onActivate, should give exactly eight events before any fields
		// are compared.
		assertTrue(await(() -> AnalyticsServer.events.size() == 8));
		assertTrue(fields("record_activate").matches("\\{client=\\{\"ve\":\"1.2.0\",\"os\":.*\"model\":.*}}"));
		assertEquals("{uid=u1}", fields("reg"));
		assertEquals("{uid=u2}", fields("login"));
		assertEquals("{rolename=hero, uid=u3}", fields("createrole"));
		assertEquals("{level=12, uid=u4}", fields("level"));
		assertEquals("{money=600, orderid=o5, type=gems, uid=u5}", fields("chargeRequest"));
		assertEquals("{orderid=o6}", fields("chargesuccess"));
		assertEquals("{item=sword, level=5, number=2, price=30, uid=u7}", fields("purchase"));
	}

	// with the server down the event is cached; the next initSDK replays it 5 minutes later and removes it
	@Test
	public void failedEventCachedAndReplayedLater() throws Exception {
		atServer("http://127.0.0.1:1", () -> {
			pd.setServer("s7").onLogin("u9");
			// With the send failing, the login event should be stored as one cache row.
			assertTrue(await(() -> cache.numberOfRows() == 1));
		});
		pd.initSDK(game, "zenvono", "play800_secret_key", "A8001");
		// After 299 seconds nothing has been replayed; the sleep gives any worker thread time to
		// send, so an early replay would still show up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(299));
		Thread.sleep(300);
		assertTrue(AnalyticsServer.events.isEmpty());
		// One more second reaches the 300-second delay, after which the row is sent and deleted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(await(() -> cache.numberOfRows() == 0));
		assertEquals("{uid=u9}", fields("login"));
	}

	// past the cache's maximum the replay drops the cache and sends nothing
	@Test
	public void overfullCacheDropped() throws Exception {
		// The loop runs from 0 to MAX_ROWS inclusive, so the cache holds MAX_ROWS + 1 rows, one
		// past its maximum.
		for (int i = 0; i <= DBHelper.MAX_ROWS; i++) cache.insertData(PDCommon.URL + "login", "uid=x" + i);
		pd.initSDK(game, "zenvono", "play800_secret_key", "8001");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		Thread.sleep(300);
		assertEquals(0, cache.numberOfRows());
		assertTrue(AnalyticsServer.events.isEmpty());
	}
}
