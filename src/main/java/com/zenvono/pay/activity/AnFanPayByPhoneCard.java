/*
 * Lets the user pay an order with a prepaid phone card: a spinner picks the card type, a grid
 * picks the face value, and two fields take the card number and password. onCreateView reads the
 * OrderInfo from the launching intent and wires the views. onClick validates the input, builds a
 * parameter map, signs its key-sorted key=value string and sends it on a worker thread. MyHandler
 * gets the server reply, dismisses the progress dialog, and either finishes with a success result
 * or shows the error. The spinner, the grid and the click handler share the selected type and
 * amount through fields.
 */
package com.zenvono.pay.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvono.pay.AnFanPaySDK;
import com.zenvono.pay.ZenvonoServerAPI;
import com.zenvono.pay.entity.OrderInfo;
import com.zenvono.pay.security.Rsa1;
import com.zenvono.pay.utils.AnFanResourceUtil;
import com.zenvono.pay.utils.AppUtil;

import java.util.HashMap;
import java.util.TreeMap;

public class AnFanPayByPhoneCard extends BaseActivity {

    Spinner mSpinner;
    private GridView mGridView = null;


    private ProgressDialog prodia;
    private OrderInfo mOrderInfo;
    private MyHandler handler = new MyHandler();
    Button mBtnPay;
    /**
     * Grid position that was selected before the latest tap; it is used only to clear that cell's
     * highlight.
     */
    private int mPreClickedItemPos;
    /**
     * Grid position whose image is currently marked selected. It starts at 0 to match the cell the
     * adapter highlights when it draws.
     */
    private int mCurrentSeletecdPos;

    private String mSelectedCardType;
    private String mSelectedCardAmount;
    EditText cardnum, cardpwd;
    private AmountChooseAdapter mAmountAdapter;
    /**
     * Face values shown in the grid; a grid position indexes this array directly.
     */
    private String[] mCardAmount = { "10", "20", "30", "50", "100", "200" };
    private String[] mCardNames = { "移动充值卡", "联通充值卡", "电信充值卡" };
    /**
     * Runs parallel to mCardNames: the spinner position picks the code that is sent as cardType.
     */
    private String[] mCardtypes = { "13", "14", "15" };

