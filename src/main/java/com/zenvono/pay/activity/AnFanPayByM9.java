/*
 * Shows a payment page in a web view using the intent's "url" extra. Back steps through the page
 * history before the screen closes.
 */
package com.zenvono.pay.activity;

import android.view.View;
import android.webkit.WebView;

public class AnFanPayByM9 extends BaseWebActivity {
	private String url;
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public String getAnfanTitle() {
		return "返回";
	}
	
	@Override
	public void loadUrl(WebView webView) {
		url = getIntent().getStringExtra("url");
		webView.loadUrl(url);
	}
	@Override
	public void onBackPressed() {
		if(mWebView.getVisibility() == View.VISIBLE && mWebView.canGoBack())
			mWebView.goBack();
		else finish();
	}
}
