package com.wx.platform.base;

/**
 * 游戏SDK初始化返回值标识
 *
 */
public final class WXInitReturnCode {

	//验证成功，sdk可以继续使用 。
	public static final int WX_FLAG_NORMAL = 1;

	// 异常关闭，sdk不能使用
	public static final int WX_FLAG_FORCE_CLOSE = 2;
}
