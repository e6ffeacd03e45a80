/*
 * Bridges a channel SDK's responses back to the game. The constructor picks the channel name and
 * hands this object to a new channel SDK instance. handlePlatformResponse answers code 160 itself
 * with a device-info block and passes every other response on to the registered helper.
 */
package com.bradania.support;

import android.content.Context;
import android.util.Log;

import com.jarworld.support.p8currentsdk.JarWorldSupportp8currentSDK;
import com.jarworld.thirdparty.join.ThirdpartyHandler;
import com.jarworld.thirdparty.join.ThirdpartyHelper;
import com.jarworld.thirdparty.join.ThirdpartyResponse;
import com.jarworld.thirdparty.join.ThirdpartySupporter;

public class ThirdpartyResponseSupporter implements ThirdpartyResponse{

	String channel = "jar-world";

	/**
	 * A non-null args must hold at least one element, because its first entry replaces the default
	 * channel. A null args keeps "jar-world", and the SDK gets an empty array instead of null.
	 */
	public ThirdpartyResponseSupporter(Context context, ThirdpartyHandler thirdpartyHandler, ThirdpartyHelper helper,String[] args) {
		if (args != null) {
			channel = args[0];
		}

		// 创建渠道SDK支持对象
		JarWorldSupportp8currentSDK supporterObject = new JarWorldSupportp8currentSDK();
		supporterObject.create(context, this,thirdpartyHandler,helper,args==null?new String[0]:args);
	
	}
	
	@Override
	public void handlePlatformResponse(int platform, String pText, int pInt) {

		switch (platform) {
		case 160:
			requestPlatformExtras();
			break;
		default:
			if (ThirdpartySupporter.getThirdpartyHelper() != null) {
				ThirdpartySupporter.getThirdpartyHelper().thirdpartyPlatformResponse(platform, pText, pInt);
			}
			break;
		}
	}

	public void requestPlatformExtras() {
		String imei = "";
		String[] versions =  new String[] {"", "", ""};
		String displayMetrics="";
	
		if (ThirdpartySupporter.getThirdpartyHelper() != null) {
			imei = ThirdpartySupporter.getThirdpartyHelper().getIMEI();
			versions = ThirdpartySupporter.getThirdpartyHelper().getVersion();
			displayMetrics = ThirdpartySupporter.getThirdpartyHelper().getDisplayMetrics();
		}
		// Builds eight lines, each ending in CRLF. versions must have at least three entries:
		// index 2 goes before the display metrics and index 1 after. When no helper is registered,
		// the fields stay empty and nothing is sent back.
		String extras = "play800\r\n";
			extras += channel + "\r\n";
			extras += "Android\r\n";
			extras += imei + "\r\n";
			extras += versions[2] + "\r\n";
			extras += displayMetrics + "\r\n";
			extras += versions[1] + "\r\n";
			extras += ("AndroidMacNil") + "\r\n";
			
		
		// Every space becomes "&nbsp;", so a value such as "a b" is sent as "a&nbsp;b".
		extras = extras.replaceAll(" ", "&nbsp;");
		Log.i("extras : ", extras);
		if (ThirdpartySupporter.getThirdpartyHelper() != null) {
			// 将extras参数返回给调用方
			ThirdpartySupporter.getThirdpartyHelper().thirdpartyPlatformResponse(160, extras, 0);
		}
	}
	

}
