/*
 * Password change screen that checks three fields locally, then asks the server to change the
 * password on a background thread. MyHandler, created in onCreateView, closes the progress dialog;
 * on the success code it stores the current user's uid with the new password in the local user
 * store and finishes, and on any other code it shows the server's message.
 */
package com.zenvono.pay.activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zenvono.pay.AnFanPaySDK;
import com.zenvono.pay.ZenvonoServerAPI;
import com.zenvono.pay.engine.UserDao;
import com.zenvono.pay.entity.UserInfo;

public class AnFanUpdatePWD extends BaseActivity {

	private MyHandler handler;
	private ProgressDialog prodia;

	// 原密码输入框
	EditText mOldPWD;
	// 新密码输入框
	EditText mNewPWD1, mNewPWD2;
	// 提交按钮
	Button mBtnSave;

	@Override
	public void onClick(View v) {
		// Lets the base class handle the title bar's back layout, which finishes the screen.
		super.onClick(v);
		if (v == mBtnSave) {// 提交按钮
			String oldpwd = mOldPWD.getText().toString();
			String newpwd1 = mNewPWD1.getText().toString();
			String newpwd2 = mNewPWD2.getText().toString();
			// Checks run in order: any empty field, then new passwords that differ, then a new
			// password equal to the old one; a request is sent only when all pass.
			if (TextUtils.isEmpty(oldpwd) || TextUtils.isEmpty(newpwd1)
					|| TextUtils.isEmpty(newpwd2)) {
				Toast.makeText(this, "请输入完整的密码信息", Toast.LENGTH_SHORT).show();
				// 确认密码输入错误
			} else if (!newpwd1.equals(newpwd2)) {
				Toast.makeText(this, "两次新密码不一致，请重新输入",
						Toast.LENGTH_SHORT).show();
				// 新密码不能与原密码一样
			} else if (newpwd1.equals(oldpwd) || newpwd2.equals(oldpwd)) {
				Toast.makeText(this, "新密码不能与原密码一致，请重新输入",
						Toast.LENGTH_SHORT).show();
			} else {
				prodia.show();
				new Thread(new Runnable() {

					@Override
					public void run() {
						// ChangePwd takes the new password first and the old one second, both read
						// from the fields again on the worker thread.
						ZenvonoServerAPI.ChangePwd(handler, mNewPWD1.getText()
								.toString(), mOldPWD.getText().toString());// 请求服务器修改密码的方法

					}
				}).start();

			}
		}
	}

	@Override
	public String getAnfanTitle() {
		return "修改密码";
	}

	@Override
	public View onCreateView() {
		View mainView = inflateViewByXML("anfan_updatepass");
		prodia = new ProgressDialog(this);
		prodia.setMessage("加载中...");
		handler = new MyHandler();
		mBtnSave = (Button) findViewByName(mainView, "anfan_uppass_updatebtn");
		mOldPWD = (EditText) findViewByName(mainView, "anfan_uppassa_old");
		mNewPWD1 = (EditText) findViewByName(mainView, "anfan_uppassa_new_1");
		mNewPWD2 = (EditText) findViewByName(mainView, "anfan_uppassa_new_2");
		mBtnSave.setOnClickListener(this);

		return mainView;
	}

	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			prodia.dismiss();
			if (msg.what == ZenvonoServerAPI.INIT_PWD_SUC) {
				Toast.makeText(AnFanUpdatePWD.this, "修改成功", Toast.LENGTH_LONG)
						.show();
				UserInfo user = AnFanPaySDK.getInstance().getUserInfo();
				// Saves the uid with the new password, read from mNewPWD1 when the reply arrives.
				UserDao.getInstance(getActivity()).insertUser(
						new UserInfo(user.uid, mNewPWD1.getText().toString()));
				finish();

			} else {
				Toast.makeText(AnFanUpdatePWD.this,
						msg.getData().getString("data"),Toast.LENGTH_LONG).show();
			}
		}

	}
}
