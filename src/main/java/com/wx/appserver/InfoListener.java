package com.wx.appserver;

/**
 * Callbacks for the token and order requests, called from SdkHttpTask listeners.
 */
public interface InfoListener {

	/**
	 * 接收到AppServer发放的Token结果事件.
	 * 
	 * @param tokeninfo
	 *            如果请求被取消，那么返回的tokeninfo为null.
	 */
	abstract void onGotTokenInfo(TokenInfo tokeninfo);

	/**
	 * 接收到下单结果事件.
	 * 
	 * @param orderInfo
	 *            服务器返回的订单信息.
	 */
	abstract void onGotOraderInfo(String orderInfo);
}
