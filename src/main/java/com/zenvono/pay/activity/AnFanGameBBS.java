/*
 * Web-view screen for the game forum; loadUrl points the supplied WebView at a fixed forum
 * address.
 */
package com.zenvono.pay.activity;

import android.webkit.WebView;

public class AnFanGameBBS extends BaseWebActivity {
	static final String URL = "http://bbs.gameportal.example";

	@Override
	public void loadUrl(WebView webView) {
		webView.loadUrl(URL);
	}

	@Override
	public String getAnfanTitle() {
		return "游戏论坛";
	}
}
