/*
 * Drives GameActivity's platform requests the way the game would, through handlePlatformRequest
 * and sendMessage, and reads its answers from Cocos2dxHelper.responses through GameRig. Each test
 * starts from cleared server data and reset singletons, then covers login and pay, pay errors,
 * device extras, the float ball's life cycle and the exit dialog.
 */
package com.jt.bleach.zenvono;

import static com.jt.bleach.zenvono.GameRig.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.testin.agent.TestinAgent;
import com.zenvono.pay.AnFanPaySDK;
import com.zenvono.pay.FloatBallMgr;
import com.zenvono.pay.activity.AnFanLogin;
import com.zenvono.pay.activity.AnFanPayType;
import com.zenvono.pay.entity.OrderInfo;
import com.wx.platform.control.WXControlCenter;
import com.wx.platform.control.ZenvonoControlCenter;

import java.security.Permission;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.AnFanServer;
import standin.AppServer;

@RunWith(RobolectricTestRunner.class)
public class BridgeRequestsTest {

	/**
	 * price is 600 and the pay screen's order shows "6.00", so the amount arrives divided by 100.
	 */
	private static final String PAY = "{orderId:'G-1',serverId:'1',roleId:'r1',roleName:'hero',grade:'3',subject:'gems',"
			+ "desc:'60 gems',productName:'gems',productDesc:'60 gems',extraInfo:'x',notifyUrl:'',price:600}";
	private ActivityController<GameActivity> controller;
	private GameActivity game;

	@Before
	public void start() throws Exception {
		standIns();
		set(WXControlCenter.class, "instance", null);
		set(ZenvonoControlCenter.class, "instance", null);
		set(FloatBallMgr.class, "sInstance", null);
		// Nulling the singletons makes the activity's setup build them again for this test rather
		// than reuse the previous test's state.
		AnFanPaySDK.sInstance = null;
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		game = controller.get();
	}

	private void login() throws Exception {
		account(10001, "player1", "secret1");
		// Message 0 starts the login screen, which open then takes from the activity's started
		// intents once the looper has run.
		game.sendMessage(0);
		shadowOf(Looper.getMainLooper()).idle();
		signIn(open(game, AnFanLogin.class), "player1", "secret1");
	}

	/** Login screen -> login result to the game (once); an order answer that is not JSON fails the pay (2); pay request then opens the AnFan pay screen for the order. */
	@Test
	public void loginThenPayOpensPayScreen() throws Exception {
		login();
		assertTrue(((String) awaitAnswer(10, 1)[1]).contains("player1"));
		assertNull(answer(10, 5));
		atServer(System.getProperty("wx.server") + "/sdk_callback", () -> { // its "success" is no order answer
			// A different order id, G-0, keeps this failed order apart from G-1, which is checked
			// below.
			game.handlePlatformRequest(0, 40, PAY.replace("G-1", "G-0"));
			awaitAnswer(40, 2);
		});
		game.handlePlatformRequest(0, 40, PAY);
		Intent pay = next(game);
		assertEquals(AnFanPayType.class.getName(), pay.getComponent().getClassName());
		OrderInfo order = pay.getParcelableExtra("orderInfo");
		assertEquals("G-1", order.getOrderId());
		assertEquals("6.00", order.getPayAmount());
		// AppServer should already have recorded the game's order before the pay screen is built.
		assertTrue(AppServer.orders.containsKey("G-1"));
		Robolectric.buildActivity(AnFanPayType.class, pay).setup();
		// Building AnFanPayType places its own order, whose vorderid should be the game's order
		// id.
		await(() -> !AnFanServer.orders.isEmpty());
		assertEquals("G-1", AnFanServer.orders.values().iterator().next().vorderid);
		// Request 20, answered with 1, leaves the SDK logged out.
		game.handlePlatformRequest(0, 20, null);
		awaitAnswer(20, 1);
		assertFalse(AnFanPaySDK.getInstance().isLogin());
	}

	/** Pay errors: not logged in -> pay result 3; data null or not an object -> failed pay (2); with the init answer, four. */
	@Test
	public void payWithoutLoginOrData() throws Exception {
		game.handlePlatformRequest(0, 40, PAY);
		assertEquals("G-1", awaitAnswer(40, 3)[1]);
		game.handlePlatformRequest(0, 40, null);
		game.handlePlatformRequest(0, 40, "[1]");
		awaitAnswer(40, 2);
		// Four answers in all: the init answer from the start, one 3 and two 2s.
		assertEquals(4, Cocos2dxHelper.responses.size());
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	/** Extras reach the game as eight CRLF lines; 500 reaches Testin; pause answers nothing. */
	@Test
	public void extrasExceptionAndPause() throws Exception {
		game.handlePlatformRequest(0, 160, null);
		// The -1 limit keeps the empty string after the final CRLF, so eight lines split into nine
		// parts.
		String[] lines = ((String) awaitAnswer(160, 0)[1]).split("\r\n", -1);
		assertEquals(9, lines.length);
		assertEquals("play800", lines[0]);
		assertEquals("zenvono", lines[1]);
		assertEquals("Android", lines[2]);
		assertEquals(android.os.Build.VERSION.RELEASE, lines[4]);
		// The screen size comes as two numbers joined by '*'.
		assertTrue(lines[5].matches("\\d+\\*\\d+"));
		assertEquals("1.0", lines[6]);
		assertEquals("AndroidMacNil", lines[7]);
		game.handlePlatformRequest(0, 500, "lua error");
		assertEquals("lua error", TestinAgent.exceptions.get(0)[0]);
		// Clearing first means any answer seen next can only come from pause (message 4).
		Cocos2dxHelper.responses.clear();
		game.sendMessage(4);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Cocos2dxHelper.responses.isEmpty());
	}

	/** Resume shows the float ball, pause removes it, destroy leaves it removed. */
	@Test
	public void floatBallFollowsGame() throws Exception {
		assertNotNull(field(FloatBallMgr.getInstance(), "mFloatball"));
		controller.pause();
		assertNull(field(FloatBallMgr.getInstance(), "mFloatball"));
		controller.resume();
		assertNotNull(field(FloatBallMgr.getInstance(), "mFloatball"));
		controller.pause().stop().destroy();
		assertNull(field(FloatBallMgr.getInstance(), "mFloatball"));
	}

	/** Exit dialog; OK tells the game 210, recycles the tool bar and ends the process. */
	@Test
	public void exitDialogEndsGame() throws Exception {
		game.sendMessage(3);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		SecurityManager old = System.getSecurityManager();
		// checkPermission allows everything, so only System.exit is intercepted; checkExit turns
		// it into an exception carrying the status.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			fail("process not ended");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Restoring the old manager in finally keeps the override from outliving this test.
			System.setSecurityManager(old);
		}
		awaitAnswer(210, 0);
		assertNull(field(FloatBallMgr.getInstance(), "mFloatball"));
	}
}
