/*
 * Pays with a prepaid game card. The user picks a card brand in the spinner and a face value in
 * the grid, then enters the card number and password. Three arrays are read by the same brand
 * index: mPayCardType holds the labels, mSupportAmounts the face values and mCardType the codes
 * sent as cardType, so all three must keep the same order. On submit the parameters are sorted,
 * joined, signed and sent on a new thread, and MyHandler handles the reply. On success it returns
 * RESULT_OK with a pay_result extra and closes.
 */
package com.zenvono.pay.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvono.listview.MyGridView;
import com.zenvono.pay.AnFanPaySDK;
import com.zenvono.pay.ZenvonoServerAPI;
import com.zenvono.pay.entity.OrderInfo;
import com.zenvono.pay.security.Rsa1;
import com.zenvono.pay.utils.AnFanResourceUtil;
import com.zenvono.pay.utils.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

@SuppressLint("HandlerLeak")
public class AnFanPayByGameCard extends BaseActivity {
	
	private MyGridView mGridView;
	/**
	 * Allowed face values per brand, in the same order as the spinner labels.
	 */
	private int[] priJW,priSD,priWY,priZT,priSH,priWM,priJY,priQQ,priGY;
	List<int[]> mSupportAmounts;
	String[] mCardType;
	/**
	 * Index of the current brand in mSupportAmounts and mCardType.
	 */
	private int mCardPos;
	private String[] mPayCardType;
	Spinner mPayCardTypeSpinner;

	AmountChooseAdapter mAdapter;
	/**
	 * Index into the current brand's value array; it is reset to 0 on each brand change, matching
	 * the adapter, which marks position 0 as selected.
	 */
	private int mSelectedAmountPos = 0;
	/**
	 * Holds the previous selection while a grid click moves the marker.
	 */
	int PreSelectedPos;
	private MyHandler handler = new MyHandler();
	/**
	 * Starts as the code of the first brand, the same value onCreateView sets from mCardType[0].
	 */
	private String mSelectedCardType = "10";
	OrderInfo mOrderInfo;
	
	Button mBtnTopay;
	EditText cardnum,cardpwd;
	private ProgressDialog prodia;
	
	/**
	 * Example: position 2 selects {15, 30, 50} and code "42", and the amount resets to 15. Both
	 * card fields are cleared so numbers typed for another brand are not submitted.
	 */
	public void ChangeGridView(int position){
		int pri[] = mSupportAmounts.get(position);
		mSelectedAmountPos = 0;
		mCardPos = position;
		mSelectedCardType = mCardType[position];
		
		mAdapter = new AmountChooseAdapter(pri);
		mGridView.setAdapter(mAdapter);
		
		cardnum.setText("");
		cardpwd.setText("");
	}
	
