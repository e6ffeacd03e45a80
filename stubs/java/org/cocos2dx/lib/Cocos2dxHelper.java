// Stand-in for the Cocos2d-x engine's helper (org.cocos2dx.lib): the game side of platform answers, and device facts.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxHelper {

	/** Every answer the game received: {platform, text, int}. */
	public static final List<Object[]> responses = Collections.synchronizedList(new ArrayList<Object[]>());

	private static Context sContext;

	/**
	 * In this stub, init only keeps the activity as the context that SystemInfoHelper reads, while
	 * the Cocos2d-x engine's init also sets up its asset manager, sound and native paths.
	 */
	static void init(Activity activity) {
		sContext = activity;
	}

	public static void handlePlatformResponse(int platform, String text, int value) {
		System.out.println("game <- platform=" + platform + " text=" + text + " int=" + value);
		responses.add(new Object[] { platform, text, value });
	}

	public static class SystemInfoHelper {

		public static String getApplicationName() {
			return sContext.getApplicationInfo().loadLabel(sContext.getPackageManager()).toString();
		}

		public static String getDisplayMetrics() {
			DisplayMetrics dm = sContext.getResources().getDisplayMetrics();
			return dm.widthPixels + "*" + dm.heightPixels;
		}

		public static String getIMEI() {
			try {
				String id = ((TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
				return id == null ? "" : id;
			} catch (Exception e) {
				return "";
			}
		}

		/** {device model, app version name, Android release}. */
		public static String[] getVersion() {
			String app = "";
			try {
				PackageInfo pi = sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0);
				app = pi.versionName;
			} catch (Exception e) {
			}
			return new String[] { Build.MODEL, app, Build.VERSION.RELEASE };
		}
	}
}
