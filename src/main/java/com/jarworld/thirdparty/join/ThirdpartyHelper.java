package com.jarworld.thirdparty.join;

/** The game's side that takes answers and gives device facts: GameActivity. */
public interface ThirdpartyHelper {

	void showExitDialog();

	void thirdpartyPlatformResponse(int platform, String pText, int pInt);

	String getApplicationName();

	String getDisplayMetrics();

	String getIMEI();

	String[] getVersion();
}
