/*
 * Robolectric tests of the pay-query path. AnFanPaySDK.payQueryService queues an order and starts
 * AnFanPayService, which polls for the order's status. On success the service reports to the app
 * server, analytics and the game through Cocos2dxHelper, then empties the queue and stops itself.
 * openPay, order, until and settle come from the static imports, and the tests set the server's
 * answer through order().status.
 */
package com.zenvono.pay.service;

import static com.jt.bleach.zenvono.GameRig.*;
import static com.zenvono.pay.activity.PayTypeTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import com.zenvono.pay.AnFanPaySDK;
import com.zenvono.pay.ZenvonoServerAPI;
import com.zenvono.pay.activity.AnFanPayType;
import com.zenvono.pay.entity.OrderInfo;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AnalyticsServer;
import standin.AppServer;

@RunWith(RobolectricTestRunner.class)
public class PayQueryServiceTest {

	/**
	 * Queues the same order twice to prove the list keeps it once and only one service start is
	 * asked for. It then builds the service from that intent and runs create and one startCommand
	 * (flags 0, start id 1).
	 */
	private AnFanPayService queue(int status) {
		AnFanPayType pay = openPay("0.00");
		// The status is set before queueing, so the service's first query already sees it.
		order().status = status;
		OrderInfo info = new OrderInfo("G100", "6.50", "60 gems", "60 gems");
		// Ties the game's order G100 to the id of the order whose status the test controls.
		info.setGenerateOrderId(order().id);
		AnFanPaySDK.payQueryService(pay, info);
		AnFanPaySDK.payQueryService(pay, info);
		assertEquals(1, AnFanPaySDK.list.size());
		Intent i = shadowOf(pay).getNextStartedService();
		assertNull(shadowOf(pay).getNextStartedService());
		return Robolectric.buildService(AnFanPayService.class, i).create().startCommand(0, 1).get();
	}

	@Test // a paid order reaches the app server, analytics and the game (pay result 1)
	public void paidOrderReachesGame() {
		AnFanPayService s = queue(ZenvonoServerAPI.ORDER_STATUS_SUCCESS);
		// Waits for a message whose first element is 40, then checks that it carries G100 and pay
		// result 1.
		until(() -> Cocos2dxHelper.responses.stream().anyMatch(r -> r[0].equals(40)));
		assertTrue(Cocos2dxHelper.responses.stream().anyMatch(r -> r[0].equals(40) && "G100".equals(r[1]) && r[2].equals(1)));
		until(() -> AppServer.paid.contains("G100"));
		until(() -> AnalyticsServer.events.stream().anyMatch(e -> "chargesuccess".equals(e.get("action")) && "G100".equals(e.get("orderid"))));
		assertTrue(AnFanPaySDK.list.isEmpty());
		// A delivered order leaves the queue and the service stops itself.
		assertTrue(shadowOf(s).isStoppedBySelf());
	}

	@Test // a queued order is queued once, asked again while pending, dropped when failed; the service then stops
	public void pendingAskedAgainFailedDropped() {
		AnFanPayService s = queue(ZenvonoServerAPI.ORDER_STATUS_PROCESSING);
		// After settling, a pending order stays queued and the service keeps running.
		settle();
		assertEquals(1, AnFanPaySDK.list.size());
		assertFalse(shadowOf(s).isStoppedBySelf());
		order().status = ZenvonoServerAPI.ORDER_STATUS_FAILURE;
		// Moving the main looper's clock 5 seconds on lets the delayed re-query run, which now
		// sees the failure.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		until(() -> AnFanPaySDK.list.isEmpty());
		assertTrue(shadowOf(s).isStoppedBySelf());
		// A failed order is dropped without any message 40 reaching the game.
		assertFalse(Cocos2dxHelper.responses.stream().anyMatch(r -> r[0].equals(40)));
	}
}
