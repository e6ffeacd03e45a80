package com.zenvono.pay;

import static android.os.Looper.getMainLooper;
import static android.view.MotionEvent.*;
import static com.jt.bleach.zenvono.GameRig.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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

	/** Touches at these screen points; the ball's window follows the finger, so each lands where the first did. */
	void drag(int... xy) {
		for (int i = 0; i < xy.length; i += 3) {
			MotionEvent e = MotionEvent.obtain(0, 0, xy[i], xy[i + 1], xy[i + 2], 0);
			e.offsetLocation(xy[1] - xy[i + 1], xy[2] - xy[i + 2]);
			ball.dispatchTouchEvent(e);
		}
	}

	int arrow() {
		return shadowOf(arrows.getDrawable()).getCreatedFromResId();
	}

	/** Menu window: its gravity and offsets (level with the ball), and the entry nearest the ball. */
	void assertMenu(int gravity, int nearest) throws Exception {
		assertTrue(m.mPW.isShowing());
		LinearLayout menu = (LinearLayout) field(m, "mFloatmenu");
		WindowManager.LayoutParams p = (WindowManager.LayoutParams) menu.getRootView().getLayoutParams();
		assertEquals(gravity | Gravity.TOP, p.gravity);
		assertEquals(ball.getMeasuredWidth(), p.x);
		assertEquals(m.mWMParams.y, p.y);
		assertSame(m.mLLCenter, menu.getChildAt(nearest));
	}

	// From the start: shown with the game, snaps right, folds after 5 s, taps open the menu beside it, gone with the ball, place kept.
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
		PopupWindow menu = m.mPW;
		c.pause();
		assertFalse(menu.isShowing());
		c.resume();
		views();
		assertTrue(ball.isShown());
		assertEquals(320, m.mWMParams.x);
		assertEquals(200, m.mWMParams.y);
		assertEquals(R.drawable.anfan_float_arrowr, arrow());
	}

	// No fold mid-drag; left half snaps left; a folded ball's tap opens nothing; removal mid-collapse; landscape snaps by y.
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
		shadowOf(getMainLooper()).idle();
		ball.performClick();
		// A device's frame draws the collapse; from then on its end is posted, not run at once.
		((View) ((View) field(m, "mFloatmenu")).getParent()).draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
		AnFanPaySDK.removeFloatBall(c.get());
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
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
