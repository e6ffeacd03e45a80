/*
 * Runs the payment-method screen. On creation it reads the order from the intent, builds the list
 * of payment channels from resource arrays with a header and footer, and at once asks the server
 * to create an order. Each request built here is signed the same way: its parameters are sorted by
 * key, joined as key=value pairs with '&', and that string is passed with the app key to Rsa1.
 * Background threads and ZenvonoServerAPI report back through MyHandler, which stores the server
 * order id that the later payment branches send as sn. A tap picks a channel by row index, and
 * results come back as handler messages or through onActivityResult.
 */
package com.zenvono.pay.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.app.lib.AnFanSetAli;
import com.zenvono.pay.AnFanPaySDK;
import com.zenvono.pay.ZenvonoServerAPI;
import com.zenvono.pay.entity.OrderInfo;
import com.zenvono.pay.entity.PayType;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.security.Rsa1;
import com.zenvono.pay.utils.AnFanResourceUtil;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.LogUtil;
import com.unionpay.UPPayAssistEx;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @类名 AnFanPayType
 * @描述 支付的时候会进入支付选择界面
 */
public class AnFanPayType extends BaseActivity {

	/**
	 * Intent extra key under which onCreateView reads the OrderInfo parcelable.
	 */
	public static final String ORDERINFO = "orderInfo";
	private static final String TAG = AnFanPayType.class.getSimpleName();

	// 界面关联属性
	ListView mLVPayType;
	TextView mPayTitle;
	TextView mTVPayAmount;
	TextView mTVUID;
	TextView mTVUserBanlance;
	TextView mTVItemBanlance;
	RelativeLayout fpay;
	RelativeLayout gcard;
	RelativeLayout m9pay;
	RelativeLayout pcard;
	RelativeLayout rengong;
	RelativeLayout yhkqjcard;
	RelativeLayout zfb;
	String etnum;
	String num;
	
	/**
	 * True while the F-money row is still in the list; cleared when that row is removed, which
	 * changes what row index 5 shows and does.
	 */
	private boolean initialize;

	// 数据部分
	private List<PayType> mPayTypes;
	private OrderInfo mOrderInfo;
	private PayAdapter mAdapter;
	private String mNotifyUrl;
	private String mVid;
	private UserInfo mUserInfo;
	/**
	 * Zero-based index into mPayTypes: the list position minus the header row.
	 */
	private int mClickedPos;
	private ProgressDialog prodialog;
	/**
	 * F-money balance put toward a partial payment. It stays 0 unless the insufficient-balance
	 * popup button is pressed, is passed to the Alipay, UnionPay and M9 requests, and is
	 * subtracted from the balance on success.
	 */
	private double mUsedFMoney;
	/**
	 * Created along with the activity on the main thread, so handleMessage runs there and may
	 * touch views.
	 */
	private MyHandler handler = new MyHandler();// 开启子线程的handler
	
	// 安锋币支付弹窗相关
	PopupWindow mPop; // 使用安锋币相关弹窗
	DisplayMetrics dm = new DisplayMetrics();
	/**
	 * Screen size in pixels, filled in onCreateView and used to size the F-money popup.
	 */
	int width, height;

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public void onBackPressed() {
		// The callback may be absent. This is also the abort path used by MyHandler on errors and
		// on an unparsable order reply.
		if (AnFanPaySDK.getInstance().getCallback() != null) {
			AnFanPaySDK.getInstance().getCallback().onPayCancelCallback();
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Without an intent there is no pay_result to read, so nothing happens.
		if (data == null) {
			return;
		}

		String msg;
		/*
		 * 支付页面返回处理 
		 */
		String payResult = data.getExtras().getString("pay_result");
		// 支付成功
		if (payResult.equalsIgnoreCase("success")) {
			LogUtil.e(TAG, "支付成功");
			msg = "支付成功！";
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			// Only the F-money put toward this order is deducted. For example, a balance of "3.00"
			// with mUsedFMoney 3.0 becomes "0.00"; with nothing used the balance is unchanged.
			double currentBalance = Double.parseDouble(mUserInfo.getFmoney())
					- mUsedFMoney;
			mUserInfo
			.setFmoney(new DecimalFormat("0.00").format(currentBalance));
			finish();
			AnFanPaySDK.payQueryService(this, mOrderInfo);
		}
		// 支付失败
		else if (payResult.equalsIgnoreCase("fail")) {
			msg = "支付失败！";
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 生成订单
	 */
	private void toCreateOrder() {
		// The dialog stays up until MyHandler dismisses it when any reply message arrives.
		prodialog.show();
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", mUserInfo.getUid());
		params.put("vid", mVid);
		params.put("notify_url", mNotifyUrl);
		params.put("vorderid", mOrderInfo.getOrderId());
		params.put("subject", mOrderInfo.getGoodsName());
		params.put("body", mOrderInfo.getGoodsDesc());
		params.put("fee", mOrderInfo.getPayAmount());
		
		// TreeMap sorts by key, so the signed string always reads body, fee, notify_url, subject,
		// uid, vid, vorderid, whatever the insertion order.
		TreeMap<String, String> map = new TreeMap<String, String>(params);
		StringBuffer content = new StringBuffer();
		for(String key : map.keySet()){
			content.append(key + "=" + map.get(key) + "&");
		}
		// Drops the trailing '&'. The map always holds seven keys here, so there is one to drop.
		content.deleteCharAt(content.length() - 1);
		
		String sign = Rsa1.sign(content.toString(), AnFanPaySDK.getInstance().getCPInfo().getAppKey());
		// Added only after the string is built, so the signature never signs itself.
		params.put("sign", sign);
		
		// The network call runs off the main thread; its outcome is delivered to handler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				ZenvonoServerAPI.CreateOrder(handler, params);
			}

		}).start();
	}

