/*
 * Binds a phone number to the account in two server steps: request an SMS code for the typed
 * number, then submit number and code together. Each click hands its work to a background thread
 * that passes mHandler to ZenvonoServerAPI, and MyHandler reacts to the resulting message code. A
 * successful code request starts a 60-second TimeCount that locks the button. Each tick writes the
 * sent flag and the remaining seconds into the AnFanPaySDK singleton, so reopening the screen
 * resumes the lock with mResumedTimer. onDestroy cancels both timers.
 */
package com.zenvono.pay.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zenvono.pay.AnFanPaySDK;
import com.zenvono.pay.ZenvonoServerAPI;
import com.zenvono.pay.utils.AnFanResourceUtil;
import com.zenvono.pay.utils.LogUtil;

@SuppressLint("HandlerLeak")
public class AnFanBoundPhone extends BaseActivity {
	private final static String TAG = "AnFanBoundPhone";
	private ProgressDialog prodialog;

	/**
	 * Result code handed to setResult on a successful bind; the calling screen compares against it
	 * to read the "phone" extra.
	 */
	static int BOUNDPHONE = 2;
	String phone = "";
	String number = "";
	String userName = "";
	EditText mETPhone;
	EditText mETCode;
	Button mBtnGetCode;
	Button mBtnBind;
	private TimeCount mTimer;
	private TimeCount mResumedTimer;
	/**
	 * Turns the server's reply into UI changes: on bind success it returns the phone and closes;
	 * on code success it starts the lock timer; any other code shows the bundle's "data" text.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply dismisses the progress dialog first, whichever branch follows.
			prodialog.dismiss();
			if (msg.what == ZenvonoServerAPI.BIND_PHONE_SUC) {
				Intent i = new Intent(AnFanBoundPhone.this, AnFanManager.class);
				i.putExtra("phone", mETPhone.getText().toString());
				setResult(BOUNDPHONE, i);
				finish();
			} else if (msg.what == ZenvonoServerAPI.SEND_AUTHCODE_SUC) {
				LogUtil.e(TAG, "---获取验证码成功---");
				Toast.makeText(AnFanBoundPhone.this, "您的手机将在3分钟内收到短信通知", Toast.LENGTH_LONG).show();
				mTimer.start();
			} else {
				// For any other message code, the text shown is the "data" string from the message
				// bundle.
				String data = msg.getData().getString("data");
				Toast.makeText(AnFanBoundPhone.this, data, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Built in onCreateView, so it binds to the looper of the thread that creates the view.
	 */
	private MyHandler mHandler;

	protected void onDestroy() {
		super.onDestroy();
		mTimer.cancel();
		if (mResumedTimer != null) {
			mResumedTimer.cancel();
		}
	}

	@Override
	public String getAnfanTitle() {
		return "绑定手机";
	}

	@SuppressLint("HandlerLeak")
	@Override
	public View onCreateView() {
		mHandler = new MyHandler();
		View contentView = View.inflate(this, AnFanResourceUtil.getLayoutId(
				this, "anfan_bound_phone"), null);
		mETPhone = contentView.findViewById(AnFanResourceUtil.getId(this, "anfan_bound_phone_phone"));
		mETCode = contentView.findViewById(AnFanResourceUtil.getId(this, "anfan_bound_phone_code"));
		mBtnGetCode = contentView.findViewById(AnFanResourceUtil.getId(this, "anfan_bound_phone_button1"));
		mBtnBind = contentView.findViewById(AnFanResourceUtil.getId(this, "anfan_bound_phone_boundbtn"));
		prodialog = new ProgressDialog(this);
		prodialog.setMessage("加载中...");
		mBtnGetCode.setOnClickListener(this);
		mBtnBind.setOnClickListener(this);
		// 60000 ms with a 1000 ms interval gives one onTick per second.
		mTimer = new TimeCount(60000, 1000);
		//是否已发送验证码
		if (AnFanPaySDK.getInstance().isSend()) {
			// Seconds left when the last tick was stored, e.g. 42 becomes a 42000 ms resumed
			// timer.
			int count = AnFanPaySDK.getInstance().getAuthCodeCount();
			mResumedTimer = new TimeCount(count*1000,1000);
			mResumedTimer.start();
		}
		return contentView;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == mBtnBind) {
			// Binding needs a non-blank code; the phone is not rechecked here.
			if ("".equals(mETCode.getText().toString().trim())) {
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			} else {

				prodialog.show();
				// The worker thread reads the number field, so it is assigned before the thread
				// starts.
				number = mETPhone.getText().toString().trim();
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						ZenvonoServerAPI.BindPhone(mHandler, number, mETCode
								.getText().toString().trim());
					}
				});
				t.start();
			}

		} else if (v == mBtnGetCode) {
			
			// Stops before the progress dialog opens, so no empty number reaches the server.
			if(mETPhone.getText().toString().equals("")){
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			prodialog.show();
			number = mETPhone.getText().toString().trim();
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					ZenvonoServerAPI.GetAuthCode(mHandler,
							number);
				}
			});
			t.start();
		}
	}
	/*计时器*/
	private class TimeCount extends CountDownTimer{
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			mBtnGetCode.setText("获取验证码");
			mBtnGetCode.setClickable(true);
			mBtnGetCode.setTextColor(Color.parseColor("#ffffff"));
			mBtnGetCode.setBackgroundColor(Color.parseColor("#BBC2CA"));
			// Clears the flag so the next screen that opens does not resume a countdown.
			AnFanPaySDK.getInstance().setSend(false);

		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			mBtnGetCode.setClickable(false);
			// For example, 42500 ms left shows "42秒后获取验证码".
			mBtnGetCode.setText(millisUntilFinished / 1000 +"秒后获取验证码");
			mBtnGetCode.setTextColor(Color.rgb(85, 85, 85));
			mBtnGetCode.setBackgroundColor(Color.rgb(237, 239, 241));
			AnFanPaySDK.getInstance().setSend(true);
			// Stores whole seconds left, which onCreateView reads back to size mResumedTimer.
			AnFanPaySDK.getInstance().setAuthCodeCount((int)millisUntilFinished/1000);

		}
	}

}
