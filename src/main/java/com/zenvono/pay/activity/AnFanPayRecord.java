/*
 * Shows the user's consumption records. onCreateView builds a request from uid and vid, signs the
 * key-sorted key=value string, shows a progress dialog and fetches the order list on a worker
 * thread. MyHandler gets the reply, parses a JSON array into maps held in list and notifies
 * RecordAdapter, which draws one row per map. list is created before the request starts, and only
 * the handler appends to it.
 */
package com.zenvono.pay.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvono.pay.AnFanPaySDK;
import com.zenvono.pay.ZenvonoServerAPI;
import com.zenvono.pay.security.Rsa1;
import com.zenvono.pay.utils.AnFanResourceUtil;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnFanPayRecord extends BaseActivity {

	private static final String TAG = "AnFanPayRecord";
	private ProgressDialog prodia;

	private RecordAdapter mAdapter;
	/**
	 * Each map holds the name, fee, status, orderid, time and paytype strings copied from one JSON
	 * record.
	 */
	private List<Map<String, String>> list;
	private MyHandler handler = new MyHandler();
	ListView lv;

	@Override
	public String getAnfanTitle() {
		return "消费记录";
	}

	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The reply body comes under the "data" bundle key. The dialog is dismissed before the
			// switch, whatever the code.
			String s = msg.getData().getString("data");
			prodia.dismiss();
			// Only the success and refused codes are handled; for any other code the handler only
			// closes the dialog.
			switch (msg.what) {
			case ZenvonoServerAPI.PAY_LOG_SUC:

				try {
					LogUtil.e(TAG, "消费记录" + s);
					// The reply must be a JSON array of objects. getString throws if one of the
					// six fields is missing, and control then goes to the catch with the records
					// parsed so far already added.
					JSONArray ja = new JSONArray(s);
					for (int i = 0, n = ja.length(); i < n; i++) {
						Map<String, String> m = new HashMap<String, String>();
						JSONObject jo = (JSONObject) ja.opt(i);
						m.put("name", jo.getString("subject"));
						m.put("fee", jo.getString("fee"));

						m.put("status", jo.getString("status"));
						m.put("orderid", jo.getString("order_id"));
						m.put("time", jo.getString("createTime"));
						m.put("paytype", jo.getString("paymentMethod"));
						list.add(m);
					}
					mAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
					mAdapter.notifyDataSetChanged();
					Toast.makeText(AnFanPayRecord.this, "消费记录读取失败", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case ZenvonoServerAPI.REFUSE_SERVER:
				Toast.makeText(AnFanPayRecord.this, "拒绝服务："+s, Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	}

	@Override
	public View onCreateView() {

		View contentView = View.inflate(
				this,
				AnFanResourceUtil.getLayoutId(this,
						"anfan_pay_record"), null);
		lv = contentView.findViewById(AnFanResourceUtil.getId(this,
				"anfan_anfan_record_lv"));

		// Created before the request thread starts, so the handler has a list to append to.
		list = new ArrayList<Map<String, String>>();
		mAdapter = new RecordAdapter();
		lv.setAdapter(mAdapter);
		prodia = new ProgressDialog(this);
		prodia.setMessage("加载中...");
		final HashMap<String,String> map=new HashMap<String, String>();
      
        map.put("uid", AnFanPaySDK.getInstance().getUserInfo().getUid());
		map.put("vid", AppUtil.getVid(this));
		// Sorting gives "uid=...&vid=..." as the signed content. The sign entry is added to the
		// unsorted map afterwards, so it is not signed itself.
		TreeMap<String, String> tree_map = new TreeMap<String, String>(map);

        StringBuffer content = new StringBuffer();

        for (String key : tree_map.keySet()) {
            content.append(key + "="
                    + tree_map.get(key) + "&");
        }
        // Removes the trailing '&'; the map has two keys, so the buffer is never empty.
        content.deleteCharAt(content.length() - 1);
        String sign = Rsa1.sign(content.toString(), AnFanPaySDK
                .getInstance().getCPInfo().getAppKey());
      
        map.put("sign", sign);  
         prodia.show();
		new Thread(new Runnable() {
			public void run() {
				ZenvonoServerAPI.OrderList(handler, map);
			}
		}).start();
		return contentView;
	}

	/**
	 * Rows come straight from list; getItem and getItemId return the position.
	 */
	private class RecordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is reused when one is given, and every field below is set again, so a
			// recycled row shows only this record's values.
			Map<String, String> m = list.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(AnFanPayRecord.this).inflate(
						AnFanResourceUtil.getLayoutId(AnFanPayRecord.this,
								"anfan_pay_record_item"), null);
			}
			TextView tvName = convertView.findViewById(AnFanResourceUtil.getId(
					AnFanPayRecord.this, "anfan_anfan_record_name"));
			
			TextView tvStatus = convertView.findViewById(AnFanResourceUtil.getId(
					AnFanPayRecord.this, "anfan_anfan_record_status"));
			TextView tvPayType = convertView.findViewById(AnFanResourceUtil.getId(
					AnFanPayRecord.this, "anfan_anfan_record_resouce"));
			TextView tvOrderId = convertView.findViewById(AnFanResourceUtil.getId(
					AnFanPayRecord.this, "anfan_anfan_record_anfannum"));
			TextView tvTime = convertView.findViewById(AnFanResourceUtil.getId(
					AnFanPayRecord.this, "anfan_anfan_record_time"));
			TextView tvFee = convertView.findViewById(AnFanResourceUtil.getId(
					AnFanPayRecord.this, "anfan_record_fee"));
			
			
			tvName.setText("商品名称: "+m.get("name"));
			// Only status "1" counts as complete; any other value is shown as in progress.
			if (m.get("status").equals("1")) {
				tvStatus.setText("状态:支付完成");
	      		SpannableStringBuilder  builder = new SpannableStringBuilder(tvStatus.getText().toString());
	      		ForegroundColorSpan greySpan = new ForegroundColorSpan(Color.parseColor("#999999"));          
	      	    // With the three-character prefix "状态:", the span 3..7 covers the four-character
	      	    // status word and colours it grey.
	      	    builder.setSpan(greySpan, 3, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
	      	  tvStatus.setText(builder); 
			}else{

				tvStatus.setText("状态:支付中");
	      		SpannableStringBuilder  builder = new SpannableStringBuilder(tvStatus.getText().toString());
	      		ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#FF0000"));          
	      	    // The in-progress word has three characters, so the red span runs 3..6 and ends at
	      	    // the text length.
	      	    builder.setSpan(redSpan, 3, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
	      	  tvStatus.setText(builder); 
			}
			// The pay-type row is hidden when the field is null or empty, and GONE also removes
			// its space.
			if (!TextUtils.isEmpty(m.get("paytype"))) {
				tvPayType.setText("支付方式: "+m.get("paytype"));
				tvPayType.setVisibility(View.VISIBLE);
			}else{
				
				tvPayType.setVisibility(View.GONE);
			}
			tvOrderId.setText("订单编号: "+m.get("orderid"));
		
			// The fee is shown as received, with the unit suffix added.
			tvFee.setText("支付金额: "+m.get("fee")+"元");
			tvTime.setText("支付时间: " + m.get("time"));

			return convertView;
		}
	}
}
