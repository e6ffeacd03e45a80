package com.zenvono.pay.activity;

import static com.jt.bleach.zenvono.GameRig.*;
import static com.zenvono.pay.activity.PayTypeTest.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.AnFanServer;

@RunWith(RobolectricTestRunner.class)
public class PayCardTest {

	/** Empty fields refused; amount 3 chosen, type changed (amount and fields reset), card submitted. */
	private Map<String, String> card(Activity a, String p, String gv, String btn, String sp) {
		// With both fields empty the pay button is refused with a toast before anything is sent.
		view(a, btn).performClick();
		assertEquals("卡号和密码不能为空!", ShadowToast.getTextOfLatestToast());
		GridView g = (GridView) view(a, gv);
		// Lets the grid lay out its children, so getChildAt(2) exists.
		settle();
		g.performItemClick(g.getChildAt(2), 2, 2);
		((EditText) view(a, p + "num")).setText("1234");
		((EditText) view(a, p + "pass")).setText("5678");
		((Spinner) view(a, sp)).setSelection(1);
		// After the type change the number and password fields are empty, so changing the type
		// resets them.
		settle();
		assertEquals("", text(a, p + "num"));
		assertEquals("", text(a, p + "pass"));
		((EditText) view(a, p + "num")).setText("111122223333");
		((EditText) view(a, p + "pass")).setText("999988887777");
		view(a, btn).performClick();
		until(() -> !AnFanServer.cards.isEmpty());
		until(() -> "提交失败:99     充值卡未被受理，订单未支付".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, String> c = AnFanServer.cards.get(0);
		assertEquals("111122223333", c.get("cardSN"));
		assertEquals("999988887777", c.get("cardPwd"));
		assertNotNull(c.get("sign"));
		// sn carries the game's order id G100 from openPay.
		assertEquals("G100", c.get("sn"));
		return c;
	}

	@Test // phone card
	public void phoneCard() {
		AnFanPayType pay = openPay("0.00");
		click(pay, 3);
		AnFanPayByPhoneCard a = Robolectric.buildActivity(AnFanPayByPhoneCard.class, next(pay)).setup().get();
		Map<String, String> c = card(a, "anfan_recharge_shouji_", "anfan_recharge_shouji__gv", "anfan_recharge_shouji_paybtn", "anfan_recharge_shouji_spinner");
		// With the third amount and the second type chosen, the phone-card screen sends card type
		// 14 and par value 10.
		assertEquals("14", c.get("cardType"));
		assertEquals("10", c.get("parValue"));
	}

	@Test // game card
	public void gameCard() {
		AnFanPayType pay = openPay("0.00");
		click(pay, 4);
		AnFanPayByGameCard a = Robolectric.buildActivity(AnFanPayByGameCard.class, next(pay)).setup().get();
		Map<String, String> c = card(a, "anfan_recharge_dianka_", "anfan_recharge_dianka__gv", "anfan_recharge_dianka_btn", "anfan_recharge_dianka_spinner");
		// The same choices on the game-card screen send card type 41 and par value 1.
		assertEquals("41", c.get("cardType"));
		assertEquals("1", c.get("parValue"));
	}
}
