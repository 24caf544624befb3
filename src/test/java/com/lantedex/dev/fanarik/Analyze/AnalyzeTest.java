/*
 * Robolectric tests of Analyze event posting against a StatsServer that runs for the whole class.
 * The key set through Analyze.setAppKey and the installation id from UniqueString must both reach
 * the server with each event. An event sent before any key exists must not be recorded, and events
 * sent after a key is set must still arrive.
 */
package com.lantedex.dev.fanarik.Analyze;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.lantedex.dev.fanarik.Analyze.workwithstring.UniqueString;

import java.util.Map;

import statsserver.StatsServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyzeTest {
	static StatsServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StatsServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void eventPostsTextWithKeyAndUuid() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		// Robolectric gives each test a fresh application, so no key is stored yet even if the
		// other test has set one.
		assertNull(Analyze.getAppKey(ctx));
		Analyze.setAppKey(ctx, "KEY-1");
		assertEquals("KEY-1", Analyze.getAppKey(ctx));
		String uuid = UniqueString.id(ctx);
		assertEquals(uuid, UniqueString.id(ctx));
		Analyze.event(ctx, "pressed");
		Map<String, String> event = server.await("pressed", uuid, 10000);
		assertNotNull(event);
		assertEquals("KEY-1", event.get("key"));
	}

	@Test
	public void eventWithoutKeyIsRefusedAndAppGoesOn() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		String uuid = UniqueString.id(ctx);
		Analyze.event(ctx, "too early");
		Analyze.setAppKey(ctx, "KEY-2");
		Analyze.event(ctx, "in time");
		assertNotNull(server.await("in time", uuid, 10000));
		// A timeout of 0 makes await scan the recorded events once and return null right away if
		// none match.
		assertNull(server.await("too early", uuid, 0));
	}
}
