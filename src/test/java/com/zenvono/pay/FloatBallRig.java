package com.zenvono.pay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jt.bleach.zenvono.GameActivity;
import com.wx.platform.control.ZenvonoControlCenter;
import com.zenvono.pay.activity.AnFanLogin;
import com.zenvono.pay.engine.UserDao;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.utils.AnFanResourceUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.concurrent.Callable;

import standin.AnFanServer;
import standin.StandInServer;

/** Shared steps of the float ball tests: the game started with its ball, an AnFan login as a user does it. */
public final class FloatBallRig {
	public static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** The game from its start, with account tester/secret1 (balance 12.50) on a clean AnFan server and nobody logged in. */
	public static ActivityController<GameActivity> game() throws Exception {
		StandInServer.start();
		Field f = ZenvonoControlCenter.class.getDeclaredField("isBshow");
		f.setAccessible(true);
		f.set(ZenvonoControlCenter.getInstance(), false);
		AnFanPaySDK.getInstance().setLogin(false);
		UserInfo u = UserDao.getInstance(RuntimeEnvironment.getApplication()).getCurrentUser();
		if (u != null) UserDao.getInstance(null).userOffline(u.uid);
		AnFanServer.accounts.clear(); AnFanServer.orders.clear(); AnFanServer.codes.clear(); AnFanServer.sent.clear();
		AnFanServer.current = null;
		AnFanServer.Account a = new AnFanServer.Account();
		a.id = 10001; a.name = "tester"; a.password = "secret1"; a.balance = new BigDecimal("12.50");
		AnFanServer.accounts.put(a.name, a);
		return Robolectric.buildActivity(GameActivity.class).setup();
	}

	public static <T extends Activity> T open(Activity from, Class<T> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	public static View view(Activity a, String id) {
		return a.findViewById(AnFanResourceUtil.getId(a, id));
	}

	public static String text(Activity a, String id) {
		return ((TextView) view(a, id)).getText().toString();
	}

	public static void type(Activity a, String id, String text) {
		((TextView) view(a, id)).setText(text);
	}

	/** Runs the main looper until the condition holds, for at most five seconds. */
	public static boolean await(Callable<Boolean> c) throws Exception {
		for (int i = 0; i < 100 && !c.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		return c.call();
	}

	/** The game's login request; on the AnFan login screen tester types the password unless remembered. */
	public static void login(GameActivity g, String pwd) throws Exception {
		g.handlePlatformRequest(0, 10, "");
		Activity l = open(g, AnFanLogin.class);
		if (view(l, "anfan_login_name") != null) {
			type(l, "anfan_login_name", "tester");
			type(l, "anfan_login_pass", pwd);
			view(l, "anfan_login_loginbtn").performClick();
		}
		assertTrue(await(() -> AnFanPaySDK.getInstance().isLogin()));
	}
}
