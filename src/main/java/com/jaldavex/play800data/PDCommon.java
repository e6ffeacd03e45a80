package com.jaldavex.play800data;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.zenvono.listview.HttpUtil;

import java.net.URLEncoder;
import java.util.UUID;

/** App keys, device facts and the transport of the analytics events. */
public class PDCommon {
	public static String appSite;
	public static String appKey;
	public static String appAid;
	/** Each event is posted to this url followed by its action, e.g. .../analytics/login. */
	static final String URL = "http://data.analytics.example/analytics/";
	private static final String TAG = "PDCommon";

	/** Seconds since the epoch. */
	public String getCurrentTime() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/** A random id made on the first call and kept in the app's preferences. */
	public String getUUID(Context context) {
		SharedPreferences sp = context.getSharedPreferences("play800data", Context.MODE_PRIVATE);
		String uuid = sp.getString("uuid", null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			sp.edit().putString("uuid", uuid).commit();
		}
		return uuid;
	}

	public String getModel() {
		return Build.MODEL;
	}

	public String getOS() {
		return "android " + Build.VERSION.RELEASE;
	}

	public String getImei(Context context) {
		try {
			return nz(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
		} catch (Exception e) { // newer systems refuse it to apps
			return "";
		}
	}

	public String getImsi(Context context) {
		try {
			return nz(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId());
		} catch (Exception e) {
			return "";
		}
	}

	public String getMacAddress(Context context) {
		try {
			return nz(((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
					.getConnectionInfo().getMacAddress());
		} catch (Exception e) {
			return "";
		}
	}

	/** The active network's type name (e.g. "WIFI", "MOBILE"), or "none". */
	public String getNetworkType(Context context) {
		NetworkInfo ni = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return ni == null ? "none" : nz(ni.getTypeName());
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	/** Posts the bundle as a form on a new thread; when the server does not take it, the event is cached. */
	public static void send(String action, Bundle bundle) {
		final String url = URL + action;
		StringBuilder sb = new StringBuilder();
		try {
			for (String k : bundle.keySet()) {
				if (sb.length() > 0) sb.append('&');
				sb.append(URLEncoder.encode(k, "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(bundle.get(k)), "UTF-8"));
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		final String param = sb.toString();
		final Context context = Play800Data.getInstance().getContext();
		new Thread() {
			@Override
			public void run() {
				if (!post(url, param) && context != null) {
					DBHelper db = new DBHelper(context);
					db.insertData(url, param);
					db.close();
				}
			}
		}.start();
	}

	/** True when the server answered 200 to the form post. */
	static boolean post(String url, String param) {
		try {
			boolean taken = HttpUtil.post(url, param) != null;
			LogUtil.d(TAG, url + (taken ? " -> taken" : " -> refused"));
			return taken;
		} catch (Exception e) {
			LogUtil.d(TAG, url + " failed: " + e);
			return false;
		}
	}
}
