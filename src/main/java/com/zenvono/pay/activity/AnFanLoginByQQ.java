/*
 * Web screen without the shared title bar that opens a third-party OAuth authorization page asking
 * for a token. The title is hidden before the base class builds the view, and Back finishes the
 * activity.
 */
package com.zenvono.pay.activity;

import android.view.View;
import android.webkit.WebView;

public class AnFanLoginByQQ extends BaseWebActivity {
	static final String URL = "https://graph.qq.com/oauth2.0/authorize?response_type=token&client_id=YOUR_QQ_APP_ID&redirect_uri=http://open.z.qq.com/moc2/success.jsp&scope=get_user_info&display=mobile";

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
