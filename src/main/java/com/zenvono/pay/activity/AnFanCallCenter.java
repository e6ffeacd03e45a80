/*
 * Web-view screen titled as the customer service center; its loadUrl hook opens a fixed
 * service-list page.
 */
package com.zenvono.pay.activity;

import android.webkit.WebView;

public class AnFanCallCenter extends BaseWebActivity {
	static final String URL = "http://m.gameportal.example/index.php?m=content&c=index&a=servicelists&catid=574";

	@Override
	public void loadUrl(WebView webView) {
		webView.loadUrl(URL);
	}

	@Override
	public String getAnfanTitle() {
		return "客服中心";
	}
}
