/*
 * Singleton that converts a charge amount into the unit each payment channel expects.
 */
package com.wx.platform.utils;

import android.app.Activity;

//充值渠道对金额的处理

public class WX_Amount_money_Manage {
	private static WX_Amount_money_Manage instans = null;

	private WX_Amount_money_Manage() {
	}

	public static WX_Amount_money_Manage getInstans(Activity acitivity) {
		if (instans == null) {
			synchronized (WX_Amount_money_Manage.class) {
				if (instans == null)
					instans = new WX_Amount_money_Manage();
			}
		}
		return instans;
	}
	// 360充值渠道对金额的处理；
	//参数：需要充值的金额
	
	public int QihooMoney(int money){
		return money;
	}
	
	// UC充值渠道对金额的处理；
	//参数：需要充值的金额
	//返回值：充值金额单位：元

	public int UCMoney(int money){
		// Integer division by 100 drops the remainder: 1999 becomes 19, and 99 becomes 0.
		int moneys=money/100;
		return moneys;
	}
}
