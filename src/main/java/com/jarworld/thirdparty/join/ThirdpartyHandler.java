package com.jarworld.thirdparty.join;

/** The game's side that takes requests: GameActivity. */
public interface ThirdpartyHandler {

	void handlePlatformRequest(int platform, int request, String data);

	void handleOpenURL(String data);

	void sendMessage(int message);
}
