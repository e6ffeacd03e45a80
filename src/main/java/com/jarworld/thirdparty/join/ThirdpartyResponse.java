package com.jarworld.thirdparty.join;

/** Where the channel supporter sends every answer for the game. */
public interface ThirdpartyResponse {

	void handlePlatformResponse(int platform, String pText, int pInt);
}
