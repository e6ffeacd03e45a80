package com.zenvono.listview;

import static com.jt.bleach.zenvono.GameRig.atServer;
import static com.jt.bleach.zenvono.GameRig.await;
import static org.junit.Assert.*;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AppServer;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkThreadV3Test {

	// GET without params (code in the query), POST with them (code in the form); body under "data" with the caller's what
	@Test
	public void getAndPostAnswerTheHandler() throws Exception {
		StandInServer.start();
		List<String> got = new Vector<String>();
		Handler h = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message m) {
				got.add(m.what + ":" + m.getData().getString("data"));
			}
		};
		new NetworkThreadV3("http://www.sdk-server.example/sdk/getucuser?sid=get-sid", h, 5).start();
		new NetworkThreadV3("http://www.sdk-server.example/sdk/getucuser", Collections.singletonMap("sid", "post-sid"), h, 6).start();
		await(() -> got.size() >= 2);
		assertTrue(got.contains("5:" + AppServer.users.get("get-sid")));
		assertTrue(got.contains("6:" + AppServer.users.get("post-sid")));
	}

	// A request that fails (nothing listens there) still answers the handler: the caller's what, no data.
	@Test
	public void failedRequestStillAnswers() throws Exception {
		StandInServer.start();
		List<String> got = new Vector<String>();
		Handler h = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message m) {
				got.add(m.what + ":" + m.getData().getString("data"));
			}
		};
		atServer("http://127.0.0.1:1", () -> {
			new NetworkThreadV3("http://www.sdk-server.example/sdk/getucuser?sid=get-sid", h, 7).start();
			await(() -> got.size() > 0);
		});
		assertEquals("[7:null]", got.toString());
	}
}
