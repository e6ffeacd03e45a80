/*
 * Shows a fixed help page in the base web view and exposes an object named myjavascript to the
 * page's scripts; when the page calls call(phone), the dialer opens with that number filled in.
 */
package com.zenvono.pay.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class AnFanPayByRenGong extends BaseWebActivity {
	private String url;
	protected static final String TAG = "AnFanPayByRenGong";

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public String getAnfanTitle() {
		return "返回";
	}

	@Override
	public View onCreateView() {
		WebView web = (WebView) super.onCreateView();
		url = "http://www.pay-portal.example/about/paycustom.html";
		web.addJavascriptInterface(new MyJavaScript(), "myjavascript");
		return web;
	}

	@Override
	public void loadUrl(WebView webView) {
		webView.loadUrl(url);
	}
	private class MyJavaScript {
		@JavascriptInterface
		public void call(String phone) {
			// ACTION_DIAL only fills in the dialer; the user still has to place the call.
			Intent intent = new Intent(Intent.ACTION_DIAL,Uri.fromParts("tel", phone, null));  
			startActivity(intent);  
		}
	}
}
