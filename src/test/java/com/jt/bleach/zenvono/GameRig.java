package com.jt.bleach.zenvono;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.testin.agent.TestinAgent;
import com.wx.platform.control.ZenvonoControlCenter;
import com.zenvono.pay.AnFanPaySDK;
import com.zenvono.pay.activity.AnFanLogin;
import com.zenvono.pay.engine.UserDao;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.utils.AnFanResourceUtil;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import standin.AnFanServer;
import standin.AnalyticsServer;
import standin.AppServer;
import standin.StandInServer;

/** Shared steps of the tests that drive the game: clean stand-ins, its start, its screens, an AnFan login as a user does it, waits. */
public final class GameRig {
	public static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	public static void set(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** The stand-in servers up, their static data cleared (the apps' keys stay), and nothing the game was told. */
	public static void standIns() {
		StandInServer.start();
		AnFanServer.accounts.clear(); AnFanServer.orders.clear(); AnFanServer.codes.clear(); AnFanServer.cards.clear(); AnFanServer.sent.clear();
		AnFanServer.current = null;
		AppServer.orders.clear(); AppServer.paid.clear(); AppServer.notices.clear(); AppServer.users.clear();
		AnalyticsServer.events.clear(); Cocos2dxHelper.responses.clear(); TestinAgent.exceptions.clear();
	}

	/** An account of the AnFan stand-in. */
	public static AnFanServer.Account account(int id, String name, String password) {
		AnFanServer.Account a = new AnFanServer.Account();
		a.id = id; a.name = name; a.password = password;
		AnFanServer.accounts.put(a.name, a);
		return a;
	}

	/** The game from its start, with account tester/secret1 (balance 12.50) on clean stand-ins and nobody logged in. */
	public static ActivityController<GameActivity> game() throws Exception {
		standIns();
		Field f = ZenvonoControlCenter.class.getDeclaredField("isBshow");
		f.setAccessible(true);
		f.set(ZenvonoControlCenter.getInstance(), false);
		AnFanPaySDK.getInstance().setLogin(false);
		UserInfo u = UserDao.getInstance(RuntimeEnvironment.getApplication()).getCurrentUser();
		if (u != null) UserDao.getInstance(null).userOffline(u.uid);
		account(10001, "tester", "secret1").balance = new BigDecimal("12.50");
		return Robolectric.buildActivity(GameActivity.class).setup();
	}

	public static <T extends Activity> T open(Activity from, Class<T> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** The next activity a started, once it has started one. */
	public static Intent next(Activity a) {
		until(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	public static View view(Activity a, String id) {
		return a.findViewById(AnFanResourceUtil.getId(a, id));
	}

	public static View view(View root, String id) {
		return root.findViewById(AnFanResourceUtil.getId(root.getContext(), id));
	}

	public static String text(Activity a, String id) {
		return ((TextView) view(a, id)).getText().toString();
	}

	public static String text(View root, String id) {
		return ((TextView) view(root, id)).getText().toString();
	}

	public static void type(Activity a, String id, String text) {
		((TextView) view(a, id)).setText(text);
	}

	/** On the AnFan login screen: name and password typed, login clicked. */
	public static void signIn(Activity login, String name, String password) {
		type(login, "anfan_login_name", name);
		type(login, "anfan_login_pass", password);
		view(login, "anfan_login_loginbtn").performClick();
	}

	/** The AnFan login screen the game's login request opens. */
	public static AnFanLogin loginScreen(GameActivity g) {
		g.handlePlatformRequest(0, 10, "");
		return open(g, AnFanLogin.class);
	}

	/** The game's login request; on the AnFan login screen tester types the password unless remembered. */
	public static void login(GameActivity g, String pwd) throws Exception {
		AnFanLogin l = loginScreen(g);
		if (view(l, "anfan_login_name") != null) signIn(l, "tester", pwd);
		assertTrue(await(() -> AnFanPaySDK.getInstance().isLogin()));
	}

	/** The game's first answer to the request with the given result, or null. */
	public static Object[] answer(int request, int value) {
		synchronized (Cocos2dxHelper.responses) {
			for (Object[] r : Cocos2dxHelper.responses)
				if ((Integer) r[0] == request && (Integer) r[2] == value) return r;
		}
		return null;
	}

	/** Waits until the game has the answer to the request with the given result; that answer. */
	public static Object[] awaitAnswer(int request, int value) {
		until(() -> answer(request, value) != null, () -> "no answer " + request + "/" + value + " in " + Cocos2dxHelper.responses.size());
		return answer(request, value);
	}

	/** Runs r with the project's HTTP clients pointed at url (the wx.server setting), then points them back. */
	public static void atServer(String url, Runnable r) {
		String server = System.getProperty("wx.server");
		System.setProperty("wx.server", url);
		try {
			r.run();
		} finally {
			System.setProperty("wx.server", server);
		}
	}

	/** Runs the main looper, 50 ms apart, until the condition holds, for at most six seconds; whether it holds. */
	public static boolean await(BooleanSupplier c) {
		for (int i = 0; i < 120 && !c.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try { Thread.sleep(50); } catch (InterruptedException e) { }
		}
		return c.getAsBoolean();
	}

	/** Waits as await does, runs what the looper then holds, and fails unless the condition holds. */
	public static void until(BooleanSupplier c) {
		until(c, () -> null);
	}

	public static void until(BooleanSupplier c, Supplier<String> why) {
		await(c);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(why.get(), c.getAsBoolean());
	}
}
