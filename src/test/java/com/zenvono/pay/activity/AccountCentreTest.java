package com.zenvono.pay.activity;

import static android.os.Looper.getMainLooper;
import static com.jt.bleach.zenvono.GameRig.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.jt.bleach.zenvono.GameActivity;
import com.zenvono.pay.AnFanPaySDK;
import com.zenvono.pay.FloatBallMgr;
import com.zenvono.pay.ZenvonoServerAPI;
import com.zenvono.pay.engine.UserDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.AnFanServer;

@RunWith(RobolectricTestRunner.class)
public class AccountCentreTest {
	/**
	 * Kept so a test can log in again and reopen the centre from the same game.
	 */
	GameActivity g;
	/**
	 * The account centre opened in setUp; tests click its views and hand results back to it.
	 */
	AnFanManager m;

	@Before
	public void setUp() throws Exception {
		g = game().get();
		login(g, "secret1");
		((View) field(FloatBallMgr.getInstance(), "mLLCenter")).performClick();
		m = open(g, AnFanManager.class);
	}

	/**
	 * Waits until the latest toast text equals the expected one, and uses the expected text as the
	 * failure message, so a failure names the toast that never came.
	 */
	static void toast(String expected) throws Exception {
		assertTrue(expected, await(() -> expected.equals(ShadowToast.getTextOfLatestToast())));
	}

	// From the float menu after login: name, balance, phone unbound; a bound phone shows masked after the next login.
	@Test
	public void centreShowsAccount() throws Exception {
		assertEquals("tester", text(m, "anfan_manager_username"));
		assertEquals("12.50", text(m, "anfan_manager_gold_num"));
		assertEquals("未绑定", text(m, "anfan_manager_phone_num"));
		AnFanServer.accounts.get("tester").phone = "13912345678";
		AnFanPaySDK.getInstance().setLogin(false);
		login(g, "secret1");
		((View) field(FloatBallMgr.getInstance(), "mLLCenter")).performClick();
		assertEquals("139****5678", text(open(g, AnFanManager.class), "anfan_manager_phone_num"));
	}

