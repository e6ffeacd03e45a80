/*
 * Lets the user pick a preset recharge amount from a grid or type another amount, then builds a
 * signed order request and passes it to the server API; on success it opens the pay-type screen
 * with the returned order. Grid taps switch a radio-style icon in the adapter's own row maps and
 * record the amount in num. The next button chooses between num and the typed text, fills
 * rechargeAmount and calls toPay. Server replies come back through MyHandler, created in onCreate
 * and passed into CreateOrder. Its own setContentView replaces the container BaseActivity builds,
 * so the base title bar is not shown.
 */
package com.zenvono.pay.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvono.pay.AnFanPaySDK;
import com.zenvono.pay.ZenvonoServerAPI;
import com.zenvono.pay.entity.OrderInfo;
import com.zenvono.pay.security.Rsa1;
import com.zenvono.pay.utils.AnFanResourceUtil;
import com.zenvono.pay.utils.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AnFanRechargeActivity extends BaseActivity {
	private MyHandler handler;
	TextView back;
	EditText numet;
	Button btn;
	private GridView mGrid = null;
	/**
	 * Grid position whose icon is currently on, or -1 before any tap; kept so the previous
	 * selection can be switched off.
	 */
	private int mLastItme = -1;
	private SimpleAdapter mAmountAdapter;
	/**
	 * Preset amounts shown in the grid; a tap's position indexes this array directly, so its order
	 * must match the adapter rows built from it.
	 */
	private String[] mAmounts = { "50", "100", "200", "500", "1000", "2000" };
	/**
	 * Amount picked in the grid; empty until the first tap, and never cleared afterwards.
	 */
	private String num = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate registers the activity in BaseActivity's list and sets the base
		// container; the setContentView below then replaces that container with this screen's
		// layout.
		super.onCreate(savedInstanceState);
		setContentView(AnFanResourceUtil.getLayoutId(this, "anfan_recharge"));
		handler = new MyHandler();
		btn = findViewById(AnFanResourceUtil.getId(this,"anfan_recharge_next"));
		btn.setOnClickListener(new next());
		back = findViewById(AnFanResourceUtil.getId(this,"anfan_recharge_back"));
		back.setOnClickListener(new back());
		numet = findViewById(AnFanResourceUtil.getId(this,"anfan_recharge_othernum"));
		numet.setText("");

		mAmountAdapter = getRadioButtonAdapter(AnFanResourceUtil.getDrawableId(this, "anfan_selected_off"),
				mAmounts);
		mGrid = findViewById(AnFanResourceUtil.getId(this,"anfan_recharge_gv"));
		mGrid.setAdapter(mAmountAdapter);
		mGrid.requestFocus();
		mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("ShowToast")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Switches the previous item off before the new one goes on, e.g. tapping position
				// 0 then 3 turns row 0 off, row 3 on, and num becomes 500.
				if (mLastItme >= 0)
					ChangeRadioImg(mAmountAdapter, mLastItme, false);
				mLastItme = position;
				ChangeRadioImg(mAmountAdapter, position, true);
				num = mAmounts[position];

			}
		});

	}

	/**
	 * Amount text chosen by next.onClick just before toPay runs; toPay reads it to fill subject,
	 * body and fee.
	 */
	String rechargeAmount;

	/**
	 * Collects the order parameters, signs them and starts order creation, with the result
	 * arriving later on handler. The fee gets .00 appended, so an amount of 200 is sent as 200.00,
	 * while subject and body embed the raw amount text.
	 */
	private void toPay() {

		HashMap<String, String> m = new HashMap<String, String>();

		m.put("uid", AnFanPaySDK.getInstance().getUserInfo().getUid());
		m.put("vid", AppUtil.getVid(this));
		m.put("notify_url", "http://203.0.113.4/game/callback");
		m.put("vorderid", "123456");
		m.put("subject", new StringBuilder().append(rechargeAmount)
				.append("安锋币").toString());
		m.put("body", "为你的安锋账号充值" + rechargeAmount + "元");
		m.put("fee", new StringBuilder().append(rechargeAmount).append(".00")
				.toString());

		// The TreeMap sorts keys alphabetically, so the signed text is body, fee, notify_url,
		// subject, uid, vid, vorderid in that order, joined as key=value pairs, whatever the
		// HashMap's order.
		TreeMap<String, String> map = new TreeMap<String, String>(m);
		StringBuffer content = new StringBuffer();
		for (String key : map.keySet()) {
			content.append(key).append("=").append(map.get(key)).append("&");
		}
		// Drops the trailing '&'; the map holds seven entries here, so the buffer is never empty.
		content.deleteCharAt(content.length() - 1);
		// Signed with the app key from the SDK's CP info; sign is put into m only after signing,
		// so it is not part of the signed content.
		String sign = Rsa1.sign(content.toString(), AnFanPaySDK.getInstance().getCPInfo().getAppKey());
		m.put("sign", sign);

			ZenvonoServerAPI.CreateOrder(handler, m);

	}

	/**
	 * Builds one row map per amount, each starting with the same off icon. The from and to arrays
	 * bind itemRadioImg and itemRadioText to the item layout's image and text views, and
	 * ChangeRadioImg later edits these maps in place.
	 */
	private SimpleAdapter getRadioButtonAdapter(int redioImage,
			String[] radioNameArray) {
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < radioNameArray.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemRadioImg", redioImage);
			map.put("itemRadioText", radioNameArray[i]);
			data.add(map);
		}
		SimpleAdapter simperAdapter = new SimpleAdapter(this, data, AnFanResourceUtil.getLayoutId(this,"anfan_recharge_item"),
				new String[] { "itemRadioImg", "itemRadioText" }, new int[] { AnFanResourceUtil.getId(this,
						"anfan_recharge_item_iv"), AnFanResourceUtil.getId(this, "anfan_recharge_item_tv") });
		return simperAdapter;
	}

	/**
	 * SimpleAdapter.getItem returns the backing row map, so changing itemRadioImg there and
	 * calling notifyDataSetChanged redraws that row with the on or off drawable.
	 */
	private void ChangeRadioImg(SimpleAdapter adapter, int selectedItem,
			boolean on) {
		HashMap<String, Object> map = (HashMap<String, Object>) adapter
				.getItem(selectedItem);
		if (on)
			map.put("itemRadioImg", AnFanResourceUtil.getDrawableId(this,
					"anfan_selected_on"));
		else
			map.put("itemRadioImg", AnFanResourceUtil.getDrawableId(this,
					"anfan_selected_off"));
		adapter.notifyDataSetChanged();
	}

	public class next implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Exactly one source must be filled: a grid pick with an empty text box, or typed text
			// with no grid pick. With neither, a toast asks for an amount; when both are set, no
			// branch runs and no order is made.
			if (num.equals("") && numet.getText().toString().equals("")) {
				Toast.makeText(getApplication(),
						"请输入金额", Toast.LENGTH_SHORT).show();
			} else if (num.equals("")) {
				// Typed text is used as entered, e.g. 75 is sent as fee 75.00.
				rechargeAmount = numet.getText().toString();
				toPay();
			} else if (numet.getText().toString().equals("")) {
				rechargeAmount = num;
				toPay();
			}
		}
	}

	public class back implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();

		}
	}

	/**
	 * Built in onCreate on the UI thread, so its messages are handled there; the server's reply
	 * text is read from the data key of each message's bundle.
	 */
	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String s = msg.getData().getString("data");
			switch (msg.what) {
			// The reply JSON must carry vorderid, fee, body and subject, which build the OrderInfo
			// passed to AnFanPayType together with the vid. A missing key throws JSONException,
			// which is only printed, so no screen opens.
			case ZenvonoServerAPI.CREATE_ORDER_SUC:
				JSONObject jo;
				try {
					jo = new JSONObject(s);
					System.out.println("body==?" + jo.getString("body"));
					Intent intent = new Intent(AnFanRechargeActivity.this,
							AnFanPayType.class);
					intent.putExtra(AnFanPayType.ORDERINFO, new OrderInfo(jo.getString("vorderid"),
							jo.getString("fee"), jo.getString("body"), jo.getString("subject")));
					intent.putExtra("vid", AppUtil.getVid(AnFanRechargeActivity.this));
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case ZenvonoServerAPI.REFUSE_SERVER:
				Toast.makeText(AnFanRechargeActivity.this,
						"拒绝服务：" + msg.getData().getString("data"),Toast.LENGTH_SHORT).show();
				break;
			// Any other code shows a toast holding the Message's own string form.
			default:
				Toast.makeText(AnFanRechargeActivity.this,
						"提交失败" + msg, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}

	/**
	 * Replaces the base handler with an empty body, so the base back-layout check does not run for
	 * this screen.
	 */
	@Override
	public void onClick(View v) {

	}

	@Override
	public String getAnfanTitle() {
		return null;
	}

	@Override
	public View onCreateView() {
		return null;
	}

}
