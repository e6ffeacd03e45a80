package com.wx.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.wx.platform.utils.MD5Utils;

/**
 * The configuration of the channel layer: manifest meta-data, the signed query of the app server's
 * URLs, and where those URLs go.
 */
public class WXConfig {

	/** The application's meta-data; null when it cannot be read. */
	public static Bundle getParamBundle(Context context) {
		try {
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * "site=..&sign=..&time=..": the play800 site, the lowercase MD5 of site, time (seconds) and
	 * key joined, and that time.
	 */
	public static String getParameter(Context context) {
		Bundle bundle = getParamBundle(context);
		String site = bundle == null ? null : String.valueOf(bundle.get("play800_site"));
		String key = bundle == null ? null : String.valueOf(bundle.get("play800_key"));
		long time = System.currentTimeMillis() / 1000;
		return "site=" + site + "&sign=" + MD5Utils.MD5(site + time + key).toLowerCase() + "&time=" + time;
	}

	/**
	 * The url with its "scheme://host[:port]" replaced by the system property wx.server when that
	 * is set; else the url as given.
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty("wx.server");
		if (url == null || server == null || server.isEmpty()) {
			return url;
		}
		return url.replaceFirst("^[A-Za-z][A-Za-z0-9+.-]*://[^/?#]*", server);
	}
}
