/*
 * Sends a create-order request. CreateOrader turns a WX_Pay_OraderInfo, the TokenInfo, the app's
 * meta-data and a channel into sixteen name/value pairs. doRequest then posts them to a fixed
 * endpoint with WXConfig's parameters appended. The raw response string goes to
 * InfoListener.onGotOraderInfo, or null if the request is cancelled. Only one request per instance
 * is in flight, because starting another cancels the previous one through the task field.
 */
package com.wx.appserver;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.wx.common.SdkHttpListener;
import com.wx.common.SdkHttpTask;
import com.wx.common.WXConfig;
import com.wx.platform.utils.WXlog;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class WX_Qihoo_Create_Order {
	private static final String TAG = "WX_Qihoo_Create_Order";
	/**
	 * Holds the request in flight; it is cleared when that request responds or is cancelled.
	 */
	private SdkHttpTask QihooSdkHttpTask;
	private Activity activity;

	public WX_Qihoo_Create_Order(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Returns the application's meta-data Bundle, or null when the package lookup throws or the
	 * app declares none.
	 */
	public Bundle getParamBundle() {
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

	public void CreateOrader(final WX_Pay_OraderInfo info,
			final TokenInfo tokeninfo, final InfoListener listener,
			final String channel) {
		// Read once here; the aid pair reads play800_aid from it when its value is requested.
		final Bundle bundle = getParamBundle();
		ArrayList<NameValuePair> arParams = new ArrayList<NameValuePair>();
		// Each pair computes its value inside getValue, so fields are read from info when the
		// request reads them, not when the list is built. toString yields "name=value" for the log
		// line below.
		arParams.add(new NameValuePair() {

			@Override
			public String getName() {
				return "cpid";
			}

			@Override
			public String getValue() {
				// An empty or null field is sent as a single space rather than an empty value; the
				// other info pairs follow the same rule.
				return TextUtils.isEmpty(info.getCPid()) ? " "
						: info.getCPid();
			}

			@Override
			public String toString() {
				return getName() + "=" + getValue();
			}

		});

		arParams.add(new NameValuePair() {
			@Override
			public String getName() {
				return "username";
			}

			@Override
			public String getValue() {

				return (TextUtils.isEmpty(info.getUsername())) ? " " : info.getUsername();
			}

			@Override
			public String toString() {
				return getName() + "=" + getValue();
			}

		});
		arParams.add(new NameValuePair() {
			@Override
			public String getName() {
				return "orderId";
			}

			@Override
			public String getValue() {

				return (TextUtils.isEmpty(info.getOrderId())) ? " " : info.getOrderId();
			}

			@Override
			public String toString() {
				return getName() + "=" + getValue();
			}

		});
		arParams.add(new NameValuePair() {
			@Override
			public String getName() {
				return "serverId";
			}

			@Override
			public String getValue() {

				return (TextUtils.isEmpty(info.getServerId())) ? " " : info.getServerId();
			}

			@Override
			public String toString() {
				return getName() + "=" + getValue();
			}

		});
		arParams.add(new NameValuePair() {
			@Override
			public String getName() {
				return "extraInfo";
			}

			@Override
			public String getValue() {

				return (TextUtils.isEmpty(info.getExtraInfo())) ? " " : info.getExtraInfo();
			}

			@Override
			public String toString() {
				return getName() + "=" + getValue();
			}

		});
		arParams.add(new NameValuePair() {
			@Override
			public String getName() {
				return "roleId";
			}

			@Override
			public String getValue() {

				return (TextUtils.isEmpty(info.getRoleId())) ? " " : info.getRoleId();
			}

			@Override
			public String toString() {
				return getName() + "=" + getValue();
			}

		});
		arParams.add(new NameValuePair() {
			@Override
			public String getName() {
				return "roleName";
			}

			@Override
			public String getValue() {

				return (TextUtils.isEmpty(info.getRoleName())) ? " " : info.getRoleName();
			}

			@Override
			public String toString() {
				return getName() + "=" + getValue();
			}

		});
		arParams.add(new NameValuePair() {
			@Override
			public String getName() {
				return "grade";
			}

			@Override
			public String getValue() {

				return (TextUtils.isEmpty(info.getGrade())) ? " " : info.getGrade();
			}

			@Override
			public String toString() {
				return getName() + "=" + getValue();
			}

		});
		arParams.add(new NameValuePair() {
			@Override
			public String getName() {
				return "amount";
			}

			@Override
			public String getValue() {

				return (TextUtils.isEmpty(info.getAmount())) ? " " : info.getAmount();
			}

			@Override
			public String toString() {
				return getName() + "=" + getValue();
			}

		});
		arParams.add(new NameValuePair() {
			@Override
			public String getName() {
				return "subject";
			}

			@Override
			public String getValue() {

				return (TextUtils.isEmpty(info.getSubject())) ? " " : info.getSubject();
			}

			@Override
			public String toString() {
				return getName() + "=" + getValue();
			}

		});
		arParams.add(new NameValuePair() {
			@Override
			public String getName() {
				return "desc";
			}

			@Override
			public String getValue() {

				return (TextUtils.isEmpty(info.getDesc())) ? " " : info.getDesc();
			}

			@Override
			public String toString() {
				return getName() + "=" + getValue();
			}

		});
		arParams.add(new NameValuePair() {
			@Override
			public String getName() {
				return "productDesc";
			}

			@Override
			public String getValue() {

				return (TextUtils.isEmpty(info.getProductDesc())) ? " " : info.getProductDesc();
			}

			@Override
			public String toString() {
				return getName() + "=" + getValue();
			}

		});
		arParams.add(new NameValuePair() {
			@Override
			public String getName() {
				return "productName";
			}

			@Override
			public String getValue() {

				return (TextUtils.isEmpty(info.getProductName())) ? " " : info.getProductName();
			}

			@Override
			public String toString() {
				return getName() + "=" + getValue();
			}

		});
		arParams.add(new NameValuePair() {
			@Override
			public String getName() {
				return "uid";
			}

			@Override
			public String getValue() {

				// Sends the fixed "Tmpuser" when productDesc is non-empty and the token's id
				// otherwise; for example, productDesc "gem pack" sends uid=Tmpuser.
				return (!TextUtils.isEmpty(info.getProductDesc())) ? "Tmpuser"
						: tokeninfo.getId();
			}

			@Override
			public String toString() {
				return getName() + "=" + getValue();
			}

		});
		arParams.add(new NameValuePair() {
			@Override
			public String getName() {
				return "aid";
			}

			@Override
			public String getValue() {

				// Every "A" is removed from the configured id, so "A123" becomes "123"; a missing
				// or empty value sends "".
				String result = bundle.getString("play800_aid");
				if (TextUtils.isEmpty(result)) {
					result = "";
				} else {
					result = result.replace("A", "");
				}
				return result;
			}

			@Override
			public String toString() {
				return getName() + "=" + getValue();
			}

		});

		arParams.add(new NameValuePair() {
			@Override
			public String getName() {
				return "channel";
			}

			@Override
			public String getValue() {

				// Passed through unchanged, unlike the other pairs, so a null or empty channel is
				// sent as it stands.
				return channel;
			}

			@Override
			public String toString() {
				return getName() + "=" + getValue();
			}

		});
		// Prints the list through each pair's toString, e.g. [cpid=..., username=..., ...].
		System.out.println(arParams);
		doRequest(listener, arParams);
	}

	public void doRequest(final InfoListener listener,
			ArrayList<NameValuePair> arParams) {

		getParamBundle();
		// The endpoint is fixed; WXConfig.getParameter supplies the query after the '?'.
		String url = "https://www.gamesdk.example/sdk/createorder?";
		url = url + WXConfig.getParameter(activity);
		// The previous order request is cancelled before the field is replaced.
		if (QihooSdkHttpTask != null) {
			QihooSdkHttpTask.cancel(true);
		}
		// Each request gets a fresh SdkHttpTask bound to the activity.
		QihooSdkHttpTask = new SdkHttpTask(activity);

		QihooSdkHttpTask.doPost(new SdkHttpListener() {

			@Override
			public void onResponse(String response) {
				// The response is passed on unparsed; the listener decides how to read it.
				listener.onGotOraderInfo(response);
				QihooSdkHttpTask = null;
			}

			@Override
			public void onCancelled() {
				// A null result tells the listener that the request was cancelled.
				listener.onGotOraderInfo(null);
				QihooSdkHttpTask = null;
			}

		}, arParams, url);
	}

}
