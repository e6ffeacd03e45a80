package com.zenvono.pay.activity;

import static com.jt.bleach.zenvono.GameRig.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.jt.bleach.zenvono.GameActivity;
import com.zenvono.pay.AnFanPaySDK;
import com.zenvono.pay.ZenvonoServerAPI;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.AnFanServer;
import standin.AppServer;

@RunWith(RobolectricTestRunner.class)
public class PayTypeTest {
	public static GameActivity game;

	public static AnFanServer.Order order() {
		return AnFanServer.orders.values().iterator().next();
	}

	/** From the start: logged in on the login screen with the given F-coin balance. */
	public static void login(String balance) {
		standIns();
		AnFanPaySDK.list.clear();
		account(0, "payer01", "secret1").balance = new BigDecimal(balance);
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
		game.handlePlatformRequest(0, 10, null);
		AnFanLogin login = Robolectric.buildActivity(AnFanLogin.class, next(game)).setup().get();
		// A missing name field means the remembered user was logged in; otherwise the helper signs
		// in.
		if (view(login, "anfan_login_name") != null) signIn(login, "payer01", "secret1");
		awaitAnswer(10, 1);
	}

	/** Logged in, request 40 with 6.50 yuan opens the pay screen; its order is created. */
	public static AnFanPayType openPay(String balance) {
		login(balance);
		// A price of 650 is shown as 6.50 yuan, since 650 / 100 = 6.50.
		game.handlePlatformRequest(0, 40, "{\"orderId\":\"G100\",\"serverId\":\"1\",\"roleId\":\"r1\",\"roleName\":\"Ann\","
				+ "\"subject\":\"gems\",\"desc\":\"60 gems\",\"productName\":\"gems\",\"price\":650}");
		AnFanPayType pay = Robolectric.buildActivity(AnFanPayType.class, next(game)).setup().get();
		until(() -> !AnFanServer.orders.isEmpty());
		// Drops earlier toasts, so later checks see only this screen's.
		ShadowToast.reset();
		return pay;
	}

	public static void click(AnFanPayType pay, int pos) {
		ListView lv = (ListView) view(pay, "lv_pay_type");
		// Clicks the row view the adapter builds for pos, with pos as its id.
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
	}

