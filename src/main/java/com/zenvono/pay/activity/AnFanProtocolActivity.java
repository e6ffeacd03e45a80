/*
 * Shows the user agreement in a full-screen WebView loaded from a fixed remote page, with no title
 * bar, a transparent background, zoom off and JavaScript on.
 */
package com.zenvono.pay.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zenvono.pay.utils.AnFanResourceUtil;

/**
 * 
 * @类名 AnFanProtocolActivity  用户使用协议
 *
 */
public class AnFanProtocolActivity extends Activity {

	WebView wv;
	int w;
	
	final String mimetype = "text/html";
	final String encoding = "utf-8";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除顶部标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Android requires requestWindowFeature before setContentView, so the title bar is removed
		// first.
		this.setContentView(AnFanResourceUtil.getLayoutId(this,
				"anfan_protocol"));

		// 实例化WebView对象
		wv = findViewById(AnFanResourceUtil.getId(this,
				"anfan_protocol_wv"));
		
		// 0 is a fully transparent colour, so the layout behind shows through.
		wv.setBackgroundColor(0); // 设置背景色
		WebSettings webSettings = wv.getSettings();

		// The page's form data and passwords are not stored.
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);

		// 使用loadUrl()方法载入网页
		wv.loadUrl("http://www.paysdk.example/about/notice.html");

	}
}
