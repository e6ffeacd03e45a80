/*
 * Robolectric tests that open the SDK's web-page activities, either from the running game's float
 * menu and login screen or built directly, and check each page's loaded address, title text,
 * title-bar visibility and JavaScript bridge. The local helpers read the shadow WebView's last
 * loaded address and build a page through its lifecycle. The game, field, open, text, view and
 * loginScreen helpers come from the static GameRig import.
 */
package com.zenvono.pay.activity;

import static com.jt.bleach.zenvono.GameRig.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.jt.bleach.zenvono.GameActivity;
import com.zenvono.pay.FloatBallMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

	/**
	 * Reads what the page last passed to loadUrl on mWebView, as kept by Robolectric's shadow, so
	 * no network load is involved.
	 */
	static String url(BaseWebActivity a) {
		return shadowOf(a.mWebView).getLastLoadedUrl();
	}

	static <T extends BaseWebActivity> T page(Class<T> cls) {
		// setup() runs create, start, post-create, resume and visible, so a page that loads its
		// address while starting has done so by the time it is returned.
		return Robolectric.buildActivity(cls, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls)).setup().get();
	}

	// From the game: the float menu's BBS, service and gift bag pages, the login screen's QQ page (no title bar).
	@Test
	public void menuPages() throws Exception {
		GameActivity g = game().get();
		// The float menu's buttons are private fields of the FloatBallMgr singleton, reached by
		// name through field, so renaming one breaks this test.
		FloatBallMgr f = FloatBallMgr.getInstance();
		((View) field(f, "mLLBBS")).performClick();
		BaseWebActivity bbs = open(g, AnFanGameBBS.class);
		assertEquals(AnFanGameBBS.URL, url(bbs));
		// The literal heading is compared, so changing the page's title string breaks this.
		assertEquals("游戏论坛", text(bbs, "anfan_title_tv"));
		((View) field(f, "mLLService")).performClick();
		assertEquals(AnFanCallCenter.URL, url(open(g, AnFanCallCenter.class)));
		((View) field(f, "mLLGift")).performClick();
		assertEquals("游戏礼包", text(open(g, AnFanGameGiftBag.class), "anfan_title_tv"));
		AnFanLogin l = loginScreen(g);
		view(l, "anfan_login_by_qq").performClick();
		AnFanLoginByQQ qq = open(l, AnFanLoginByQQ.class);
		assertEquals(AnFanLoginByQQ.URL, url(qq));
		// The QQ page hides the whole title bar (GONE), not just its text.
		assertEquals(View.GONE, view(qq, "anfan_title").getVisibility());
	}

	// The Weibo login page opens its address; the manual-pay page's JS call opens the dialer with the number.
	@Test
	public void weiboAndManualPayPages() throws Exception {
		assertEquals(AnFanLoginByWeiBo.URL, url(page(AnFanLoginByWeiBo.class)));
		AnFanPayByRenGong pay = page(AnFanPayByRenGong.class);
		assertEquals("http://www.pay-portal.example/about/paycustom.html", url(pay));
		// Robolectric's shadow keeps each object given to addJavascriptInterface under its name,
		// so the bridge can be called with no JavaScript run.
		Object js = shadowOf(pay.mWebView).getJavascriptInterface("myjavascript");
		Method call = js.getClass().getMethod("call", String.class);
		// getMethod finds only public methods, and invoking one still fails when the bridge's
		// class isn't public, so access is forced.
		call.setAccessible(true);
		call.invoke(js, "4008001234");
		// Gives the intent the bridge passed to startActivity without starting anything.
		Intent dial = shadowOf(pay).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4008001234", dial.getData().toString());
	}
}