    public void initSpinner() {
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
                this, AnFanResourceUtil.getLayoutId(this,
                "anfan_pay_spinner_view"), mCardNames) {
            // Drop-down rows reuse convertView when one is given. The row that matches the
            // spinner's current selection gets white text on a teal background and the other rows
            // get dark text on white, so the open list shows which card type is active.
            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                if (convertView == null) {
                    convertView = inflateViewByXML("anfan_pay_spinner_drop_view");
                }
                TextView label = (TextView) convertView;
                label.setText(getItem(position));
                if (mSpinner.getSelectedItemPosition() == position) {
                    label.setTextColor(Color.parseColor("#ffffff"));
                    label.setBackgroundColor(Color.parseColor("#39C5A9"));
                } else {
                    label.setTextColor(Color.parseColor("#333333"));
                    label.setBackgroundColor(Color.parseColor("#FFFFFF"));
                }
                return convertView;
            }
        };
        mSpinner.setAdapter(adapter);
        mSpinner.setSelection(0, true);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // Changing the card type resets the amount to the first grid cell and clears the
                // number and password fields, so details typed for one type are not sent under
                // another.
                mSelectedCardType = mCardtypes[position];

                // The old cell and the first cell are found among the grid's current child views,
                // and each one's first child (the image) is toggled.
                RelativeLayout child = (RelativeLayout) mGridView.getChildAt(mCurrentSeletecdPos);
                child.getChildAt(0).setSelected(false);
                RelativeLayout childView = (RelativeLayout) mGridView.getChildAt(0);
                childView.getChildAt(0).setSelected(true);
                mCurrentSeletecdPos = 0;
                mSelectedCardAmount = mCardAmount[0];
                cardnum.setText("");
                cardpwd.setText("");

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v == mBtnPay) {
            if (mSelectedCardAmount.trim().equals("")) {

                Toast.makeText(getApplication(), "请选择充值面额", Toast.LENGTH_LONG)
                        .show();
                return;
            }
            // Both fields are checked after trimming, so input made only of whitespace counts as
            // empty.
            if (cardnum.getText().toString().trim().equals("")
                    || cardpwd.getText().toString().trim().equals("")) {
                Toast.makeText(getApplication(), "卡号和密码不能为空!", Toast.LENGTH_LONG)
                        .show();
                return;
            }
            // The dialog stays up until MyHandler dismisses it when the reply arrives.
            prodia.show();
            final HashMap<String, String> m = new HashMap<String, String>();
            m.put("vid", AppUtil.getVid(this));

            m.put("sn", mOrderInfo.getOrderId());
            m.put("cardType", mSelectedCardType);
            m.put("cardSN", cardnum.getText().toString().trim());
            m.put("cardPwd", cardpwd.getText().toString().trim());
            m.put("parValue", mSelectedCardAmount);

            // TreeMap orders the keys by String natural order, with uppercase before lowercase, so
            // the signed string is cardPwd=..&cardSN=..&cardType=..&parValue=..&sn=..&vid=..
            TreeMap<String, String> map = new TreeMap<String, String>(m);

            StringBuffer content = new StringBuffer();

            for (String key : map.keySet()) {
                content.append(key + "=" + map.get(key) + "&");
            }
            // Drops the trailing '&' left by the loop; with six keys the buffer is never empty
            // here.
            content.deleteCharAt(content.length() - 1);
            String sign = Rsa1.sign(content.toString(), AnFanPaySDK
                    .getInstance().getCPInfo().getAppKey());
            // The signature goes into the unsorted map after signing, so the sign entry is not
            // part of the signed content.
            m.put("sign", sign);

            // The network call runs off the UI thread, and its result comes back through handler
            // as a Message.
            new Thread(new Runnable() {
                public void run() {
                    ZenvonoServerAPI.HeepayCard(handler, m);
                }
            }).start();

        }
    }

    @Override
    public String getAnfanTitle() {
        return "返回";
    }

    @Override
    public View onCreateView() {
        // The caller must pass an OrderInfo under "orderInfo"; its order id is sent as sn.
        mOrderInfo = getIntent().getParcelableExtra("orderInfo");
        View mainView = inflateViewByXML("anfan_pay_phone_card");
        prodia = new ProgressDialog(this);
        prodia.setMessage("加载中...");
        // These defaults match the first spinner item and the first grid cell, so paying without
        // touching either sends the type at index 0 and the first face value.
        mSelectedCardType = mCardtypes[0];
        mSelectedCardAmount = mCardAmount[0];
        mBtnPay = (Button) findViewByName(mainView,
                "anfan_recharge_shouji_paybtn");

        cardnum = (EditText) findViewByName(mainView,
                "anfan_recharge_shouji_num");
        cardpwd = (EditText) findViewByName(mainView,
                "anfan_recharge_shouji_pass");
        mSpinner = (Spinner) findViewByName(mainView,
                "anfan_recharge_shouji_spinner");
        // The spinner listener refers to mGridView, which is assigned only after this call; it is
        // read when a selection event fires.
        initSpinner();
        mGridView = (GridView) findViewByName(mainView,
                "anfan_recharge_shouji__gv");

        mAmountAdapter = new AmountChooseAdapter();
        mGridView.setAdapter(mAmountAdapter);
        mGridView.requestFocus();

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("ShowToast")
            public void onItemClick(AdapterView<?> parent, View view, int positon,
                                    long id) {
                // Saves the old position before overwriting it, then clears that cell's image and
                // marks the tapped cell's image, which moves the highlight.
                mPreClickedItemPos = mCurrentSeletecdPos;
                mCurrentSeletecdPos = positon;
                mSelectedCardAmount = mCardAmount[positon];

                RelativeLayout child = (RelativeLayout) mGridView.getChildAt(mPreClickedItemPos);
                child.getChildAt(0).setSelected(false);
                RelativeLayout childView = (RelativeLayout) view;

                ImageView v = (ImageView) childView.getChildAt(0);
                v.setSelected(true);

            }
        });

        mBtnPay.setOnClickListener(this);
        return mainView;
    }

    /**
     * Created as a field while the activity is constructed, so it handles messages on that
     * thread's looper. The reply text arrives under the "data" key of the message bundle.
     */
    private class MyHandler extends Handler {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String s = msg.getData().getString("data");
            prodia.dismiss();
            switch (msg.what) {
                case ZenvonoServerAPI.HEEPAY_RET_SUCCESS:
                    Toast.makeText(AnFanPayByPhoneCard.this, "支付已提交，请等待。。。",
                            Toast.LENGTH_LONG).show();
                    // On success it returns RESULT_OK with pay_result=success to the caller and
                    // closes the screen.
                    setResult(Activity.RESULT_OK,
                            new Intent().putExtra("pay_result", "success"));
                    finish();

                    break;
                case ZenvonoServerAPI.REFUSE_SERVER:
                    Toast.makeText(AnFanPayByPhoneCard.this, "拒绝服务:" + s,
                            Toast.LENGTH_LONG).show();
                    break;
                // Any other code shows both the numeric code and the server text.
                default:
                    Toast.makeText(AnFanPayByPhoneCard.this,
                            "提交失败:" + msg.what + "     " + s, Toast.LENGTH_LONG)
                            .show();
                    break;
            }

        }
    }

    /**
     * Holds one cell per face value; getItem and getItemId simply return the position.
     */
    private class AmountChooseAdapter extends BaseAdapter {

        public AmountChooseAdapter() {
        }

        @Override
        public int getCount() {
            return mCardAmount.length;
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
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            if (convertView == null) {
                // Get layout for grid item
                convertView = inflateViewByXML("anfan_pay_game_card_item");
            }
            TextView tv = (TextView) findViewByName(convertView,
                    "anfan_recharge_item_tv");
            ImageView iv = (ImageView) findViewByName(convertView,
                    "anfan_recharge_item_iv");
            // Position 0 is marked selected when it is drawn, which gives the initial highlight
            // that mCurrentSeletecdPos = 0 assumes.
            if (position == 0)
                iv.setSelected(true);
            tv.setText(mCardAmount[position] + "元");
            return convertView;
        }
    }
}
