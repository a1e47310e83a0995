package com.velvilix.biubiu.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.velvilix.biubiu.DeviceApplication;
import com.velvilix.biubiu.R;
import com.velvilix.mega.MegaTestSupport;
import com.velvilix.mega.internal.ConfigManager;
import com.velvilix.mega.internal.utils.TaskExecutor;
import com.velvilix.stubserver.BackendServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The app starts the sign-in SDK, which loads its configuration and a service token
 * from the account backend (running before the app starts) and keeps them in its preferences.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class CoreInitializerTest {

	private Application app;
	private BackendServer server;
	private SharedPreferences sdkPrefs;
	private int seen;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// DeviceApplication started the backend stand-in before the app
		server = BackendServer.get();
		seen = server.received().size();
		sdkPrefs = app.getSharedPreferences("leo_mega_sdk_preference", Context.MODE_MULTI_PROCESS);
	}

	@Test
	public void startLoadsTheConfigurationAndAServiceTokenAndKeepsThem() throws Exception {
		// The app's start has started the SDK. Where an earlier test's application had started it
		// first in this class loader, the SDK's singletons kept that application: they are dropped
		// and this app's start step runs again, as in a new process, once no task of theirs runs.
		Field context = ConfigManager.class.getDeclaredField("context");
		context.setAccessible(true);
		if (context.get(ConfigManager.getInstance(app)) != app) {
			MegaTestSupport.await(() -> TaskExecutor.getExecutor().getActiveCount() == 0);
			MegaTestSupport.freshProcess();
			CoreInitializer.getInstance().init(app);
		}
		MegaTestSupport.await(() -> !sdkPrefs.getString("config_json_info", "").isEmpty());

		String token = sdkPrefs.getString("key_service_token", "");
		assertFalse(token.isEmpty());
		assertTrue(sdkPrefs.getLong("key_token_expires", 0) > 0);
		assertEquals(token, bodies("/app/1.0/configuration").get(0).getString("service_token"));
		JSONObject facebook = new JSONObject(sdkPrefs.getString("config_json_info", ""))
				.getJSONObject("sns_configs").getJSONObject("facebook");
		assertEquals("fb-test-app-1001", facebook.getString("app_id"));
		ConfigManager config = ConfigManager.getInstance(app);
		assertEquals("fb-test-app-1001", config.getFacebookAppId());
		assertEquals("tw-test-consumer-secret", config.getTwitterAppSecret());
		// the login page only catches redirects to the backend's host
		assertTrue(config.getFacebookRedirectUri().startsWith(app.getString(R.string.api_base_url)));
	}

	@Test
	public void aServiceTokenTheBackendRefusesIsFetchedAgainOnce() throws Exception {
		// the next start of the app, with a token kept from before that is still young by the
		// client's clock and that the backend does not know (status 111); this start's config load
		// task has run, and what it left queued ends with its process
		MegaTestSupport.await(() -> TaskExecutor.getExecutor().getActiveCount() == 0);
		MegaTestSupport.freshProcess();
		sdkPrefs.edit().putString("key_service_token", "stale-token").putLong("key_token_expires", 7200000L)
				.putLong("key_token_timestamp", System.currentTimeMillis() - 1000).commit();

		CoreInitializer.getInstance().init(app);
		MegaTestSupport.await(() -> !sdkPrefs.getString("config_json_info", "").isEmpty());

		List<JSONObject> configRequests = bodies("/app/1.0/configuration");
		assertEquals(2, configRequests.size());
		assertEquals("stale-token", configRequests.get(0).getString("service_token"));
		assertEquals(1, bodies("/auth/1.0/servicetoken").size());
		String renewed = sdkPrefs.getString("key_service_token", "");
		assertNotEquals("stale-token", renewed);
		assertEquals(renewed, configRequests.get(1).getString("service_token"));
	}

	private List<JSONObject> bodies(String path) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		List<BackendServer.Request> received = server.received();
		for (BackendServer.Request request : received.subList(seen, received.size())) {
			if (request.path.equals(path)) {
				found.add(new JSONObject(request.text()));
			}
		}
		return found;
	}
}
