/*
 * Hosts a single WebView with JavaScript on and caching off, and lets subclasses decide what it
 * loads. The view is built in onCreateView, and onCreate then passes it to the subclass's loadUrl,
 * so onCreateView must already have run by the end of super.onCreate. Links load inside the same
 * view. A cancelable progress dialog shows while each page loads. Back walks the page history
 * before it closes the screen.
 */
package com.zenvono.pay.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvono.pay.utils.LogUtil;

public abstract class BaseWebActivity extends BaseActivity {
    protected static final String TAG = null;
    /**
     * Set by onCreateView and null until then; loadUrl, the page callbacks and onBackPressed all
     * act on this one instance.
     */
    WebView mWebView;
    /**
     * Created on the first page start and reused for later loads, so only one dialog exists per
     * screen.
     */
    private ProgressDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadUrl(mWebView);
    }


    /**
     * Called once from onCreate with the view built by onCreateView; subclasses start loading
     * their content here.
     */
    public abstract void loadUrl(WebView webView);

    @Override
    public View onCreateView() {
        mWebView = new WebView(this);

        //设置支持JavaScript
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置Web视图
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the url in this view and returning true keeps the navigation inside the
                // screen rather than handing the link off elsewhere.
                mWebView.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtil.e(TAG, "页面加载完成");
                dialog.dismiss();

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtil.e(TAG, "页面加载开始");
                if (dialog == null) {
                    // The dialog is indeterminate and cancelable, so the user can close it with
                    // Back while the page is still loading.
                    dialog = ProgressDialog.show(BaseWebActivity.this, null, "页面加载中，请稍后..", true, true);
                    dialog.setCancelable(true);

                } else {
                    dialog.show();
                }
            }

        });
        return mWebView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }


    @Override
    public void onBackPressed() {
        // Back steps through the page history first; the screen closes only when there is no
        // history or the view is not visible.
        if (mWebView.getVisibility() == View.VISIBLE && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }
}
