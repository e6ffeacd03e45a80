package com.zenvono.pay;

import static android.os.Looper.getMainLooper;
import static android.view.MotionEvent.*;
import static com.jt.bleach.zenvono.GameRig.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jt.bleach.zenvono.GameActivity;
import com.jt.bleach.zenvono.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {
	ActivityController<GameActivity> c;
	FloatBallMgr m = FloatBallMgr.getInstance();
	View ball, icon;
	ImageView arrows;

	@Before
	public void setUp() throws Exception {
		c = game();
		views();
	}

	@After
	public void tearDown() {
		c.pause();
	}

	void views() throws Exception {
		ball = (View) field(m, "mFloatball");
		icon = (View) field(m, "mFloatIcon");
		arrows = (ImageView) field(m, "mFloatArrows");
	}

	void drag(int... xy) {
		for (int i = 0; i < xy.length; i += 3) ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, xy[i], xy[i + 1], xy[i + 2], 0));
	}

	int arrow() {
		return shadowOf(arrows.getDrawable()).getCreatedFromResId();
	}

	/** Menu window: its gravity and x offset, and the entry nearest the ball. */
	void assertMenu(int gravity, int nearest) throws Exception {
		assertTrue(m.mPW.isShowing());
		LinearLayout menu = (LinearLayout) field(m, "mFloatmenu");
		WindowManager.LayoutParams p = (WindowManager.LayoutParams) menu.getRootView().getLayoutParams();
		assertEquals(gravity, p.gravity);
		assertEquals(ball.getMeasuredWidth(), p.x);
		assertSame(m.mLLCenter, menu.getChildAt(nearest));
	}

	// A4 from the start: shown with the game, snaps right, folds after 5 s, taps open the menu beside it, place kept.
	@Test
	public void ballFromTheStart() throws Exception {
		assertTrue(ball.isShown() && icon.isShown() && !arrows.isShown());
		drag(ACTION_DOWN, 20, 20, ACTION_MOVE, 250, 200, ACTION_UP, 250, 200);
		assertEquals(320, m.mWMParams.x);
		assertEquals(200, m.mWMParams.y);
		assertEquals(R.drawable.anfan_float_arrowr, arrow());
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(arrows.isShown() && !icon.isShown());
		drag(ACTION_DOWN, 5, 5);
		assertTrue(icon.isShown());
		ball.performClick();
		assertMenu(Gravity.RIGHT, 3);
		c.pause().resume();
		views();
		assertTrue(ball.isShown());
		assertEquals(320, m.mWMParams.x);
		assertEquals(200, m.mWMParams.y);
		assertEquals(R.drawable.anfan_float_arrowr, arrow());
	}

	// No fold mid-drag; left half snaps left; a folded ball's tap opens nothing; landscape snaps by y.
	@Test
	public void dragFoldAndEdgeRules() throws Exception {
		drag(ACTION_DOWN, 20, 20, ACTION_MOVE, 100, 300);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(icon.isShown());
		drag(ACTION_UP, 100, 300);
		assertEquals(0, m.mWMParams.x);
		assertEquals(R.drawable.anfan_float_arrowl, arrow());
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
		ball.performClick();
		assertFalse(m.mPW.isShowing());
		drag(ACTION_DOWN, 5, 5);
		ball.performClick();
		assertMenu(Gravity.LEFT, 0);
		AnFanPaySDK.removeFloatBall(c.get());
		AnFanPaySDK.addFloatBall(c.get(), FloatBallMgr.ScreenOrientation.landscape);
		views();
		assertEquals(R.drawable.anfan_float_arrowr, arrow());
		drag(ACTION_DOWN, 5, 5, ACTION_MOVE, 30, 100, ACTION_UP, 30, 100);
		assertEquals(30, m.mWMParams.x);
		assertEquals(0, m.mWMParams.y);
		assertEquals(R.drawable.anfan_float_arrowl, arrow());
	}

	// Account centre before login: the "please log in" toast and no screen.
	@Test
	public void centreNeedsLogin() throws Exception {
		m.mLLCenter.performClick();
		assertEquals("请先登录", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
		assertNull(shadowOf(c.get()).getNextStartedActivity());
	}
}
