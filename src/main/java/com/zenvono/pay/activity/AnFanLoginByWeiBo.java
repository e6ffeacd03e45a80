/*
 * Web screen without the title bar that opens a third-party OAuth authorization request asking for
 * a code. The title is hidden before the base view is built, and Back simply finishes the
 * activity.
 */
package com.zenvono.pay.activity;

import android.view.View;
import android.webkit.WebView;

public class AnFanLoginByWeiBo extends BaseWebActivity {
	static final String URL = "https://api.weibo.com/oauth2/authorize?client_id=YOUR_WEIBO_APP_KEY&redirect_uri=&response_type=code&state=&scope=all";

	@Override
	public void loadUrl(WebView webView) {
		webView.loadUrl(URL);
	}

	@Override
	public String getAnfanTitle() {
		return null;
	}

	@Override
	public View onCreateView() {
		setAnfanTitleVisibility(false);
		return super.onCreateView();
	}

	@Override
	public void onBackPressed() {
		finish();
	}
}
