/*
 * Login screen for the SDK account. onCreate reads the remember flag (true by default) and shows a
 * logo layout. If a saved user exists it logs in at once; otherwise createView builds the form.
 * createView first checks a content provider for an existing helper-app login, then falls back to
 * the local UserDao. Every path sets mUId and mPassword and calls ZenvonoServerAPI.UserLogin on a
 * worker thread with mHandler. MyHandler then retries network errors, reports failures on the
 * rebuilt form, or records a success in AnFanPaySDK, notifies its callback and saves the
 * credentials.
 */
package com.zenvono.pay.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvono.pay.AnFanPaySDK;
import com.zenvono.pay.ZenvonoServerAPI;
import com.zenvono.pay.engine.UserDao;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.utils.AnFanResourceUtil;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.utils.Preferences;
import com.zenvono.pay.utils.SizeUtil;

public class AnFanLogin extends BaseActivity {
	static String TAG = AnFanLogin.class.getSimpleName();
	/**
	 * Account name and password of the login in progress; worker threads read these fields, so
	 * each path sets them before starting a thread.
	 */
	String mUId;
	public static final String NAME = "name";
	public static final String PASSWORD = "password";
	public static final String ISMEMORY = "isMemory";
	public static final String PHONENUMBER = "phoneNumber";
	String mPassword;
	String mStatus;
	EditText mETPWD;
	EditText mETUserName;
	Button mBtnLogin;
	CheckBox mCB;
	TextView mTVMissPWD;
	TextView mTVProtocol;
	TextView mTVRegister;