	// Bind phone: code requested, countdown, wrong then right code; the centre shows it masked.
	@Test
	public void bindPhone() throws Exception {
		view(m, "anfan_manager_phone_num").performClick();
		// Kept so the bind screen's result can be delivered against this same request at the end.
		Intent req = shadowOf(m).peekNextStartedActivityForResult().intent;
		AnFanBoundPhone b = open(m, AnFanBoundPhone.class);
		Button get = (Button) view(b, "anfan_bound_phone_button1");
		get.performClick();
		toast("请输入手机号");
		type(b, "anfan_bound_phone_phone", "13812345678");
		get.performClick();
		toast("您的手机将在3分钟内收到短信通知");
		// Once a valid number is accepted the button counts down in the form "N秒后获取验证码" and is not
		// clickable, so no second code can be requested meanwhile.
		assertTrue(get.getText().toString().matches("\\d+秒后获取验证码") && !get.isClickable());
		view(b, "anfan_bound_phone_boundbtn").performClick();
		toast("请输入验证码");
		type(b, "anfan_bound_phone_code", "x");
		view(b, "anfan_bound_phone_boundbtn").performClick();
		toast("验证码错误");
		// A wrong code leaves the bind screen open.
		assertFalse(b.isFinishing());
		// Sixty seconds on the main looper end the countdown, and the button gets back its label
		// and its clickability.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(get.getText().toString().equals("获取验证码") && get.isClickable());
		type(b, "anfan_bound_phone_code", AnFanServer.codes.get("13812345678"));
		view(b, "anfan_bound_phone_boundbtn").performClick();
		assertTrue(await(b::isFinishing));
		assertEquals("13812345678", AnFanServer.accounts.get("tester").phone);
		// Robolectric does not pass the finished screen's result back to its caller here, so the
		// test forwards the code and intent; the centre then shows 138****5678.
		shadowOf(m).receiveResult(req, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
		assertEquals("138****5678", text(m, "anfan_manager_phone_num"));
	}

	// Change password: each refused entry's message, the server's refusal, then success and a login with the new one.
	@Test
	public void changePassword() throws Exception {
		view(m, "anfan_manager_uppass").performClick();
		AnFanUpdatePWD u = open(m, AnFanUpdatePWD.class);
		// Each row holds the old password, the new one, the repeat and the expected toast. The
		// rows run in order on one screen: empty old password, mismatched repeat, new equal to
		// old, old refused by the server, then success, which finishes the screen, so it must stay
		// last.
		String[][] cases = {{"", "abcdef", "abcdef", "请输入完整的密码信息"}, {"secret1", "abcdef", "abcdeg", "两次新密码不一致，请重新输入"},
				{"secret1", "secret1", "secret1", "新密码不能与原密码一致，请重新输入"}, {"wrong1", "abcdef", "abcdef", "原密码错误"},
				{"secret1", "newpass1", "newpass1", "修改成功"}};
		for (String[] k : cases) {
			type(u, "anfan_uppassa_old", k[0]);
			type(u, "anfan_uppassa_new_1", k[1]);
			type(u, "anfan_uppassa_new_2", k[2]);
			view(u, "anfan_uppass_updatebtn").performClick();
			toast(k[3]);
		}
		assertTrue(u.isFinishing());
		assertEquals("newpass1", UserDao.getInstance(u).getCurrentUser().password);
		AnFanPaySDK.getInstance().setLogin(false);
		AnFanServer.current = null;
		login(g, "newpass1");
		assertSame(AnFanServer.accounts.get("tester"), AnFanServer.current);
	}

	// Pay records: this account's orders only, each row with name, status, method, number, amount and time.
	@Test
	public void payRecords() throws Exception {
		// AF3 belongs to "other", so a count of 2 shows the list keeps only this account's orders.
		order("AF1", "tester", "60 元宝", "6.00", ZenvonoServerAPI.ORDER_STATUS_SUCCESS, "安锋币");
		order("AF2", "tester", "月卡", "30.00", ZenvonoServerAPI.ORDER_STATUS_PROCESSING, "");
		order("AF3", "other", "礼包", "1.00", ZenvonoServerAPI.ORDER_STATUS_SUCCESS, "安锋币");
		view(m, "anfan_manager_game_record").performClick();
		AnFanPayRecord r = open(m, AnFanPayRecord.class);
		ListView lv = (ListView) view(r, "anfan_anfan_record_lv");
		// The rows load asynchronously, so the count is awaited.
		assertTrue(await(() -> lv.getAdapter().getCount() == 2));
		View paid = lv.getAdapter().getView(0, null, lv);
		assertEquals("商品名称: 60 元宝", text(paid, "anfan_anfan_record_name"));
		assertEquals("状态:支付完成", text(paid, "anfan_anfan_record_status"));
		assertEquals("支付方式: 安锋币", text(paid, "anfan_anfan_record_resouce"));
		assertEquals("订单编号: AF1", text(paid, "anfan_anfan_record_anfannum"));
		assertEquals("支付金额: 6.00元", text(paid, "anfan_record_fee"));
		assertEquals("支付时间: 2024-05-01 10:00:00", text(paid, "anfan_anfan_record_time"));
		View open = lv.getAdapter().getView(1, null, lv);
		assertEquals("状态:支付中", text(open, "anfan_anfan_record_status"));
		// The order with an empty payment method hides its method line.
		assertEquals(View.GONE, view(open, "anfan_anfan_record_resouce").getVisibility());
		// Passing the hidden row back as convertView for position 0 checks that the adapter shows
		// the method line again rather than leaving it GONE.
		View again = lv.getAdapter().getView(0, open, lv);
		assertEquals(View.VISIBLE, view(again, "anfan_anfan_record_resouce").getVisibility());
	}

	static void order(String id, String uid, String subject, String fee, int status, String method) {
		AnFanServer.Order o = new AnFanServer.Order();
		o.id = id; o.uid = uid; o.subject = subject; o.fee = fee; o.status = status; o.paymentMethod = method;
		o.createTime = "2024-05-01 10:00:00";
		AnFanServer.orders.put(id, o);
	}

	// Switch account: the ensure button takes the user offline and opens the login screen.
	@Test
	public void switchAccount() throws Exception {
		assertEquals("tester", UserDao.getInstance(m).getCurrentUser().uid);
		view(m, "anfan_manager_change").performClick();
		// On this dialog the ensure button is the negative one.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs the posted work before the logout is checked.
		shadowOf(getMainLooper()).idle();
		assertNull(UserDao.getInstance(m).getCurrentUser());
		assertFalse(AnFanPaySDK.getInstance().isLogin());
		assertTrue(m.isFinishing());
		assertEquals(AnFanLogin.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
	}
}
