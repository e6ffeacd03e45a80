/*
 * Reports game events (activation, registration, login, role creation, level, charge request and
 * success, purchase) to a data service. Configuration lives in static PDCommon fields set by
 * initSDK. Each event method fills a Bundle with its own fields, lets createParam add the signed
 * common fields, and hands it to PDCommon.send under an action name. initSDK must run before any
 * event so that the context, site, key and aid are in place, and it also schedules a later resend
 * of rows cached in the local database.
 */
package com.jaldavex.play800data;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Play800Data {

	private final String TAG="Play800Data";
	private Context context;
	/**
	 * Shared instance created lazily by getInstance; the public constructor can still make
	 * separate instances.
	 */
	private static Play800Data play800Data;
	private String serveName = "0";
	private Handler handler;

	/**
	 * 构建一个Play800Data实例
	 */

	public Play800Data() {
	}

	/**
	 * 获得一个Play800Data对象
	 */
	public synchronized static Play800Data getInstance() {
		if (play800Data == null) {
			play800Data = new Play800Data();
		}
		return play800Data;
	}

	/**
	 * 设置应用的appSite,appKey和appAid
	 * 
	 * @param context
	 */
	public void initSDK(Context context,String appSite,String appKey,String appAid) {
		this.context = context;
		if (appSite == null || appKey == null) {
			LogUtil.d(TAG, "获取AppKey, AppSite失败");
		}
		PDCommon.appSite = appSite;
		PDCommon.appKey = appKey;
		PDCommon.appAid = appAid.replace("A", "");
		
		final DBHelper dbHelper = new DBHelper(context);
		if (dbHelper.numberOfRows()>0) {
			handler = new Handler();
			handler.postDelayed(new Runnable(){
				@Override
				public void run() {
					execSendCacheData(dbHelper);
				}
				
			}, 1000*60*5);
		}
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * 发送缓存数据
	 * 
	 * @param dbHelper
	 */
	private void execSendCacheData(DBHelper dbHelper) {
		if (dbHelper.isOverMax()) {// 判断数据是否超过上限,如果超过则直接删除数据库
			dbHelper.deleteTable();
			return;
		}

		ArrayList<PDParamModel> list = dbHelper.getAllData();
		Iterator<PDParamModel> iterator = list.iterator();
		while (iterator.hasNext()) {
			PDParamModel p = iterator.next();

			PDSendUtil sendUtil = new PDSendUtil(p.getId(), p.getUrl(), p.getParam());
			sendUtil.sendDataToServer();
		}
	}
	


	/**
	 * Changes the sid value stamped on every later event and returns the shared instance for
	 * chaining.
	 */
	public Play800Data setServer(String serverName) {
		serveName = serverName;
		return play800Data;
	}

	/**
	 * 组装基本参数bundle
	 * 
	 * @param bundle
	 * @return
	 */
	private Bundle createParam(Bundle bundle) {
		PDCommon com = new PDCommon();
		String appid = PDCommon.appSite;
		String vTime = com.getCurrentTime();
		String sign = PDMD5.toMD5(appid + vTime + PDCommon.appKey);

		bundle.putString("sign", sign);
		bundle.putString("site", appid);
		bundle.putString("aid", PDCommon.appAid);
		bundle.putString("uuid", com.getUUID(context));
		bundle.putString("model", com.getModel());
		bundle.putString("vtime", vTime);
		bundle.putString("sid", serveName);

		return bundle;
	}

	/**
	 * 组装客户端基本参数bundle
	 * 
	 * @return
	 */
	private Bundle getClientInfo() {
		PDCommon com = new PDCommon();
		String ve = "1.2.0";
		String os = com.getOS();
		String imei = com.getImei(context);
		String imsi = com.getImsi(context);
		String mac = com.getMacAddress(context);
		String net = com.getNetworkType(context);
		String model = com.getModel();

		JSONObject jo = new JSONObject();
		try {
			jo.put("ve", ve);
			jo.put("os", os);
			jo.put("imei", imei);
			jo.put("imsi", imsi);
			jo.put("mac", mac);
			jo.put("net", net);
			jo.put("model", model);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String client = jo.toString();
		Bundle bundle = new Bundle();
		bundle.putString("client", client);
		return bundle;
	}

	/**
	 * 激活接口
	 */
	public void onActivate() {
		Bundle bundle = getClientInfo();
		PDCommon.send("record_activate", createParam(bundle));
	}

	/**
	 * 声明account用户进行注册
	 * 
	 * @param account
	 */
	public void onReg(String account) {
		Bundle bundle = new Bundle();
		bundle.putString("uid", account);
		PDCommon.send("reg", createParam(bundle));
	}

	/**
	 * 声明account用户已经登录了游戏
	 * 
	 * @param account
	 */
	public void onLogin(String account) {
		Bundle bundle = new Bundle();
		bundle.putString("uid", account);
		PDCommon.send("login", createParam(bundle));
	}

	/**
	 * 角色创建
	 * 
	 * @param uid
	 * @param roleName
	 */
	public void onCreateRole(String uid, String roleName) {
		Bundle bundle = new Bundle();
		bundle.putString("uid", uid);
		bundle.putString("rolename", roleName);
		PDCommon.send("createrole", createParam(bundle));
	}
	/**
	 * 角色升级
	 * 
	 * @param account
	 * @param level
	 */
	public void onLevel(String account, int level){
		Bundle bundle = new Bundle();
		bundle.putString("uid", account);
		bundle.putInt("level", level);
		PDCommon.send("level", createParam(bundle));
	}

	/**
	 * 声明account用户发起了一个Order为orderid，金额为money的交易
	 * 
	 * @param account
	 * @param orderid
	 * @param type
	 * @param money
	 */
	public void onChargeRequest(String account, String orderid,String type ,int money) {
		Bundle bundle = new Bundle();
		bundle.putString("orderid", orderid);
		bundle.putString("type", type);
		bundle.putInt("money", money);
		bundle.putString("uid", account);
		PDCommon.send("chargeRequest", createParam(bundle));
	}

	/**
	 * 交易成功
	 * 
	 * @param orderid
	 */
	public void onChargeSuccess(String orderid) {
		// Only the order id and the common fields are sent; the user id is not repeated here.
		Bundle bundle = new Bundle();
		bundle.putString("orderid", orderid);
		PDCommon.send("chargesuccess", createParam(bundle));
	}

	/**
	 * 消费
	 * 
	 * @param account
	 * @param item
	 * @param number
	 * @param price
	 * @param level
	 */
	public void onPurchase(String account,String item, int number, int price,int level) {
		Bundle bundle = new Bundle();
		bundle.putString("item", item);
		bundle.putString("uid", account);
		bundle.putInt("number", number);
		bundle.putInt("price", price);
		bundle.putInt("level", level);
		PDCommon.send("purchase", createParam(bundle));
	}
}
