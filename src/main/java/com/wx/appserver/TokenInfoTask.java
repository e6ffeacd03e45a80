/*
 * Exchanges an authorization code for a token. doRequest signs the request with the site and key
 * from the app's meta-data, posts it through SdkHttpTask, and reports the parsed TokenInfo to the
 * InfoListener, or null when the request is cancelled. One task per instance is held in
 * sSdkHttpTask, so a new request or doCancel can cancel the one in flight.
 */
package com.wx.appserver;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.wx.common.SdkHttpListener;
import com.wx.common.SdkHttpTask;
import com.wx.platform.utils.MD5Utils;
import com.wx.platform.utils.WXlog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class TokenInfoTask {
	private static final String TAG = "TokenInfoTask";

	public TokenInfoTask() {
	}

	public static TokenInfoTask newInstance() {
		return new TokenInfoTask();
	}

	/**
	 * 读取应用 meta-data 中的配置参数.
	 */
	public Bundle getParamBundle(Activity activity) {
		Bundle bundle = null;
		try {
			ApplicationInfo appinfo = activity.getPackageManager()
					.getApplicationInfo(activity.getPackageName(),
							PackageManager.GET_META_DATA);
			bundle = appinfo.metaData;
		} catch (Exception e) {
			WXlog.i(TAG, "未获取到配置参数");
		}
		return bundle;
	}
	/**
	 * 请求时间（秒）
	 */
	public static long makeTimeStamp() {
		// Whole seconds since the epoch; for example, 1234567 ms gives 1234.
		return System.currentTimeMillis() / 1000;
	}
	private SdkHttpTask sSdkHttpTask;
	public void doRequest(Context context, String authorizationCode,
			final InfoListener listener, List<NameValuePair> arParams,
			String url) {
		long time = makeTimeStamp();
		
		
		Bundle bundle = getParamBundle((Activity)context);
		// The sign input is site, time and key joined with no separators; it is hashed and
		// lower-cased below.
		String s = bundle.getString("play800_site") + time + bundle.getString("play800_key");
		// The query is appended directly, so url must already end with '?' or '&'.
		url = url + "site=" + bundle.getString("play800_site") + "&" +
					"sign=" + MD5Utils.MD5(s).toLowerCase() + "&" +
					"time=" + time;
		
		NameValuePair code = new NameValuePair(){

			@Override
			public String getName() {
				return "code";
			}

			@Override
			public String getValue() {
				return authorizationCode;
			}
			
		};
		ArrayList<NameValuePair> lst = new ArrayList<NameValuePair>();
		lst.add(code);

		// Any earlier request from this instance is cancelled before a new one starts.
		if (sSdkHttpTask != null) {
			sSdkHttpTask.cancel(true);
		}
		sSdkHttpTask = new SdkHttpTask(context);

		sSdkHttpTask.doPost(new SdkHttpListener() {
		

			@Override
			public void onResponse(String response) {
				TokenInfo tokeninfo = TokenInfo.parseJson(response);
				listener.onGotTokenInfo(tokeninfo);
				// Clearing the field makes doCancel return false once the request has finished.
				sSdkHttpTask = null;				
			}

			@Override
			public void onCancelled() {
				listener.onGotTokenInfo(null);
				sSdkHttpTask = null;
			}			
						
		}, ((arParams == null) ? lst : arParams), url);
	}

	public boolean doCancel() {
		if (sSdkHttpTask != null) {
			return sSdkHttpTask.cancel(true);
		} else {
			return false;
		}
	}

}