	Button mBtnLoginByQQ;
	private ProgressDialog mPD;
	private boolean isSave = false;
	DisplayMetrics dm = new DisplayMetrics();
	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// mBtnLogin is still null when auto-login runs from the logo layout before createView
			// has built the form.
			if (mBtnLogin != null) {
				mBtnLogin.setClickable(true);
			}
			mPD.dismiss();
			try {
				String data = msg.getData().getString("data");
				LogUtil.e(TAG, "收到响应：" + msg.what + "响应内容：" + data);
				switch (msg.what) {
				case ZenvonoServerAPI.NET_ERROR:
					// Retry counter: the first failure retries with count 0→1, the second with
					// 1→2, and the third shows the form and dialog and resets count to 0, so three
					// failed requests in a row surface the error.
					if (count == 2) {
						// The form is rebuilt because auto-login may have left only the logo
						// layout on screen.
						createView();
						ShowloginFailDialog("网络连接错误,请检查您的网络");
						count = 0;

					} else {
						new Thread(new Runnable() {
							@Override
							public void run() {
								ZenvonoServerAPI.UserLogin(mHandler, mUId, mPassword);
							}
						}).start();
						count++;
					}
					break;

				// Literal code 4 only shows the server text and leaves the current layout as it
				// is.
				case 4:
					Toast.makeText(AnFanLogin.this, data, Toast.LENGTH_LONG).show();
					break;
				case ZenvonoServerAPI.LOGIN_SUC:
					AnFanPaySDK.getInstance().setLogin(true);
					showLoginToast();
					// finish only schedules teardown, so the parsing, callback and saving below
					// still run.
					finish();
					// The reply JSON supplies the uid, uuid and ucid passed to the SDK callback.
					UserInfo user = UserInfo.newUserInfoWithJson(data);
					AnFanPaySDK.getInstance().setUserInfo(user);
					if (AnFanPaySDK.getInstance().getCallback() != null) {
						AnFanPaySDK.getInstance().getCallback()
								.onLoginSuccessCallback(user.uid, user.uuid,
										user.ucid);
					}
					// Saves the pair the user actually submitted, not values from the reply.
					UserDao.getInstance(getActivity()).insertUser(
							new UserInfo(mUId, mPassword));

					break;
				default:
					createView();
					ShowloginFailDialog("操作失败：" + data);
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private MyHandler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new MyHandler();
		mPD = new ProgressDialog(this);
		LogUtil.e(TAG, "----oncreate---" + System.currentTimeMillis());
		isSave = Preferences.getBoolean(getActivity(), ISMEMORY, true);
		init();
	}

	/**
	 * Shows a failure dialog with two choices: "input" clears both fields for retyping, and "find"
	 * opens password recovery. Callers ignore the returned dialog.
	 */
	private AlertDialog ShowloginFailDialog(String errmsg) {
		View contentView = inflateViewByXML("anfan_loginfail");
		TextView textView = (TextView) findViewByName(contentView,
				"loginfail_status");
		textView.setText(errmsg);
		final Button btnFind = (Button) findViewByName(contentView, "loginfail_find");
		final Button btnInput = (Button) findViewByName(contentView,
				"loginfail_input");
		final AlertDialog loginFailDialog = new AlertDialog.Builder(
				getActivity()).setView(contentView).show();
		View.OnClickListener dialogCliker = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v == btnInput) {
					loginFailDialog.dismiss();
					mETUserName.setText("");
					mETPWD.setText("");
				} else if (v == btnFind) {
					loginFailDialog.dismiss();
					startActivity(new Intent(AnFanLogin.this,
							AnFanMissPass.class));
				}
			}
		};
		btnFind.setOnClickListener(dialogCliker);
		btnInput.setOnClickListener(dialogCliker);
		return loginFailDialog;
	}

	/**
	 * Replaces the logo layout with the login form and prefills it. Listeners are attached last,
	 * after the finally block, so the form is wired even if the provider lookup throws.
	 */
	void createView() {
		View mainView = inflateViewByXML("anfan_login");
		setContentView(mainView);
		mPD.setMessage("提交数据中...");
		mCB = (CheckBox) findViewByName(mainView, "anfan_login_status");
		mETUserName = (EditText) findViewByName(mainView, "anfan_login_name");
		mETPWD = (EditText) findViewByName(mainView, "anfan_login_pass");
		mBtnLogin = (Button) findViewByName(mainView, "anfan_login_loginbtn");
		mTVRegister = (TextView) findViewByName(mainView, "anfan_login_regist");
		mTVProtocol = (TextView) findViewByName(mainView, "anfan_protocol");
		mTVMissPWD = (TextView) findViewByName(mainView, "anfan_login_misspass");
		mBtnLoginByQQ = (Button) findViewByName(mainView, "anfan_login_by_qq");

		LogUtil.e(TAG, "isSave---" + isSave);
		// Runs before the checkbox listener is attached, so setting the stored value does not
		// write it back.
		mCB.setChecked(isSave);
		Cursor c = null;
		try {
			c = getContentResolver().query(uri,
					new String[] { "username", "password", "islogin" }, null,
					null, null);
			// Rows are scanned until the first one whose islogin is "1". If rows exist but none
			// matches, the fields are not prefilled from UserDao.
			if (c != null && c.getCount()>0) {
				while (c.moveToNext()) {
					if (c.getString(c.getColumnIndex("islogin")).equals("1")) {
						LogUtil.e(TAG, "安峰账号已登录");
						// 关闭游标前先取出账号和密码，供对话框回调使用
						final String helperUId = c.getString(c
								.getColumnIndex("username"));
						final String helperPassword = c.getString(c
								.getColumnIndex("password"));
						new AlertDialog.Builder(this).setMessage(
								"检测到您已登录安锋抢号助手，是否使用安锋账号登录")
								.setPositiveButton("是",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Accepting copies the helper-app credentials into
												// the login fields and logs in straight away.
												mUId = helperUId;
												mPassword = helperPassword;
												mETUserName.setText(mUId);
												mETPWD.setText(mPassword);
												mPD.show();
												Thread t = new Thread(
														new Runnable() {
															@Override
															public void run() {
																ZenvonoServerAPI
																		.UserLogin(
																				mHandler,
																				mUId,
																				mPassword);
															}
														});
												t.start();
												
											}
										})
								.setNegativeButton("否",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Declining falls back to the account stored in the
												// local UserDao, if any.
												UserInfo user = UserDao
														.getInstance(
																getActivity())
														.findOneUser();
												if (user != null) {
													mETUserName.setText(user.uid);
													mETPWD.setText(user.password);
												}
											}
										}).show();
						// Only the first logged-in row gets a prompt.
						break;
					}
				}

			} else {
				UserInfo user = UserDao.getInstance(getActivity())
						.findOneUser();
				if (user != null) {
					mETUserName.setText(user.uid);
					mETPWD.setText(user.password);
				}
			}
		} catch (Exception e) {
			LogUtil.e(TAG, e);
		} finally {
			if (c != null) {
				c.close();
			}
		}

		mBtnLogin.setOnClickListener(this);
		mBtnLoginByQQ.setOnClickListener(this);
		mTVProtocol.setOnClickListener(this);
		mTVRegister.setOnClickListener(this);
		mTVMissPWD.setOnClickListener(this);
		mCB.setOnCheckedChangeListener(new LoginStatusListener());

	}

	@Override
	public View onCreateView() {
		return null;
	}

	/**
	 * Chooses between silent auto-login behind the logo layout and the manual form. Auto-login
	 * needs the remember flag and a current user in UserDao.
	 */
	void init() {
		View mainView = inflateViewByXML("anfan_logo");
		setContentView(mainView);

		LogUtil.e(TAG, "----oncreate---" + System.currentTimeMillis());
		UserDao.getInstance(this).checkUserDBFile();
		if (isSave) {
			UserInfo user = UserDao.getInstance(this).getCurrentUser();
			LogUtil.e(TAG, "----oncreate---" + System.currentTimeMillis());
			if (user != null) {
				mUId = user.uid;
				mPassword = user.password;
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						ZenvonoServerAPI.UserLogin(mHandler, mUId, mPassword);

					}
				});
				t.start();
				LogUtil.e(TAG, "----oncreate---" + System.currentTimeMillis());
			} else {
				createView();
			}
		} else {
			createView();
		}

	}

	/**
	 * Shows the logged-in name in a long toast pinned near the top, 5 dp down.
	 */
	private void showLoginToast() {
		View toastRoot = getLayoutInflater().inflate(
				AnFanResourceUtil.getLayoutId(this, "anfan_login_toast"), null);
		TextView nameshow = toastRoot.findViewById(AnFanResourceUtil
				.getId(this, "anfan_login_toast_nametv"));
		nameshow.setText(mUId);
		Toast toastStart = new Toast(this);
		toastStart.setGravity(Gravity.TOP, 0,
				SizeUtil.dip2px(getActivity(), 5));
		toastStart.setDuration(Toast.LENGTH_LONG);
		toastStart.setView(toastRoot);
		toastStart.show();
	}

	/**
	 * Consecutive network-error retries; see MyHandler.
	 */
	int count = 0;

	/**
	 * Provider address that createView queries for the helper app's login row.
	 */
	Uri uri = Uri.parse("content://com.zenvono.logincon/login/1");

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// Request code 1 matches the register screen opened from onClick. A phone registration
			// returns "phone"/"pwd" and an email registration returns "username"/"password"; both
			// show the password in plain text and log in at once.
			if (resultCode == AnFanRegister.REGBYPHONE) {
				mPD.show();
				mUId = data.getStringExtra("phone");
				mPassword = data.getStringExtra("pwd");
				mETUserName.setText(mUId);
				mETPWD.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				mETPWD.setText(mPassword);

				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						ZenvonoServerAPI.UserLogin(mHandler, mUId, mPassword);
					}
				});
				t.start();
			}
			if (resultCode == AnFanRegister.REGBYEMAIL) {
				mUId = data.getStringExtra("username");
				mPassword = data.getStringExtra("password");
				mETUserName.setText(mUId);
				mETPWD.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				mETPWD.setText(mPassword);

				mPD.show();

				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						ZenvonoServerAPI.UserLogin(mHandler, mUId, mPassword);
					}
				});
				t.start();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed here so the dialog window does not outlive the activity.
		mPD.dismiss();
	}

	@Override
	public void onClick(View v) {
		if (v == mBtnLogin) {
			mUId = mETUserName.getText().toString().trim();
			mPassword = mETPWD.getText().toString().trim();
			// Both trimmed values must be non-empty; the button stays unclickable until MyHandler
			// re-enables it, which blocks duplicate submits.
			if (!TextUtils.isEmpty(mUId) && !TextUtils.isEmpty(mPassword)) {
				mPD.show();
				mBtnLogin.setClickable(false);
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						ZenvonoServerAPI.UserLogin(mHandler, mUId, mPassword);
					}
				});
				t.start();
			} else {
				Toast.makeText(this, "请输入账号和密码", Toast.LENGTH_SHORT).show();
			}
		} else if (v == mTVRegister) {
			Intent intent = new Intent(this, AnFanRegister.class);
			startActivityForResult(intent, 1);
		} else if (v == mTVProtocol) {
			startActivity(new Intent(this, AnFanProtocolActivity.class));
		} else if (v == mTVMissPWD) {
			Intent intent = new Intent(this, AnFanMissPass.class);
			startActivity(intent);
		} else if (v == mBtnLoginByQQ) {
			Intent intent = new Intent(this, AnFanLoginByQQ.class);
			startActivity(intent);
		}
	}

	@Override
	public String getAnfanTitle() {
		return null;
	}

	/**
	 * SharedPreference中的状态实时保存
	 */
	private class LoginStatusListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// onCreate reads this key back on the next launch, with true as the default.
			Preferences.put(getActivity(), ISMEMORY, isChecked);
		}

	}

	
}
