/*
 * Builds GameActivity once from a cleared AnFanPaySDK and checks what its start leaves behind: the
 * supporter type, the init answer, the helper, the CPInfo fields, the PDCommon settings and
 * TestinAgent.
 */
package com.jt.bleach.zenvono;

import static org.junit.Assert.*;

import com.jaldavex.play800data.PDCommon;
import com.jarworld.support.p8currentsdk.JarWorldSupportp8currentSDK;
import com.jarworld.thirdparty.join.ThirdpartySupporter;
import com.testin.agent.TestinAgent;
import com.zenvono.pay.AnFanPaySDK;
import com.zenvono.pay.entity.CPInfo;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BridgeStartTest {

	/** The start reads the channel, creates the supporter and initialises platform "af" from the manifest (init answer 1). */
	@Test
	public void startInitialisesAfFromManifest() throws Exception {
		StandInServer.start();
		// Without clearing the singleton, a CPInfo from an earlier test could satisfy these
		// checks.
		AnFanPaySDK.sInstance = null;
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		assertTrue(ThirdpartySupporter.getSupporter() instanceof JarWorldSupportp8currentSDK);
		assertNotNull(GameRig.answer(0, 1));
		assertSame(game, ThirdpartySupporter.getThirdpartyHelper());
		CPInfo cp = AnFanPaySDK.getInstance().getCPInfo();
		assertEquals("1001", cp.getAppId());
		// Only the start of the app key is compared.
		assertTrue(cp.getAppKey().startsWith("MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAw"));
		// gameName is read by reflection and should equal the app_name string.
		Field name = CPInfo.class.getDeclaredField("gameName");
		name.setAccessible(true);
		assertEquals(game.getString(R.string.app_name), name.get(cp));
		// PDCommon's static site, key and aid should hold the values the start passed on.
		assertEquals("zenvono", PDCommon.appSite);
		assertEquals("play800_secret_key", PDCommon.appKey);
		assertEquals("8001", PDCommon.appAid);
		assertEquals("YOUR_TESTIN_APP_KEY", TestinAgent.appKey);
		assertSame(game, TestinAgent.started);
	}
}
