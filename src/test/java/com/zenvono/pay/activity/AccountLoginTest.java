package com.zenvono.pay.activity;

import static com.jt.bleach.zenvono.GameRig.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.jt.bleach.zenvono.GameActivity;
import com.jt.bleach.zenvono.R;
import com.zenvono.pay.engine.UserDao;
import com.zenvono.pay.utils.Preferences;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AnFanServer;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

	/**
	 * Sets UserDao's static sInstance to null by reflection; setUp calls it too.
	 */
	@After
	public void forgetUserDao() throws Exception {
		set(UserDao.class, "sInstance", null);
	}

	@Before
	public void setUp() throws Exception {
		forgetUserDao();
		standIns();
		account(10001, "player1", "secret1").phone = "13800000001";
	}

	/** The game asks for login (request 10); the login screen it starts. */
	static AnFanLogin fromGame() throws Exception {
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		game.sendMessage(0);
		// Runs the posted work, so the login screen has been started before open looks for it.
		shadowOf(Looper.getMainLooper()).idle();
		return open(game, AnFanLogin.class);
	}

	static JSONObject gameLogin() throws Exception {
		// Element 1 of the recorded answer(10, 1) is parsed as JSON; the tests read name, id and
		// token from it.
		return new JSONObject((String) answer(10, 1)[1]);
	}

	@Test
	public void typedAccountLogsInAndGameGetsResult() throws Exception {
		final AnFanLogin login = fromGame();
		signIn(login, "player1", "secret1");
		until(() -> login.isFinishing());
		assertTrue(login.isFinishing());
		// The login toast uses a custom view, so the name is read from its name TextView.
		TextView name = ShadowToast.getLatestToast().getView().findViewById(R.id.anfan_login_toast_nametv);
		assertEquals("player1", name.getText().toString());
		assertEquals("player1", UserDao.getInstance(login).getCurrentUser().uid);
		JSONObject jo = gameLogin();
		assertEquals("player1", jo.getString("name"));
		assertEquals("10001", jo.getString("id"));
		assertEquals(AnFanServer.accounts.get("player1").token, jo.getString("token"));
	}

	@Test
	public void rememberedUserLogsInFromLogo() throws Exception {
		final AnFanLogin first = fromGame();
		signIn(first, "player1", "secret1");
		until(() -> first.isFinishing());
		// Clearing the recorded responses makes gameLogin read the second login's answer, not the
		// first's.
		Cocos2dxHelper.responses.clear();
		final AnFanLogin again = fromGame();
		// A remembered user is logged in without the form's name field ever being set.
		assertNull(again.mETUserName);
		until(() -> again.isFinishing());
		assertEquals("player1", gameLogin().getString("name"));
	}

	@Test // a network error is retried; the third in a row shows the failed-login dialog on the form
	public void rememberedUserRetriesAfterNetworkError() throws Exception {
		final AnFanLogin first = fromGame();
		signIn(first, "player1", "secret1");
		until(() -> first.isFinishing());
		// With offline at 1 a single request fails and the retry still logs in; with 3, the
		// failures in a row end on the form.
		AnFanServer.offline = 1;
		final AnFanLogin again = fromGame();
		until(() -> again.isFinishing());
		AnFanServer.offline = 3;
		final AnFanLogin third = fromGame();
		// A non-null name field shows the form is up after the retries gave up.
		until(() -> third.mETUserName != null);
		assertEquals("网络连接错误,请检查您的网络", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.loginfail_status)).getText().toString());
		assertFalse(third.isFinishing());
	}

	@Test
	public void emptyWrongPasswordAndRememberSwitch() throws Exception {
		final AnFanLogin login = fromGame();
		// An empty password is refused with a toast before any request.
		signIn(login, "player1", "");
		assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
		signIn(login, "player1", "wrong");
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		dlg.findViewById(R.id.loginfail_input).performClick();
		assertEquals("", login.mETUserName.getText().toString());
		assertFalse(dlg.isShowing());
		signIn(login, "player1", "wrong");
		// Waits for a new dialog, compared by identity with the first.
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != dlg);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.loginfail_find).performClick();
		assertEquals(AnFanMissPass.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertFalse(login.isFinishing());
		// The checkbox writes ISMEMORY at once; each read's default is the opposite of the
		// expected value, so a missing key would fail the check.
		login.mCB.setChecked(false);
		assertFalse(Preferences.getBoolean(login, AnFanLogin.ISMEMORY, true));
		login.mCB.setChecked(true);
		assertTrue(Preferences.getBoolean(login, AnFanLogin.ISMEMORY, false));
	}

	/**
	 * Registers through the register screen by email ("newbie"/"pass123") or by phone number only.
	 * The register screen's result is forwarded by hand, and the helper returns once the login
	 * screen finishes.
	 */
	static AnFanLogin registered(boolean byPhone) throws Exception {
		final AnFanLogin login = fromGame();
		login.mTVRegister.performClick();
		// Kept so the register screen's result can be delivered against this request.
		Intent asked = shadowOf(login).peekNextStartedActivity();
		final AnFanRegister reg = open(login, AnFanRegister.class);
		if (byPhone) {
			reg.mETphone.setText("13900000002");
			reg.mBtnRegByPhone.performClick();
		} else {
			reg.mTVRegByEmail.performClick();
			reg.mETEmail.setText("newbie");
			reg.mETPWD.setText("pass123");
			reg.mBtnRegByEmail.performClick();
		}
		until(() -> reg.isFinishing());
		shadowOf(login).receiveResult(asked, shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
		until(() -> login.isFinishing());
		return login;
	}

	@Test
	public void registerThenLogsIn() throws Exception {
		registered(false);
		assertEquals("newbie", gameLogin().getString("name"));
		Cocos2dxHelper.responses.clear();
		// Marking "newbie" offline keeps the next login screen from logging that remembered user
		// straight in.
		UserDao.getInstance(RuntimeEnvironment.getApplication()).userOffline("newbie");
		registered(true);
		assertEquals("13900000002", gameLogin().getString("name"));
	}

	@Test
	public void findPasswordByPhoneCode() throws Exception {
		AnFanLogin login = fromGame();
		login.mTVMissPWD.performClick();
		final AnFanMissPass miss = open(login, AnFanMissPass.class);
		// A ten-digit number is refused with the same toast as an empty one.
		miss.mETphone.setText("1380000000");
		miss.mBtnGetCode.performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		miss.mETphone.setText("13800000001");
		miss.mBtnGetCode.performClick();
		until(() -> AnFanServer.codes.containsKey("13800000001"));
		// Two seconds on, the button shows the countdown; after sixty more it shows its label
		// again.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		assertTrue(miss.mBtnGetCode.getText().toString().endsWith("秒后获取验证码"));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(60));
		assertEquals("获取验证码", miss.mBtnGetCode.getText().toString());
		// Picks a code that surely differs from the issued one: 111111 if the issued code is
		// 000000, else 000000.
		miss.mETcode.setText("000000".equals(AnFanServer.codes.get("13800000001")) ? "111111" : "000000");
		miss.mETnewPWD.setText("newpass1");
		miss.mBtnSubmit.performClick();
		// After the wrong code the progress dialog closes, the screen stays open and the password
		// stays unchanged.
		until(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(miss.isFinishing());
		assertEquals("secret1", AnFanServer.accounts.get("player1").password);
		miss.mETcode.setText(AnFanServer.codes.get("13800000001"));
		miss.mBtnSubmit.performClick();
		until(() -> miss.isFinishing());
		assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
		// The old password now brings up the failure dialog; the new one logs in.
		signIn(login, "player1", "secret1");
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertFalse(login.isFinishing());
		signIn(login, "player1", "newpass1");
		until(() -> login.isFinishing());
		assertEquals("player1", gameLogin().getString("name"));
	}

	/**
	 * A content provider whose query returns one row (player1, secret1, islogin 1) for any
	 * arguments; its other operations do nothing. The test registers it under the authority
	 * com.zenvono.logincon.
	 */
	public static class Helper extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] {"username", "password", "islogin"});
			c.addRow(new Object[] {"player1", "secret1", "1"});
			return c;
		}
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void protocolLinkAndHelperAppOffer() throws Exception {
		Robolectric.setupContentProvider(Helper.class, "com.zenvono.logincon");
		final AnFanLogin login = fromGame();
		login.mTVProtocol.performClick();
		open(login, AnFanProtocolActivity.class);
		// Accepting the dialog's positive button logs in as the provider's player1.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until(() -> login.isFinishing());
		assertEquals("player1", gameLogin().getString("name"));
	}
}
