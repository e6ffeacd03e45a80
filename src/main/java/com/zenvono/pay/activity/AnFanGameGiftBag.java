/*
 * Gives the shared web-activity base the title for the game gift bag screen.
 */
package com.zenvono.pay.activity;

import android.webkit.WebView;

public class AnFanGameGiftBag extends BaseWebActivity {

	@Override
	public void loadUrl(WebView webView) {
	}

	@Override
	public String getAnfanTitle() {
		return "游戏礼包";
	}
}
