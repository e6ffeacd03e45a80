/*
 * Recovers a password by SMS: the user enters a phone, asks for a code, then submits the code with
 * a new password. Both server calls run on new threads and report back through MyHandler, which
 * closes the progress dialog and reacts to the result code. The 60-second countdown starts only
 * after the server confirms the code was sent. Each tick stores a sent flag and the seconds left
 * in the SDK singleton, so onCreateView can resume the countdown when the screen is opened again.
 */
package com.zenvono.pay.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zenvono.pay.AnFanPaySDK;
import com.zenvono.pay.ZenvonoServerAPI;
import com.zenvono.pay.utils.LogUtil;

public class AnFanMissPass extends BaseActivity {
	private static final String TAG = "AnFanMissPass";
	Button mBtnSubmit,mBtnGetCode;
	EditText mETphone,mETcode,mETnewPWD;
	/**
	 * Full countdown, started by the handler on SEND_AUTHCODE_SUC.
	 */
	private TimeCount mTimer;
	/**
	 * Created only when the screen opens during an earlier countdown, so it can stay null;
	 * onDestroy checks for that.
	 */
	private TimeCount mResumedTimer;
	private ProgressDialog prodialog;
	
	/**
	 * Built during activity construction on the main thread, so replies posted by background
	 * threads run on the main thread and may touch views.
	 */
	private MyHandler mHandler = new MyHandler();
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v == mBtnSubmit)
		{
			if(mETphone.getText().toString().equals("")||
					mETcode.getText().toString().equals("")||
					mETnewPWD.getText().toString().equals("")){
				Toast.makeText(this, "请输入完整的数据", Toast.LENGTH_SHORT).show();
			}
			else{
				prodialog.show();
				// The phone number is passed as the uid argument of the reset call.
				final String uid=mETphone.getText().toString();
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						ZenvonoServerAPI.PhoneResetPwd(mHandler, uid,
														mETcode.getText().toString(),
														mETnewPWD.getText().toString());
					}
				}).start();
			}
		}
		else if(v == mBtnGetCode){
			final String phoneNum=mETphone.getText().toString();
			// Only input shorter than 11 characters is rejected here; a longer or malformed value
			// goes to the server, which can answer INVALIDATE_PHONENUMBER.
			if(TextUtils.isEmpty(phoneNum)||phoneNum.length()<11){
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			}else{
				prodialog.show();
				// Submit stays disabled while a code request is in flight; the handler enables it
				// again on any reply.
				mBtnSubmit.setClickable(false);
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						ZenvonoServerAPI.GetAuthCode2(mHandler, phoneNum);
					}
				}).start();
				
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mTimer is always created in onCreateView, so unlike mResumedTimer it needs no null
		// check.
		mTimer.cancel();
		if(mResumedTimer != null){
			mResumedTimer.cancel();
		}
	}

	@Override
	public String getAnfanTitle() {
		
		return "找回密码";
	}

	@Override
	public View onCreateView() {
		View mainView = inflateViewByXML("anfan_findpass");
		mBtnSubmit = (Button)findViewByName(mainView, "anfan_findpass_findbtn");
		mBtnGetCode = (Button)findViewByName(mainView, "anfan_btn_getcode");
		mETphone=(EditText)findViewByName(mainView, "anfan_findpass_phone");
		mETcode=(EditText)findViewByName(mainView, "anfan_findpass_code");
		mETnewPWD=(EditText)findViewByName(mainView, "anfan_findpass_pwd");
		prodialog = new ProgressDialog(this);
		prodialog.setMessage("加载中...");
		mBtnSubmit.setOnClickListener(this);
		mBtnGetCode.setOnClickListener(this);
		
		// Counts down from about 60 seconds in 1-second ticks, and each tick updates the button
		// label.
		mTimer= new TimeCount(60000, 1000);
		if(AnFanPaySDK.getInstance().isSend()){
			int count=AnFanPaySDK.getInstance().getAuthCodeCount();
			// Continues an earlier countdown; for example, a stored count of 42 gives a 42000 ms
			// timer that shows the remaining seconds from where the last screen stopped.
			mResumedTimer=new TimeCount(count*1000, 1000);
			mResumedTimer.start();
		}
		
		return mainView;
	}
	
	/*验证码计时器*/
    private class TimeCount extends CountDownTimer{
    	
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
    	/**
    	 * Puts the button back in its clickable look and clears the sent flag, so a screen opened
    	 * later does not start a resumed timer.
    	 */
    	@Override
    	public void onFinish() { 
    		mBtnGetCode.setText("获取验证码");
    		mBtnGetCode.setClickable(true);
    		mBtnGetCode.setTextColor(Color.parseColor("#ffffff"));
    		mBtnGetCode.setBackgroundColor(Color.parseColor("#BBC2CA"));
    		
    		AnFanPaySDK.getInstance().setSend(false);
    	}
    	@Override
    	public void onTick(long millisUntilFinished){
    		mBtnGetCode.setClickable(false);
    		mBtnGetCode.setText(millisUntilFinished /1000+"秒后获取验证码");
    		mBtnGetCode.setTextColor(Color.rgb(85,85,85));
    		mBtnGetCode.setBackgroundColor(Color.rgb(237,239,241));
    		
    		AnFanPaySDK.getInstance().setSend(true);
    		// The long is cast to int before dividing, which is harmless at these sizes; 42500 ms
    		// is stored as 42 seconds.
    		AnFanPaySDK.getInstance().setAuthCodeCount((int)millisUntilFinished/1000);
    	}
    }
	
	private class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every reply, including unknown codes that fall to default, so the dialog
			// never stays open and submit never stays disabled.
			prodialog.dismiss();
			mBtnSubmit.setClickable(true);
			String s = msg.getData().getString("data");
			switch(msg.what)
			{
			case ZenvonoServerAPI.SEND_AUTHCODE_SUC:
				LogUtil.e(TAG, "---获取验证码成功---");
				Toast.makeText(AnFanMissPass.this, "您的手机将在3分钟内收到短信通知", Toast.LENGTH_LONG).show();
				mTimer.start();
				break;
			case ZenvonoServerAPI.SMS_FAIL:
				Toast.makeText(AnFanMissPass.this, "向您的手机发送短信失败"+s, Toast.LENGTH_LONG).show();
				break;
			case ZenvonoServerAPI.RESET_PWD_SUC:
				Toast.makeText(AnFanMissPass.this, "密码重置成功", Toast.LENGTH_LONG).show();
				finish();
				break;
			case ZenvonoServerAPI.INVALIDATE_PHONENUMBER:
				Toast.makeText(AnFanMissPass.this, "不合法的手机号", Toast.LENGTH_LONG).show();
				break;
			case ZenvonoServerAPI.SEND_AUTHCODE_TOO_OFTEN:
				Toast.makeText(AnFanMissPass.this, "10分钟内不能超过三次", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	}
}
