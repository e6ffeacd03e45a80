/*
 * Shows a draggable floating ball in an activity's window, with a popup menu beside it that opens
 * the SDK's screens. initFloatBall must run first: it reads the screen size, inflates the ball,
 * restores the saved position through initParams, adds the window, builds the menu and starts a
 * five-second handler loop. The handler shrinks the ball to an edge arrow while the menu is closed
 * and no drag is under way. FloatBallTouchListener moves the ball and snaps it to an edge on
 * release, and FloatClickListener toggles the menu or starts an activity. removeFloatball saves
 * the position and clears the views, so initFloatBall must run again before reuse.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.zenvono.pay.activity.AnFanCallCenter;
import com.zenvono.pay.activity.AnFanGameBBS;
import com.zenvono.pay.activity.AnFanGameGiftBag;
import com.zenvono.pay.activity.AnFanManager;
import com.zenvono.pay.utils.AnFanResourceUtil;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.utils.Preferences;
import com.zenvono.pay.utils.SizeUtil;

public class FloatBallMgr {

	/**
	 * What message code the handler sends to itself.
	 */
	static final int HIDEFLOATBALL = 1;
	/**
	 * Created lazily by getInstance and kept for the life of the process.
	 */
	static FloatBallMgr sInstance;
	/**
	 * Screen size in pixels, read once in initFloatBall; half of it is the line that decides which
	 * side the ball is on.
	 */
	float mHeightPixels;
	float mWidthPixels;
	WindowManager mWM;
	/**
	 * Raw finger position at ACTION_DOWN, compared at ACTION_UP against the touch slop to tell a
	 * tap from a drag.
	 */
	int lastX;
	int lastY;
	Activity mActivity;
	float mScale;
	/**
	 * Portrait snaps the ball along x and landscape snaps it along y, both at release and when
	 * choosing the arrow image.
	 */
	public ScreenOrientation mOrientation;
	private ViewGroup mFloatball;
	private LinearLayout mFloatmenu;
	WindowManager.LayoutParams mWMParams;
	PopupWindow mPW;
	View mLLCenter;
	View mLLGift;
	View mLLBBS;
	View mLLService;
	private int mArrowsL;
	private int mArrowsR;
	FloatClickListener mClickListener;
	private int mFloatMenuBgLeft;
	private int mFloatMenuBgRight;
	/**
	 * Set from ACTION_MOVE until ACTION_UP, so the handler does not collapse the ball during a
	 * drag.
	 */
	boolean isMoving = false;
	private ImageView mFloatIcon;
	private ImageView mFloatArrows;
	private static final String TAG = "FloatBallMgr";
	private Handler mFloatHandler = new Handler(){
		public void handleMessage(Message msg) {
			// The message reposts itself before checking, so the check repeats every 5000 ms until
			// removeFloatball removes pending messages.
			sendEmptyMessageDelayed(HIDEFLOATBALL, 5000);
			if (!mPW.isShowing() && !isMoving) {
				mFloatIcon.setVisibility(View.GONE);
				mFloatArrows.setVisibility(View.VISIBLE);
			}
		};
	};

	/**
	 * 枚举：屏幕方向
	 */
	public enum ScreenOrientation {
		/**
		 * 竖屏
		 */
		portrait,
		/**
		 * 横屏
		 */
		landscape
	}

	public enum FloatBallPostion {
		left, right
	}

	/**
	 * Synchronized so that concurrent first calls still create one instance.
	 */
	public static synchronized FloatBallMgr getInstance() {
		if (sInstance == null) {
			sInstance = new FloatBallMgr();
		}
		return sInstance;
	}

	private FloatBallMgr() {
	}

	public void initFloatBall(Activity activity, ScreenOrientation orientation) {
		mActivity = activity;
		DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
		mHeightPixels = dm.heightPixels;
		mWidthPixels = dm.widthPixels;
		mOrientation = orientation;
		
		//将浮动球加载到界面上
		mFloatball = (ViewGroup) View.inflate(mActivity, AnFanResourceUtil
				.getLayoutId(mActivity, "anfan_float_ball"), null);
		mFloatIcon = mFloatball.findViewById(AnFanResourceUtil.getId(
				mActivity, "anfan_float_icon"));
		mFloatArrows = mFloatball.findViewById(AnFanResourceUtil.getId(
				mActivity, "anfan_float_arrows"));
		
		//根据当前屏幕密度确定其内边距
		int dp2px = SizeUtil.dip2px(mActivity, 5);
		mFloatArrows.setPadding(dp2px, dp2px, dp2px, dp2px);
		mArrowsL = AnFanResourceUtil.getDrawableId(mActivity, "anfan_float_arrowl");
		mArrowsR = AnFanResourceUtil.getDrawableId(mActivity, "anfan_float_arrowr");
		// A single listener serves the ball and the menu entries; initFloatMenu reads this field,
		// so it must be set before that call.
		mClickListener = new FloatClickListener();
		mFloatball.setOnClickListener(mClickListener);
		mFloatball.setOnTouchListener(new FloatBallTouchListener());
		mWM = mActivity.getWindowManager();
		
		//初始化浮动球参数
		initParams();
		// Needs the params from initParams, and the ball must be in the window before the menu can
		// anchor to it.
		mWM.addView(mFloatball, mWMParams);
		initFloatMenu();
		// Starts the collapse loop. mPW exists by now, which the handler reads.
		mFloatHandler.sendEmptyMessageDelayed(HIDEFLOATBALL, 5000);
	}

	private void initParams() {

		mWMParams = new WindowManager.LayoutParams();
		mWMParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
		mWMParams.format = PixelFormat.RGBA_8888;
		mWMParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		mWMParams.gravity = Gravity.LEFT | Gravity.TOP;

		// Restores the position saved by removeFloatball; with none saved, the ball starts at the
		// top-left corner.
		mWMParams.x = Preferences.getInt(mActivity, "lastX", 0);
		mWMParams.y = Preferences.getInt(mActivity, "lastY", 0);
		// Uses the same side rule as the release snap. For example, with a width of 1080 in
		// portrait, a saved x of 700 is at least 540, so the right arrow is shown.
		if (mOrientation == ScreenOrientation.portrait) {
			if (mWMParams.x < mWidthPixels / 2){
				mFloatArrows.setImageResource(mArrowsL);
			}else {
				mFloatArrows.setImageResource(mArrowsR);
			}
		} else {
			if (mWMParams.y < mHeightPixels / 2){
				mFloatArrows.setImageResource(mArrowsL);
			}else {
				mFloatArrows.setImageResource(mArrowsR);
			}
		}
		mWMParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		mWMParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
	}

	private void initFloatMenu() {
		mFloatmenu = (LinearLayout) View.inflate(mActivity, AnFanResourceUtil
				.getLayoutId(mActivity, "anfan_float_menu"), null);
		mLLCenter = mFloatmenu.findViewById(AnFanResourceUtil.getId(mActivity,
				"anfan_menu_center"));
		mLLGift = mFloatmenu.findViewById(AnFanResourceUtil.getId(mActivity,
				"anfan_menu_gift"));
		mLLBBS = mFloatmenu.findViewById(AnFanResourceUtil.getId(mActivity,
				"anfan_menu_bbs"));
		mLLService = mFloatmenu.findViewById(AnFanResourceUtil.getId(mActivity,
				"anfan_menu_service"));
		// Hidden, but it keeps its listener and its slot in arrangeFloatIcon.
		mLLGift.setVisibility(View.GONE);
		mLLCenter.setOnClickListener(mClickListener);
		mLLGift.setOnClickListener(mClickListener);
		mLLBBS.setOnClickListener(mClickListener);
		mLLService.setOnClickListener(mClickListener);
		mFloatMenuBgLeft = AnFanResourceUtil.getDrawableId(mActivity,
				"anfan_float_menu_bg_left");
		mFloatMenuBgRight = AnFanResourceUtil.getDrawableId(mActivity,
				"anfan_float_menu_bg_right");
		mPW = new PopupWindow(mFloatmenu, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mPW.setBackgroundDrawable(new BitmapDrawable());
		mPW.setFocusable(false);
		mPW.setOutsideTouchable(false);
		mPW.setTouchable(true);
	}

	/**
	 * Dispatches on the clicked view's identity to the ball or one of the four menu entries.
	 */
	class FloatClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			if (v == mFloatball) {
				LogUtil.e(TAG, "我被点击了");
				// ACTION_DOWN makes the icon visible before the click arrives, so a tap on the
				// collapsed arrow also toggles the menu.
				if (mFloatIcon.isShown()) {
					if (mPW.isShowing()) {
						dismissFloatMenu();
					} else {
						showFloatMenu();
					}
				}
			} else if (v == mLLBBS) {
				intent.setClass(mActivity, AnFanGameBBS.class);
				mActivity.startActivity(intent);
			} else if (v == mLLGift) {
				intent.setClass(mActivity, AnFanGameGiftBag.class);
				mActivity.startActivity(intent);
			} else if (v == mLLService) {
				intent.setClass(mActivity, AnFanCallCenter.class);
				mActivity.startActivity(intent);
			} else if (v == mLLCenter) {
				// A user who is not logged in gets a custom toast instead of the manager screen.
				if(!AnFanPaySDK.getInstance().isLogin()){//没有登录不让进入浮点管理界
					View view = View.inflate(mActivity, AnFanResourceUtil
							.getLayoutId(mActivity, "anfan_toast"), null);
					Toast toastStart= new Toast(mActivity);
					toastStart.setGravity(Gravity.CENTER, 0, 0);
					toastStart.setDuration(Toast.LENGTH_LONG);
					toastStart.setView(view);
					// The later setDuration call replaces the earlier one, so the toast is short.
					toastStart.setDuration(Toast.LENGTH_SHORT);
					toastStart.show();	
				}else{
					intent.setClass(mActivity, AnFanManager.class);
					mActivity.startActivity(intent);
				}
				
			}
		}

	}

	public void dismissFloatMenu() {
		ScaleAnimation sa;
		// The collapse pivots at the ball's side: the default pivot 0 for the left, and the
		// parent's right edge for the right.
		if (mWMParams.x < mWidthPixels / 2) {
			sa = new ScaleAnimation(1, 0, 1, 1);
		} else {
			sa = new ScaleAnimation(1, 0, 1, 1, Animation.RELATIVE_TO_PARENT, 1,
					Animation.RELATIVE_TO_PARENT, 1);
		}
		sa.setDuration(300);
		mFloatmenu.startAnimation(sa);
		// A local copy keeps the listener pointing at this popup after the field is changed.
		final PopupWindow pw = mPW;
		sa.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Dismissing only when the animation ends lets the collapse play before the popup
				// disappears. The end may be posted after removeFloatball has cleared mPW.
				pw.dismiss();
			}
		});

	}

	public void showFloatMenu() {

		int location;
		ScaleAnimation sa;
		// The side is chosen from the ball's x. For example, a ball snapped to x 0 opens the menu
		// to the left with the center entry first.
		if (mWMParams.x < mWidthPixels / 2) {
			location = Gravity.LEFT;
			arrangeFloatIcon(FloatBallPostion.left);
			sa = new ScaleAnimation(0, 1, 1, 1);
		} else {
			location = Gravity.RIGHT;
			arrangeFloatIcon(FloatBallPostion.right);
			sa = new ScaleAnimation(0, 1, 1, 1, Animation.RELATIVE_TO_PARENT, 1,
					Animation.RELATIVE_TO_PARENT, 1);
		}
		sa.setDuration(300);
		mFloatmenu.startAnimation(sa);
		// The x offset is the ball's measured width from the chosen edge, which puts the menu
		// beside a ball snapped to that edge; its top is level with the ball's.
		mPW.showAtLocation(mFloatball, location | Gravity.TOP, mFloatball.getMeasuredWidth(),
				mWMParams.y);
	}

	/**
	 * Orders the entries so that the center entry sits next to the ball: first for a left-edge
	 * ball, last for a right-edge ball, with a matching background.
	 */
	private void arrangeFloatIcon(FloatBallPostion postion) {
		switch (postion) {
		case left:
			mFloatmenu.removeAllViews();
			mFloatmenu.addView(mLLCenter);
			mFloatmenu.addView(mLLGift);
			mFloatmenu.addView(mLLBBS);
			mFloatmenu.addView(mLLService);
			mFloatmenu.setBackgroundResource(mFloatMenuBgLeft);
			break;
		case right:
			mFloatmenu.removeAllViews();
			mFloatmenu.addView(mLLService);
			mFloatmenu.addView(mLLBBS);
			mFloatmenu.addView(mLLGift);
			mFloatmenu.addView(mLLCenter);
			mFloatmenu.setBackgroundResource(mFloatMenuBgRight);
			break;
		}
	}

	/**
	 * Moves the window with the finger and snaps it to an edge on release; it never consumes the
	 * event itself.
	 */
	class FloatBallTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				LogUtil.e(TAG, "down");
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				// A touch on the collapsed arrow brings the full icon back.
				if (!mFloatIcon.isShown()) {
					mFloatArrows.setVisibility(View.GONE);
					mFloatIcon.setVisibility(View.VISIBLE);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				LogUtil.e(TAG, "move");
				isMoving = true;
				// While the menu is open the ball stays put, though isMoving is still set.
				if (mFloatmenu.isShown()) {
					return true;
				}
				int rawX = (int) event.getRawX();
				int rawY = (int) event.getRawY();
				LogUtil.e(TAG, "rawX:" + rawX);
				LogUtil.e(TAG, "rawY:" + rawY);
				// The window's top-left corner is placed at the finger's raw position, not centred
				// on it.
				mWMParams.x = rawX;
				mWMParams.y = rawY;
				mWM.updateViewLayout(mFloatball, mWMParams);
				break;
			case MotionEvent.ACTION_UP:
				LogUtil.e(TAG, "up");
				isMoving = false;
				// The window follows the finger, so the view would take the end of a drag for a click;
				// a release beyond the touch slop from where the finger went down is a cancel instead.
				int slop = ViewConfiguration.get(mActivity).getScaledTouchSlop();
				if (Math.abs(event.getRawX() - lastX) > slop || Math.abs(event.getRawY() - lastY) > slop) {
					event.setAction(MotionEvent.ACTION_CANCEL);
				}
				// In portrait with a width of 1080, a release at x 300 snaps to x 0 with the left
				// arrow, and a release at x 800 sets x to 1080 with the right arrow.
				if (mOrientation == ScreenOrientation.portrait) {
					if (mWMParams.x < mWidthPixels / 2) {
						mWMParams.x = 0;
						mFloatArrows.setImageResource(mArrowsL);
					} else {
						mWMParams.x = (int) mWidthPixels;
						mFloatArrows.setImageResource(mArrowsR);
					}
				} else {
					if (mWMParams.y < mHeightPixels / 2) {
						mWMParams.y = 0;
						mFloatArrows.setImageResource(mArrowsL);
					} else {
						mWMParams.y = (int) mHeightPixels;
						mFloatArrows.setImageResource(mArrowsR);
					}

				}
				mWM.updateViewLayout(mFloatball, mWMParams);
				break;
			}
			// Returning false lets the view's click handling still see the gesture, so a tap
			// reaches FloatClickListener (a drag's release reaches it as a cancel).
			return false;
		}

	}

	/**
	 * Requires initFloatBall since the last removal, because every view field is read here.
	 */
	public void removeFloatball() {
		// The position is saved before the fields are cleared, for the next initParams.
		Preferences.put(mActivity, "lastX", mWMParams.x);
		Preferences.put(mActivity, "lastY", mWMParams.y);
		// The menu goes with the ball; a running collapse animation ends here.
		mFloatmenu.clearAnimation();
		mPW.dismiss();
		mWM.removeView(mFloatball);
		mWM = null;
		mPW = null;
		mFloatball = null;
		mFloatmenu = null;
		mActivity = null;
		mFloatIcon = mFloatArrows = null;
		mLLCenter = mLLGift = mLLBBS = mLLService = null;
		// Ends the handler loop, which would otherwise read the cleared fields.
		mFloatHandler.removeMessages(HIDEFLOATBALL);
	}
}
