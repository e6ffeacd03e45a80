/*
 * Runs the account screen. It reads the current user from the SDK singleton and fills in the user
 * id, the balance and a masked phone number. Clicks open the pay record, the password change or
 * phone binding, or ask to switch account. Phone binding is started for a result with request code
 * 1, and onActivityResult puts the newly bound number on screen once that screen returns
 * BOUNDPHONE.
 */
package com.zenvono.pay.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvono.pay.AnFanPaySDK;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.utils.AnFanResourceUtil;

public class AnFanManager extends BaseActivity {
	
	RelativeLayout mRLPayRecord;
	RelativeLayout mRLRestPWD;
	TextView mTVUserName,mTVPhoneNum,mTVBalance;
	private Button mBtnChangeUser;
	ImageView img;
	String Balance;
	private ProgressDialog prodia;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one onClick uses when it starts AnFanBoundPhone, so only that
		// screen's reply updates the phone label.
		switch (requestCode) {
		case 1:
			if(resultCode == AnFanBoundPhone.BOUNDPHONE){
				String phone=data.getStringExtra("phone");//接收绑定成功后传递过来的手机号
				
				// The phone needs at least seven characters; for example "13812345678" gives "138"
				// + "****" + "5678", which is "138****5678".
				String maskedPhone=phone.substring(0, 3)+"****"+phone.substring(7);//手机号的中间四位数替换为“****”
				
				mTVPhoneNum.setText(maskedPhone);
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Each listener view is matched by identity; the checks are separate ifs, but a click
		// matches at most one of them.
		if(mRLPayRecord == v)
		{
			Intent intent=new Intent(this,AnFanPayRecord.class);
			startActivity(intent);
		}
		if(mRLRestPWD == v)
		{
			Intent intent=new Intent(this,AnFanUpdatePWD.class);
			startActivity(intent);
		}
		
		if(mTVPhoneNum == v)
		{
			Intent intent=new Intent(this,AnFanBoundPhone.class);
			startActivityForResult(intent, 1);
		}
		
		if(mBtnChangeUser == v){
			// The cancel label sits on the positive button with no listener, so it only closes the
			// dialog; the confirm label is on the negative button, which is the one that calls
			// changeUser.
			new AlertDialog.Builder(this).setMessage("确认切换账号吗?").
			setPositiveButton(getStringId("anfan_cancel"), null).
			setNegativeButton(getStringId("anfan_ensure"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					AnFanPaySDK.changeUser(getActivity());
				}
			}).show();
		}
		
	}

	@Override
	public String getAnfanTitle() {
		
		return "账号";
	}

	@Override
	public View onCreateView() {
		View mainView = inflateViewByXML("anfan_manager");
		prodia = new ProgressDialog(this);
		prodia.setMessage("加载中...");
		UserInfo userInfo = AnFanPaySDK.getInstance().getUserInfo();
		mTVUserName = (TextView)findViewByName(mainView,"anfan_manager_username");
		mTVUserName.setText(userInfo.getUid());
		mTVBalance = (TextView)findViewByName(mainView,"anfan_manager_gold_num");
		mTVBalance.setText(userInfo.getFmoney());
		
		mTVPhoneNum = (TextView)findViewByName(mainView,"anfan_manager_phone_num");
		// An empty phone string means no phone is bound, and only then does the label get a click
		// listener, so a bound number cannot be rebound from this screen.
		if(userInfo.getPhoneNum().equals("")){
			mTVPhoneNum.setText("未绑定");
			mTVPhoneNum.setOnClickListener(this);
		}else{
			String phone=userInfo.getPhoneNum();
			String maskedPhone=phone.substring(0, 3)+"****"+phone.substring(7);//手机号的中间四位数替换为“****”
			mTVPhoneNum.setText(maskedPhone);
		}
		
		mRLPayRecord = (RelativeLayout)findViewByName(mainView,"anfan_manager_game_record");
		mRLRestPWD = (RelativeLayout)findViewByName(mainView,"anfan_manager_uppass");
		mBtnChangeUser = (Button)findViewByName(mainView,"anfan_manager_change");
		img=findViewById(AnFanResourceUtil.getId(this, "anfan_manager_img2"));
		
		mRLRestPWD.setOnClickListener(this);
		mRLPayRecord.setOnClickListener(this);
		mBtnChangeUser.setOnClickListener(this);
		return mainView;
	}

}