	/**
	 * 用安锋币支付
	 */
	public void payByAFMoney() {
		// Both values are stored as strings and are parsed on every call.
		double FMoney = Double.parseDouble(mUserInfo.getFmoney()); // 安锋币余额
		double payAount = Double.parseDouble(mOrderInfo.getPayAmount()); // 订单金额
		// Example: a balance of 3.00 against an amount of 10 takes this branch, and the popup
		// shows 7.00 still to pay.
		if (FMoney < payAount) {
			// 如果安锋币余额不足
			
			final double needPayAmount = payAount - FMoney;
			View popView = getLayoutInflater().inflate(
					AnFanResourceUtil.getLayoutId(this, "anfan_pop_fpay"),
					null, false);

			// pop_fpay_fnum
			TextView fnum = popView.findViewById(AnFanResourceUtil.getId(this, "pop_fpay_fnum"));
			fnum.setText(payAount + "");
			
			// pop_fpay_fname
			TextView fname = popView.findViewById(AnFanResourceUtil.getId(this, "pop_fpay_fname"));
			fname.setText(mUserInfo.getUid());

			// pop_fpay_fy
			TextView fy = popView.findViewById(AnFanResourceUtil.getId(this, "pop_fpay_fy"));
			fy.setText(mUserInfo.getFmoney());

			// pop_fpay_fsum
			TextView fsum = popView.findViewById(AnFanResourceUtil.getId(this, "pop_fpay_fsum"));
			fsum.setText(new DecimalFormat("0.00").format(needPayAmount) + ""); // 需要用户自行支付的金额

			// 点击按钮后
			Button fbtn = popView.findViewById(AnFanResourceUtil.getId(this, "pop_fpay_btn"));
			fbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removing the F-money row shifts the manual-recharge row to index 5. Clearing
					// initialize makes getView and onItemClick treat index 5 as that row. The user
					// then picks another channel for the remainder, with mUsedFMoney carrying the
					// F-money part.
					mPop.dismiss();
					mPayTypes.remove(mClickedPos);
					initialize = false;
					mAdapter.notifyDataSetChanged();
					mUsedFMoney = FMoney; // 使用的安锋币
				}
			});

			// Example: a 1080x1920 screen gives a popup of 925x640 pixels, using integer division.
			mPop = new PopupWindow(popView, width * 6 / 7, height / 3);
			// Zero alpha, so the background draws nothing.
			ColorDrawable cd = new ColorDrawable(0x000000);
			mPop.setBackgroundDrawable(cd);
			mPop.setOutsideTouchable(true);
			mPop.setFocusable(true);
			mPop.showAtLocation(popView, Gravity.CENTER, 0, 0); // 弹出位置
		} else {
			// 如果安锋币余额充足
			prodialog.show();
			
			// Full payment from the balance signs only vid and sn. sn is empty unless
			// CREATE_ORDER_SUC has already stored the server order id.
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("vid", AppUtil.getVid(this));
			params.put("sn", mOrderInfo.getGenerateOrderId());
			
			TreeMap<String, String> map = new TreeMap<String, String>(params);
			StringBuffer content = new StringBuffer();
			for(String key : map.keySet()){
				content.append(key + "=" + map.get(key) + "&");
			}
			content.deleteCharAt(content.length() - 1);
			
			String sign =Rsa1.sign(content.toString(), AnFanPaySDK.getInstance().getCPInfo().getAppKey());
			params.put("sign", sign);
			
			new Thread(new Runnable() {

				@Override
				public void run() {
					ZenvonoServerAPI.AnfanPay(handler, params);
				}

			}).start();
		}
	}
	
	
	/**
	 * Shared Alipay library singleton, configured by setAli.
	 */
	private AnFanSetAli ali = AnFanSetAli.getInstance();

	// 支付宝统一支付的文字相关
	private void setAli() {
		// Each named resource is resolved through getStringId and handed to the Alipay library, so
		// its screens use this app's strings, layouts, styles and view ids. onCreateView runs this
		// before any Alipay call can be made.
		ali.setString_confirm_title(this.getStringId("anfan_confirm_title"));
		ali.setString_ensure(this.getStringId("anfan_ensure"));
		ali.setString_cancel(this.getStringId("anfan_cancel"));
		ali.setString_processing(this.getStringId("anfan_processing"));
		ali.setString_download(this.getStringId("anfan_download"));
		ali.setString_cancelInstallTips(this.getStringId("anfan_cancel_install_msp"));
		ali.setString_download_fail(this.getStringId("anfan_download_fail"));
		ali.setString_redo(this.getStringId("anfan_redo"));
		ali.setString_install_msp(this.getStringId("anfan_install_msp"));
		ali.setString_install_alipay(this.getStringId("anfan_install_alipay"));
		ali.setLayout_pay_main(this.getStringId("anfan_alipay"));
		ali.setLayout_alert_dialog(this
				.getStringId("anfan_dialog_alert"));
		ali.setStyle_alert_dialog(this
				.getStringId("anfan_AlertDialog"));
		ali.setImage_title(this.getStringId("anfan_title"));
		ali.setImage_title_background(this
				.getStringId("anfan_title_background"));
		ali.setId_mainView(this.getStringId("anfan_mainView"));
		ali.setId_webView(this.getStringId("anfan_webView"));
		ali.setId_btn_refresh(this
				.getStringId("anfan_btn_refresh"));
		ali.setId_left_button(this.getStringId("anfan_left_button"));
		ali.setId_right_button(this
				.getStringId("anfan_right_button"));
		ali.setId_dialog_split_v(this
				.getStringId("anfan_dialog_split_v"));
		ali.setId_dialog_title(this.getStringId("anfan_dialog_title"));
		ali.setId_dialog_message(this
				.getStringId("anfan_dialog_message"));
		ali.setId_dialog_divider(this
				.getStringId("anfan_dialog_divider"));
		ali.setId_dialog_content_view(this
				.getStringId("anfan_dialog_content_view"));
		ali.setId_dialog_button_group(this
				.getStringId("anfan_dialog_button_group"));
	}

	@Override
	public String getAnfanTitle() {
		return "选择支付方式";
	}

	/**
	 * As a list header this view sits at position 0, which is why onItemClick subtracts 1. The
	 * false argument makes it unselectable.
	 */
	private void addHeader() {
		View HeadView = inflateViewByXML("anfan_pay_type_header");
		mPayTitle = (TextView) findViewByName(HeadView,
				"anfan_pay_type_productname");
		mPayTitle.setText(String.format(getString("anfan_pay_type_2"),
				mOrderInfo.getGoodsName()));
		mTVPayAmount = (TextView) findViewByName(HeadView,
				"anfan_pay_type_moneys");
		mTVPayAmount.setText(String.format(getString("anfan_pay_type_3"),
				mOrderInfo.getPayAmount()));
		mLVPayType.addHeaderView(HeadView, null, false);
	}

	/**
	 * mTVUserBanlance is kept so an F-money payment can update the shown balance.
	 */
	private void addFooter() {
		View footerView = inflateViewByXML("anfan_pay_type_footer");
		mTVUID = (TextView) findViewByName(footerView, "anfan_pay_type_username");
		mTVUID.setText(String.format(getString("anfan_pay_type_15"),
				AnFanPaySDK.getInstance().getUserInfo().getUid()));
		mTVUserBanlance = (TextView) findViewByName(footerView,
				"anfan_pay_type_moneyr");
		mTVUserBanlance.setText(String.format(getString("anfan_pay_type_16"),
				mUserInfo.getFmoney()));
		mLVPayType.addFooterView(footerView, null, false);
	}
	
	@Override
	public View onCreateView() {
		
		// 搜集所需参数
		Intent intent = getIntent();
		
		// 初始化相关数据
		initialize = true;
		// Rebuilt on every onCreateView. Its order, taken from the resource arrays, fixes the
		// switch cases in onItemClick.
		mPayTypes = new ArrayList<PayType>();
		mUserInfo = AnFanPaySDK.getInstance().getUserInfo();
		mOrderInfo = intent.getParcelableExtra(ORDERINFO);	
		mNotifyUrl = intent.getStringExtra("notifyUrl"); // 游戏异步通知地址
		mVid = intent.getStringExtra("vid");     // vid
		
		// 界面初始化
		
		// 主界面加载
		View mainView = inflateViewByXML("anfan_pay_type");
		mLVPayType = (ListView) findViewByName(mainView, "lv_pay_type");
		
		// 1. 添加头部
		addHeader();

		// 2. 添加支付方式列表
		String[] titles = getResources().getStringArray(
				AnFanResourceUtil.getArrayId(getActivity(), "anfan_pay_titles"));
		String[] descs = getResources().getStringArray(
				AnFanResourceUtil.getArrayId(getActivity(), "anfan_pay_desc"));
		TypedArray icons = getResources().obtainTypedArray(
				AnFanResourceUtil.getArrayId(getActivity(), "anfan_pay_icons"));

		// titles drives the loop, so descs and icons must have at least as many entries, index by
		// index.
		for (int j = 0; j < titles.length; j++) {
			PayType payType = new PayType(titles[j], icons.getDrawable(j),
					descs[j]);
			mPayTypes.add(payType);
		}
		icons.recycle();
		mAdapter = new PayAdapter();
		mLVPayType.setAdapter(mAdapter);
		mLVPayType.setOnItemClickListener(new ItemClickListener());
		
		// 3. 加载对话框
		prodialog = new ProgressDialog(this);
		// Must exist before toCreateOrder at step 7, which shows it immediately.
		prodialog.setMessage("加载中...");
		
		// 4. 添加用户信息尾部（支付金额、当前帐户）
		addFooter();
		
		// 5. 初始化弹窗相关参数
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Captured before any popup can be built, since payByAFMoney sizes the popup from these
		// values.
		width = dm.widthPixels;
		height = dm.heightPixels;

		// 6. 支付宝字符串设置
		setAli();
		
		// 7. 开始下单
		toCreateOrder();
		
		return mainView;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A dialog still showing when the activity is destroyed is closed with it.
		prodialog.dismiss();
	}

	/**
	 * Rows come from mPayTypes. convertView is reused when given, and only its contents are reset.
	 */
	class PayAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mPayTypes.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = inflateViewByXML("anfan_pay_type_item");
			}
			ImageView icon = (ImageView) findViewByName(convertView,
					"iv_pay_icon");
			TextView title = (TextView) findViewByName(convertView,
					"tv_pay_title");
			TextView desc = (TextView) findViewByName(convertView,
					"tv_pay_desc");

			PayType payType = mPayTypes.get(position);
			icon.setImageDrawable(payType.icon);
			title.setText(payType.title);
			desc.setText(payType.desc);

			// 特殊处理
			if (position == 5 && initialize) {
				// Index 5 is the F-money row only while initialize holds; its description then
				// shows the live balance. After the row is removed, index 5 keeps its own
				// description.
				desc.setText("您有" + mUserInfo.getFmoney() + "F币可用");
			}

			return convertView;
		}

	}

	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// 记录用户点击的是哪个item
			mClickedPos = position - 1;

			// 记录下当前item的view
			mLVPayType.setTag(view);
			
			// Cases follow the resource array order. After the F-money row is removed, case 5
			// opens manual recharge and case 6 is no longer reachable.
			switch (mClickedPos) {

			case 0: // 支付宝支付

				// 给传给支付宝的function进行签名
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("vid", mVid);
				hashMap.put("sn", mOrderInfo.getGenerateOrderId());
				hashMap.put("uid", mUserInfo.getUid());
				
				// Sorting yields the string sn=…&uid=…&vid=… for signing.
				TreeMap<String, String> treeMap = new TreeMap<String, String>(hashMap);
				StringBuffer content = new StringBuffer();
				for(String key : treeMap.keySet()){
					content.append(key + "=" + treeMap.get(key) + "&");
				}
				content.deleteCharAt(content.length() - 1);
				
				String sign =Rsa1.sign(content.toString(), AnFanPaySDK.getInstance().getCPInfo().getAppKey());
				LogUtil.e(TAG, "alipay:sign" + sign);
				
				// Runs directly on the main thread. The F-money already used is passed so the
				// server can charge only the remainder.
				ZenvonoServerAPI.AliPay(AnFanPayType.this, handler,
						mOrderInfo.getGenerateOrderId(), mVid,
						mUserInfo.getUid(), sign, mUsedFMoney);
				
				break;

			case 1: // 银联支付
				
				// 给传给银联页面的参数进行签名
				HashMap<String, String> aHashMap = new HashMap<String, String>();
				aHashMap.put("vid", mVid);
				aHashMap.put("sn", mOrderInfo.getGenerateOrderId());
				aHashMap.put("uid", mUserInfo.getUid());
				
				TreeMap<String, String> aTreeMap = new TreeMap<String, String>(aHashMap);
				StringBuffer aContent = new StringBuffer();
				for(String key : aTreeMap.keySet()){
					aContent.append(key + "=" + aTreeMap.get(key) + "&");
				}
				aContent.deleteCharAt(aContent.length() - 1);
				
				final String unionPaySign =Rsa1.sign(aContent.toString(), AnFanPaySDK.getInstance().getCPInfo().getAppKey());
				
				// onItemClick already runs on the main thread, so runOnUiThread executes this at
				// once.
				runOnUiThread(new Runnable() {

					public void run() {
						ZenvonoServerAPI.UnionPay(AnFanPayType.this, handler,
								mOrderInfo.getGenerateOrderId(), mVid,
								mUserInfo.getUid(), unionPaySign, mUsedFMoney);
					}

				});

				break;

			case 2: // 手机卡支付
				// The outcome returns through onActivityResult with request code 0.
				Intent intent = new Intent(AnFanPayType.this, AnFanPayByPhoneCard.class);
				intent.putExtra("orderInfo", mOrderInfo);
				startActivityForResult(intent, 0);
				break;

			case 3: // 游戏卡支付
				intent = new Intent(AnFanPayType.this, AnFanPayByGameCard.class);
				intent.putExtra("orderInfo", mOrderInfo);
				startActivityForResult(intent, 0);
				break;

			case 4: // M9网关支付
				
				// 生成原始数据
				HashMap<String, String> hm9Map = new HashMap<String, String>();
				// vid comes from AppUtil here rather than from the intent.
				hm9Map.put("vid", AppUtil.getVid(getActivity()));
				hm9Map.put("sn", mOrderInfo.getGenerateOrderId());
				hm9Map.put("uid", mUserInfo.getUid());
				// Formatted to two decimals (3.0 becomes "3.00") and part of the signed string,
				// whose key order is sn, uid, usef, vid.
				hm9Map.put("usef", new DecimalFormat("0.00").format(mUsedFMoney));
				
				TreeMap<String, String> tm9Map = new TreeMap<String, String>(hm9Map);
				StringBuffer content9 = new StringBuffer();
				for(String key : tm9Map.keySet()){
					content9.append(key + "=" + tm9Map.get(key) + "&");
				}
				content9.deleteCharAt(content9.length() - 1);
				
				String sign9 =Rsa1.sign(content9.toString(), AnFanPaySDK.getInstance().getCPInfo().getAppKey());
				
				// The signature joins the same map sent to Mo9Sign.
				hm9Map.put("sign", sign9);
				ZenvonoServerAPI.Mo9Sign(AnFanPayType.this, handler, hm9Map);
				break;     
			
			case 5: // 安锋币支付
				
				if (initialize) {
					payByAFMoney();
				}else{
					Intent huafei = new Intent(AnFanPayType.this, AnFanPayByRenGong.class);
					startActivity(huafei);
				}
				
				break;
				
			case 6: //人工充值
				Intent huafei = new Intent(AnFanPayType.this, AnFanPayByRenGong.class);
				startActivity(huafei);
				break;
			}
		}
		
	}

	/**
	 * 接收子线程消息
	 */
	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler {

		/**
		 * Every message first dismisses the progress dialog, then is dispatched on msg.what; data
		 * holds the server text for the case.
		 */
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String data = msg.getData().getString("data");
			prodialog.dismiss();
			switch (msg.what) {
			case ZenvonoServerAPI.ALIPAY_SYNC_SUC: // 支付宝支付,支付成功
				Toast.makeText(AnFanPayType.this, "支付成功", Toast.LENGTH_SHORT)
						.show();
				finish();
				AnFanPaySDK.payQueryService(AnFanPayType.this, mOrderInfo);
				break;
			case ZenvonoServerAPI.ALIPAY_SYNC_FAILURE:// 支付失败
				Toast.makeText(AnFanPayType.this, "支付失败", Toast.LENGTH_SHORT)
						.show();
				break;
			case ZenvonoServerAPI.ALIPAY_SYNC_USER_CANCEL: // 用户取消支付
				break;

			case ZenvonoServerAPI.ALIPAY_SYNC_NET_ERROR: // 网络错误
				Toast.makeText(AnFanPayType.this, "网络错误", Toast.LENGTH_SHORT)
						.show();
				break;
			case 9999: // 银联支付
				// data is passed through unchanged as the payment payload.
				int ret = UPPayAssistEx.startPay(AnFanPayType.this, null, null,
						data, "00");
				// Per the message shown, -1 means the UnionPay plugin is missing, so the user is
				// prompted to install it.
				if (ret == -1) {
					Toast.makeText(AnFanPayType.this, "您需要安装银联控件才能使用银联支付", Toast.LENGTH_LONG)
							.show();
					UPPayAssistEx.installUPPayPlugin(AnFanPayType.this);
				}
				break;
				
			case ZenvonoServerAPI.ANFAN_RET_PAY_SUCCESS: // 安锋币支付
				prodialog.dismiss();
				// Full payment from the balance: for example, 12.50 minus an amount of 10 leaves
				// 2.50, which is written to both the user info and the footer.
				double currentBalance = Double.parseDouble(mUserInfo.getFmoney())
						- Double.parseDouble(mOrderInfo.getPayAmount());
				mUserInfo
						.setFmoney(new DecimalFormat("0.00").format(currentBalance));
				mTVUserBanlance.setText(new DecimalFormat("0.00")
						.format(currentBalance) + "");
				Toast.makeText(AnFanPayType.this, "支付成功", Toast.LENGTH_LONG).show();
				finish();
				AnFanPaySDK.payQueryService(AnFanPayType.this, mOrderInfo);
				break;
			case ZenvonoServerAPI.MO9PAY_SIGN_SUC: // M9网关支付
				Intent in = new Intent(AnFanPayType.this, AnFanPayByM9.class);
				// data is the address the M9 activity opens; its result returns through
				// onActivityResult.
				in.putExtra("url", data);
				startActivityForResult(in, 0);
				break;
			case ZenvonoServerAPI.REFUSE_SERVER:
				Toast.makeText(AnFanPayType.this,
						"拒绝服务：" + msg.getData().getString("data"),
						Toast.LENGTH_SHORT).show();
				break;
			case ZenvonoServerAPI.UNKOWN_ERROR:
				Toast.makeText(AnFanPayType.this, data, Toast.LENGTH_LONG)
						.show();
				break;
			case ZenvonoServerAPI.CREATE_ORDER_SUC:
				try {
					// On success the server order id becomes mOrderInfo's generated id, which
					// every later payment request sends as sn. A reply that fails to parse cancels
					// the whole payment.
					JSONObject jo = new JSONObject(data);
					
					data = "uid-->" + jo.getString("uid") + "\nfee-->"
							+ jo.getString("fee") + "\nsubject-->"
							+ jo.getString("subject") + "\nvorderid-->"
							+ jo.getString("vorderid") + "\nzenvono_order_id"
							+ jo.getString("zenvono_order_id");
					LogUtil.e(TAG, "订单信息：" + data);
					
					// 获取游戏订单唯一标识
					mOrderInfo.setGenerateOrderId(jo.getString("zenvono_order_id"));

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(AnFanPayType.this, "订单生成失败", Toast.LENGTH_LONG)
							.show();
					onBackPressed();
				}
				break;
			default:
				Toast.makeText(AnFanPayType.this, data, Toast.LENGTH_LONG)
						.show();
				// Any unrecognised code shows the server text and cancels the payment through
				// onBackPressed.
				onBackPressed();
				break;
			}

		}
	}
}
