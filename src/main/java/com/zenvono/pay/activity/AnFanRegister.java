/*
 * Registration screen with two panels, one for a phone number and one for an account name with
 * password, switched by toggling their visibility. Each register button records regType, shows the
 * progress dialog, disables itself and calls ZenvonoServerAPI on a new thread. The reply comes
 * back through MyHandler, which uses regType to decide how to read it. On success the screen
 * returns credentials to its caller through setResult with REGBYPHONE or REGBYEMAIL and finishes.
 * Views, the dialog and the handler are all created in onCreateView, which BaseActivity.onCreate
 * calls.
 */
package com.zenvono.pay.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvono.pay.ZenvonoServerAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class AnFanRegister extends BaseActivity {
	/**
	 * Result codes passed to setResult, so the caller can tell a phone registration (5) from an
	 * email one (6) and read the matching extras.
	 */
	public static int REGBYPHONE = 5;
	public static int REGBYEMAIL = 6;

	private MyHandler handler;
	RelativeLayout phoneRL, emailRL;

	TextView mTVRegByPhone, mTVProtocolPhone, mTVLoginPhone, mTVRegByEmail,
			mTVProtocolEmail, mTVLoginEmail;
	Button mBtnRegByPhone, mBtnRegByEmail;
	EditText mETphone, mETEmail, mETPWD;
	/**
	 * Account and password parsed from a phone registration reply; they stay empty if that reply
	 * cannot be parsed.
	 */
	String uid = "",pwd ="";
	private ProgressDialog prodia;
	/**
	 * 1 for email, 2 for phone; set by whichever register button was last pressed and read when
	 * the reply arrives.
	 */
	int regType = 1;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the dialog created in onCreateView so it is not left showing on a destroyed
		// window.
		prodia.dismiss();
	}

	@Override
	public void onClick(View v) {
		if (mBtnRegByPhone == v) {
			regType = 2;
			if (mETphone.getText().toString().equals(""))
				Toast.makeText(this, "请输入完整的手机号", Toast.LENGTH_LONG).show();
			else {

				prodia.show();
				// Stays disabled until MyHandler runs, which re-enables both buttons whatever the
				// result, so a second request cannot start meanwhile.
				mBtnRegByPhone.setClickable(false);
				new Thread(new Runnable() {

					@Override
					public void run() {
						// The phone number is read from the EditText on the worker thread when run
						// starts.
						ZenvonoServerAPI.PhoneRegister(handler, mETphone
								.getText().toString());

					}
				}).start();
			}

		} else if (mTVLoginEmail == v) {
			// Both login links just finish with no result set, returning to whatever started this
			// screen.
			finish();
		} else if (mTVRegByPhone == v) {
			emailRL.setVisibility(View.GONE);
			phoneRL.setVisibility(View.VISIBLE);
		} else if (mTVProtocolPhone == v) {
			startActivity(new Intent(this, AnFanProtocolActivity.class));
		} else if (mBtnRegByEmail == v) {
			regType = 1;
			if (mETEmail.getText().toString().equals("")
					|| mETPWD.getText().toString().equals("")) {
				Toast.makeText(this, "请输入账号和密码", Toast.LENGTH_SHORT).show();
			} else {
				prodia.show();
				mBtnRegByEmail.setClickable(false);
				// Copied into fields before the thread starts, so the success branch returns
				// exactly the values that were submitted.
				userName = mETEmail.getText().toString();
				password = mETPWD.getText().toString();
				new Thread(new Runnable() {

					@Override
					public void run() {
						ZenvonoServerAPI.UserRegister(handler, userName,
								password);
					}
				}).start();

			}
		} else if (mTVLoginPhone == v) {
			finish();
		} else if (mTVProtocolEmail == v) {
			startActivity(new Intent(this, AnFanProtocolActivity.class));
		} else if (mTVRegByEmail == v) {
			phoneRL.setVisibility(View.GONE);
			emailRL.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public View onCreateView() {
		// Works only because BaseActivity.onCreate looks up mAnfanTitle before it calls
		// onCreateView.
		setAnfanTitleVisibility(false);
		View mainView = inflateViewByXML("anfan_regist");

		prodia = new ProgressDialog(this);
		prodia.setMessage("加载中...");
		// Created here on the UI thread, so messages sent to it from the worker threads are
		// handled on that thread.
		handler = new MyHandler();
		mETphone = (EditText) findViewByName(mainView,
				"anfan_regist_phone_phone");
		mBtnRegByPhone = (Button) findViewByName(mainView,
				"anfan_regist_phone_regisbtn");
		mTVProtocolPhone = (TextView) findViewByName(mainView,
				"anfan_registphone_protocol");
		mTVLoginPhone = (TextView) findViewByName(mainView,
				"anfan_regist_phone_login");
		mTVRegByEmail = (TextView) findViewByName(mainView,
				"anfan_regist_phone_email");

		// The phone and email panels; onClick shows one and hides the other.
		phoneRL = (RelativeLayout) findViewByName(mainView, "anfan_RL2");
		emailRL = (RelativeLayout) findViewByName(mainView, "anfan_RL3");

		mETEmail = (EditText) findViewByName(mainView,
				"anfan_regist_email_email");
		mETPWD = (EditText) findViewByName(mainView, "anfan_regist_email_pass");
		mBtnRegByEmail = (Button) findViewByName(mainView,
				"anfan_regist_email_regisbtn");
		mTVProtocolEmail = (TextView) findViewByName(mainView,
				"anfan_email_protocol");
		mTVLoginEmail = (TextView) findViewByName(mainView,
				"anfan_regist_email_login");
		mTVRegByPhone = (TextView) findViewByName(mainView,
				"anfan_regist_email_phone");

		// Every clickable view routes to this activity's onClick, which tells them apart by
		// identity.
		mTVLoginPhone.setOnClickListener(this);
		mTVProtocolPhone.setOnClickListener(this);
		mBtnRegByPhone.setOnClickListener(this);
		mTVRegByPhone.setOnClickListener(this);
		mTVRegByEmail.setOnClickListener(this);
		mTVProtocolEmail.setOnClickListener(this);
		mBtnRegByEmail.setOnClickListener(this);
		mTVLoginEmail.setOnClickListener(this);

		return mainView;
	}

	@Override
	public String getAnfanTitle() {
		return null;
	}

	String userName;
	String password;

	private class MyHandler extends Handler {

		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply, success or not, closes the dialog and re-enables both buttons before
			// regType picks the branch.
			prodia.dismiss();
			mBtnRegByEmail.setClickable(true);
			mBtnRegByPhone.setClickable(true);
			if(regType == 1){
			if (msg.what == ZenvonoServerAPI.REGISTER_SUC) {
				Toast.makeText(getApplication(),
						"注册成功，请妥善保管您的账号密码！",
						Toast.LENGTH_LONG).show();
				Intent intent = new Intent(AnFanRegister.this,
						AnFanLogin.class);
				Bundle bundle = new Bundle();
				// Email success returns the submitted account and password under the username and
				// password keys.
				bundle.putString("username", userName);
				bundle.putString("password", password);
				intent.putExtras(bundle);
				setResult(REGBYEMAIL, intent);
				finish();
			} else {
				Toast.makeText(AnFanRegister.this, msg.getData()
						.getString("data"), Toast.LENGTH_SHORT).show();
			}
			}else{
				if (msg.what == ZenvonoServerAPI.REGISTER_SUC) {
					
					String s = msg.getData().getString("data");
					// Phone success expects a JSON reply with uid and pwd; if parsing fails the
					// fields keep their earlier values and the success toast and result still
					// follow.
					try {
						JSONObject jo = new JSONObject(s);
						uid = jo.getString("uid");
						pwd = jo.getString("pwd");
						

					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					Toast.makeText(AnFanRegister.this,
							"注册成功，请妥善保管您的账号密码！",
							Toast.LENGTH_LONG).show();
					Intent intent = new Intent(AnFanRegister.this,
							AnFanLogin.class);
					
					// Phone results use the keys phone and pwd, unlike the email branch's bundle
					// keys.
					intent.putExtra("phone",uid);
					intent.putExtra("pwd",pwd);
					setResult(REGBYPHONE, intent);
					finish();
				} else {
					Toast.makeText(AnFanRegister.this, msg.getData()
							.getString("data"), Toast.LENGTH_SHORT).show();

				}
			}
		}
	}

}