	public void initSpinner(){
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
				this,AnFanResourceUtil.getLayoutId(this, "anfan_pay_spinner_view"), mPayCardType) {
			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				// Reuses a recycled row when there is one and inflates the drop row layout only
				// when there is none.
				if (convertView == null) {
					convertView = inflateViewByXML("anfan_pay_spinner_drop_view");
				}
				TextView label = (TextView) convertView;
				label.setText(getItem(position));
				// Highlights the row for the item currently selected in the spinner.
				if(mPayCardTypeSpinner.getSelectedItemPosition() == position){
					label.setTextColor(Color.parseColor("#ffffff"));
					label.setBackgroundColor(Color.parseColor("#39C5A9"));
				} else {
					label.setTextColor(Color.parseColor("#333333"));
					label.setBackgroundColor(Color.parseColor("#FFFFFF"));
				}
				return convertView;
			}
		};
		mPayCardTypeSpinner.setAdapter(adapter);
		mPayCardTypeSpinner.setSelection(0, true);
		mPayCardTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				ChangeGridView(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		}
			);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(mBtnTopay == v)
		{
			// For example, mCardPos 1 with mSelectedAmountPos 4 reads the second brand's array at
			// index 4, which is 9.
			int selectedAmount = mSupportAmounts.get(mCardPos)[mSelectedAmountPos];
			if(cardnum.getText().toString().trim().equals("")||cardpwd.getText().toString().trim().equals("")){
				
				Toast.makeText(getApplication(), "卡号和密码不能为空!", Toast.LENGTH_LONG).show();
			}else
			{
				prodia.show();

				final HashMap<String, String>m = new HashMap<String, String>();
				m.put("vid", AppUtil.getVid(this));
				m.put("sn", mOrderInfo.getOrderId());
				m.put("cardType", mSelectedCardType);
				m.put("cardSN", cardnum.getText().toString().trim());
				m.put("cardPwd", cardpwd.getText().toString().trim());
				m.put("parValue", selectedAmount + "");
				
				// TreeMap orders the keys as cardPwd, cardSN, cardType, parValue, sn, vid
				// (capitals sort before lowercase), so the signed text is the same whatever the
				// HashMap's order.
				TreeMap<String, String> map = new TreeMap<String, String>(m);
				StringBuffer content = new StringBuffer();
				
				for (String key : map.keySet()) {
					content.append(key+ "=" + map.get(key) + "&");
				}
				// Removes the trailing "&"; the map always has six entries, so there is always one
				// to remove.
				content.deleteCharAt(content.length() - 1);
				
				// The sign entry is added after the text is built, so it is not part of what it
				// signs.
				final String sign = Rsa1.sign(content.toString(), AnFanPaySDK.getInstance().getCPInfo().getAppKey());
				m.put("sign",sign);
				
				// Blocks repeat submits until the handler receives a reply.
				mBtnTopay.setClickable(false);
				
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						ZenvonoServerAPI.HeepayCard(handler, m);
					}
				}).start();
			}
		}
	}

	@Override
	public String getAnfanTitle() {
		
		return "返回";
	}

	@Override
	public View onCreateView() {
		// The order's id becomes the sn parameter on submit.
		mOrderInfo = getIntent().getParcelableExtra("orderInfo");
		
		View mainView = inflateViewByXML("anfan_pay_game_card");

		prodia = new ProgressDialog(this);
		prodia.setMessage("加载中...");
		mPayCardType = new String[]{"骏网一卡通","盛大一卡通","网易一卡通","征途一卡通" ,"搜狐一卡通"
				,"完美一卡通","久游一卡通","QQ币充值卡","光宇一卡通"};
		mBtnTopay = (Button)findViewByName(mainView, "anfan_recharge_dianka_btn");
		mBtnTopay.setOnClickListener(this);
		cardnum = (EditText)findViewByName(mainView, "anfan_recharge_dianka_num");
		cardpwd = (EditText)findViewByName(mainView, "anfan_recharge_dianka_pass");
		mPayCardTypeSpinner = (Spinner)findViewByName(mainView, "anfan_recharge_dianka_spinner");
		initSpinner();
		mGridView = (MyGridView)findViewByName(mainView, "anfan_recharge_dianka__gv");
		priJW = new int[]{1, 5, 6, 10, 15, 20, 30, 50, 100, 200, 300, 500, 1000 };
		priSD = new int[]{1, 2, 3, 5, 9, 10, 15, 25, 30, 35, 45 ,50, 100, 300, 350, 1000 };
		priWY = new int[]{15, 30, 50 };
		priZT = new int[]{ 10, 15, 20, 25, 30, 50, 60, 100, 300, 500, 1000 };
		priSH = new int[]{ 5, 10 , 15, 30, 40, 100 };
		priWM = new int[]{ 15, 30 , 50, 100 };
		priJY = new int[]{ 5, 10, 20, 25, 30 , 50, 100 };
		priQQ = new int[]{ 5, 10, 15, 30, 60, 100, 200 };
		priGY = new int[]{ 10, 20, 30, 50, 100 };
		mSupportAmounts = new ArrayList<int[]>();
		mSupportAmounts.add(priJW);
		mSupportAmounts.add(priSD);
		mSupportAmounts.add(priWY);
		mSupportAmounts.add(priZT);
		mSupportAmounts.add(priSH);
		mSupportAmounts.add(priWM);
		mSupportAmounts.add(priJY);
		mSupportAmounts.add(priQQ);
		mSupportAmounts.add(priGY);
		
		// Card type codes, one for each spinner label and in the same order.
		mCardType = new String[]{"10","41","42","43","44","46","47","57","58"};
		
		
		mSelectedCardType = mCardType[0];
		
		final int pri[] = mSupportAmounts.get(0);
		mAdapter = new AmountChooseAdapter(pri);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new GridViewItemClickListener());
		// A transparent selector leaves the item's ImageView selected state as the only sign of
		// which value is chosen.
		mGridView.setSelector(new ColorDrawable(0)); //去除GridView的选中背景色
		return mainView;
	}

	private class AmountChooseAdapter extends BaseAdapter {
		
		int currentAmountType[];
		public AmountChooseAdapter(int currentAmountType[]) {
			this.currentAmountType = currentAmountType;
		}
		
		@Override
		public int getCount() {
			return currentAmountType.length;
		}
		@Override
		public Object getItem(int position) {
			// Returns the position, not the amount; amounts are read directly from the brand
			// array.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = inflateViewByXML("anfan_pay_game_card_item");
			}
			
			TextView tv = (TextView)findViewByName(convertView, "anfan_recharge_item_tv");
			ImageView iv = (ImageView)findViewByName(convertView,"anfan_recharge_item_iv");
			// Marks the first value as chosen, to match mSelectedAmountPos starting at 0.
			if(position == 0)
			{
				iv.setSelected(true);
			}
			tv.setText(currentAmountType[position] + "元");
			return convertView;
		}
	}

	class GridViewItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			PreSelectedPos = mSelectedAmountPos;
			// getChildAt counts the grid's current child views, so it matches the adapter position
			// only while the first item is the first child.
			RelativeLayout child = (RelativeLayout) mGridView.getChildAt(PreSelectedPos);
			// Child 0 of an item layout is the marker ImageView, the same view the new item's
			// getChildAt(0) is cast to below.
			child.getChildAt(0).setSelected(false);
			
			RelativeLayout itemView = (RelativeLayout)view;
			mSelectedAmountPos = position;
			ImageView iv = (ImageView)itemView.getChildAt(0);
			iv.setSelected(true);
		}
		
	}
	private class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
			String s = msg.getData().getString("data");
			prodia.dismiss();
			mBtnTopay.setClickable(true);
			switch(msg.what)
			{
			case ZenvonoServerAPI.HEEPAY_RET_SUCCESS:
				Toast.makeText(AnFanPayByGameCard.this, "支付已提交，请等待。。。", Toast.LENGTH_LONG).show();
				// Means the card was submitted, not that the charge has settled; the launching
				// activity can read "success" from the pay_result extra.
				setResult(RESULT_OK, new Intent().putExtra("pay_result", "success"));
				finish();
				break;
			case ZenvonoServerAPI.REFUSE_SERVER:
				Toast.makeText(AnFanPayByGameCard.this, "拒绝服务:"+s, Toast.LENGTH_LONG).show();
				break;
			default:
				// Unknown codes show the raw code and the server text so the failure can be told
				// apart.
				Toast.makeText(AnFanPayByGameCard.this, "提交失败:"+msg.what+"     "+s, Toast.LENGTH_LONG).show();
				break;
			}
		}
	}
}