	/**
	 * Twenty rounds of looper idle and 50 ms sleep, about one second, let background threads post
	 * their results and lists lay out, where there is no condition to wait on.
	 */
	public static void settle() {
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try { Thread.sleep(50); } catch (InterruptedException e) { }
		}
	}

	@Test // product, amount, user, balance; the order at the AnFan server under the game's order id
	public void payScreenShowsOrder() {
		AnFanPayType pay = openPay("0.00");
		assertEquals("商品名称：60 gems", text(pay, "anfan_pay_type_productname"));
		assertEquals("支付金额：6.50元", text(pay, "anfan_pay_type_moneys"));
		assertEquals("当前账户：payer01", text(pay, "anfan_pay_type_username"));
		assertEquals("安锋币余额：0.00", text(pay, "anfan_pay_type_moneyr"));
		ListView lv = (ListView) view(pay, "lv_pay_type");
		// Row 6 is the F-coin method and shows the balance.
		assertEquals(9, lv.getAdapter().getCount());
		assertEquals("您有0.00F币可用", text(lv.getAdapter().getView(6, null, lv), "tv_pay_desc"));
		assertEquals("G100", order().vorderid);
		assertEquals("6.50", order().fee);
		assertTrue(AppServer.orders.containsKey("G100"));
	}

	@Test // Alipay cancelled keeps the screen, UnionPay not installed, M9 opens the signed page; a refused sign is shown
	public void alipayUnionPayM9() {
		AnFanPayType pay = openPay("0.00");
		click(pay, 1);
		// The cancelled payment leaves the screen open with no toast.
		settle();
		assertFalse(pay.isFinishing());
		assertNull(ShadowToast.getLatestToast());
		click(pay, 2);
		until(() -> "您需要安装银联控件才能使用银联支付".equals(ShadowToast.getTextOfLatestToast()));
		click(pay, 5);
		Intent m9 = next(pay);
		assertEquals(AnFanPayByM9.class.getName(), m9.getComponent().getClassName());
		String url = m9.getStringExtra("url");
		assertTrue(url, url.contains("out_trade_no=" + order().id) && url.contains("&sign="));
		AnFanPayByM9 page = Robolectric.buildActivity(AnFanPayByM9.class, m9).setup().get();
		assertEquals(url, shadowOf(page.mWebView).getLastLoadedUrl());
		// Each signer at positions 1, 2 and 5 now refuses; only position 2's toast has a prefix.
		order().status = ZenvonoServerAPI.ORDER_STATUS_SUCCESS; // paid meanwhile: each signer's refusal is shown
		for (int pos : new int[] {1, 2, 5}) {
			ShadowToast.reset();
			click(pay, pos);
			String shown = (pos == 2 ? "操作失败" : "") + "error:订单已处理";
			until(() -> shown.equals(ShadowToast.getTextOfLatestToast()));
		}
		assertFalse(pay.isFinishing());
	}

	@Test // short balance: popup, its button drops F-coin; the F-coins used come off the next method's sum
	public void fcoinShortShowsPopup() {
		AnFanPayType pay = openPay("2.50");
		ListView lv = (ListView) view(pay, "lv_pay_type");
		click(pay, 6);
		View pop = pay.mPop.getContentView();
		assertTrue(pay.mPop.isShowing());
		// A price of 6.5 and a balance of 2.50 leave 4.00 to pay another way: 6.50 - 2.50 = 4.00.
		assertEquals("6.5", text(pop, "pop_fpay_fnum"));
		assertEquals("payer01", text(pop, "pop_fpay_fname"));
		assertEquals("2.50", text(pop, "pop_fpay_fy"));
		assertEquals("4.00", text(pop, "pop_fpay_fsum"));
		view(pop, "pop_fpay_btn").performClick();
		assertFalse(pay.mPop.isShowing());
		// Dropping F-coin removes its row, 9 to 8, so row 6 becomes the next method.
		assertEquals(8, lv.getAdapter().getCount());
		assertEquals("人工充值", text(lv.getAdapter().getView(6, null, lv), "tv_pay_title"));
		click(pay, 5);
		// The signed page's URL carries the 4.00 still owed.
		assertTrue(next(pay).getStringExtra("url").contains("&amount=4.00&"));
	}

	@Test // a covering balance pays the order and queues its query
	public void fcoinEnoughPays() {
		AnFanPayType pay = openPay("10.00");
		click(pay, 6);
		until(() -> pay.isFinishing());
		assertEquals(ZenvonoServerAPI.ORDER_STATUS_SUCCESS, order().status);
		// 10.00 - 6.50 = 3.50 left.
		assertEquals("3.50", AnFanServer.accounts.get("payer01").balance.toPlainString());
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, AnFanPaySDK.list.size());
		// One order is queued in AnFanPaySDK.list, and a service is started to query it.
		assertNotNull(shadowOf(pay).getNextStartedService());
	}

	@Test // the server finds the balance spent meanwhile: the screen closes and the game gets a failed pay
	public void fcoinSpentMeanwhileFails() {
		AnFanPayType pay = openPay("10.00");
		// Lowering the balance after the screen opened makes the server refuse the F-coin payment.
		AnFanServer.accounts.get("payer01").balance = new BigDecimal("1.00");
		click(pay, 6);
		until(() -> pay.isFinishing());
		assertEquals("安锋币余额不足", ShadowToast.getTextOfLatestToast());
		// The game gets answer 40 with 2, a failed payment.
		awaitAnswer(40, 2);
	}

	@Test // no amount refused; a chosen or typed amount creates the order and opens its pay screen
	public void rechargeScreen() {
		login("0.00");
		AnFanRechargeActivity r = Robolectric.buildActivity(AnFanRechargeActivity.class).setup().get();
		view(r, "anfan_recharge_next").performClick();
		assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
		GridView g = (GridView) view(r, "anfan_recharge_gv");
		settle();
		// The second grid amount gives 100.00 yuan.
		g.performItemClick(g.getChildAt(1), 1, 1);
		view(r, "anfan_recharge_next").performClick();
		AnFanPayType pay = Robolectric.buildActivity(AnFanPayType.class, next(r)).setup().get();
		assertEquals("支付金额：100.00元", text(pay, "anfan_pay_type_moneys"));
		until(() -> AnFanServer.orders.size() == 2);
		assertEquals("100.00", order().fee);
		r = Robolectric.buildActivity(AnFanRechargeActivity.class).setup().get();
		((EditText) view(r, "anfan_recharge_othernum")).setText("30");
		view(r, "anfan_recharge_next").performClick();
		assertEquals("支付金额：30.00元", text(Robolectric.buildActivity(AnFanPayType.class, next(r)).setup().get(), "anfan_pay_type_moneys"));
	}
}
