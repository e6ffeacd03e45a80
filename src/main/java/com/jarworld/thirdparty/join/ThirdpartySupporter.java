package com.jarworld.thirdparty.join;

/** The channel supporter the game talks to; the one created last is registered here with the game's helper. */
public abstract class ThirdpartySupporter {

	private static ThirdpartySupporter supporter;
	private static ThirdpartyHelper thirdpartyHelper;

	public static ThirdpartySupporter getSupporter() {
		return supporter;
	}

	public static ThirdpartyHelper getThirdpartyHelper() {
		return thirdpartyHelper;
	}

	protected static void register(ThirdpartySupporter s, ThirdpartyHelper helper) {
		supporter = s;
		thirdpartyHelper = helper;
	}

	public abstract void resume();

	public abstract void pause();

	public abstract void destroy();

	public abstract void handlePlatformRequest(int platform, int request, String data);
}
