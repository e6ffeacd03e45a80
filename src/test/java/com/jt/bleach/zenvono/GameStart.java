package com.jt.bleach.zenvono;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.wx.platform.base.model.WXBaseInfo;
import com.zenvono.pay.AnFanPaySDK;

import standin.StandInServer;

/**
 * The program's start: GameActivity in its host (Robolectric), with the stand-in servers of stubs/ on 127.0.0.1.
 * Run: mvn -q test -Dtest=GameStart  (what the game receives is printed as "game <- ...").
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

	@Test
	public void start() {
		System.out.println("stand-in servers at " + StandInServer.start());
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("GameActivity started: channel " + game.getString(R.string.channel) + ", platform "
				+ WXBaseInfo.gPlatformId + ", CP app id " + AnFanPaySDK.getInstance().getCPInfo().getAppId());
	}
}
