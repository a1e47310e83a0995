/*
 * Process-wide registry that sets up the store provider, optionally the default service, and named
 * service instances. init must come first: it replaces the static instance, and createInstances
 * works through that instance. When a builder fails, callers get a shared fallback service of the
 * matching kind.
 */
package com.leo.stat.internal;

import android.content.Context;

import com.leo.stat.RealtimeStatServiceInstance;
import com.leo.stat.StatService;
import com.leo.stat.StatServiceInstance;
import com.leo.stat.TimingStatServiceInstance;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class StatServiceManager {
	private static StatServiceManager instance = null;
	private static FallbackTimingService timingService = new FallbackTimingService();
	private static FallbackRealtimeService realtimeService = new FallbackRealtimeService();

	public static StatServiceManager getInstance() {
		StatLogger.assertTrue(StatService.isInitialized(),
				"com.leo.stat.internal.StatServiceManager", "not initialized");
		return instance;
	}

	/**
	 * Each call builds a new manager and replaces the previous one, including its default service.
	 */
	public static Map init(Context context, boolean setupGlobal, Set instances) {
		instance = new StatServiceManager(context, setupGlobal);
		return instance.createInstances(instances);
	}

	public static TimingStatServiceInstance getTimingService() {
		return timingService;
	}

	public static FallbackRealtimeService getRealtimeService() {
		return realtimeService;
	}

	private DefaultStatService defaultService;
	private HashMap serviceInstances;

	/**
	 * With setupDefault false, defaultService stays null, which getDefaultService asserts against.
	 */
	private StatServiceManager(Context context, boolean setupDefault) {
		StatLogger.debug("com.leo.stat.internal.StatServiceManager", "StatServiceManager.init");
		StoreProviderManager.init(context);

		if (setupDefault) {
			defaultService = new DefaultStatService(context);
			StatLogger.assertTrue(defaultService.initService(),
					"com.leo.stat.internal.StatServiceManager", "can't start default stat service");
		}

		serviceInstances = new HashMap();
	}

	/**
	 * A failed build is not registered; timing and realtime builders fall back to the shared
	 * static services, and any other builder type gives null.
	 */
	public StatServiceInstance createInstance(
			StatServiceInstance.Builder builder) {
		StatServiceInstance instance = builder.build();
		StatLogger.assertTrue(
				instance != null, "com.leo.stat.internal.StatServiceManager",
				"stat service instance named " + builder.name()
						+ " can't be initialized");
		if (instance != null) {
			serviceInstances.put(builder.name(), instance);
		}

		if (instance == null) {
			if (TimingStatServiceInstance.Builder.class.isInstance(builder)) {
				instance = getTimingService();
			} else if (RealtimeStatServiceInstance.Builder.class
					.isInstance(builder)) {
				instance = getRealtimeService();
			} else {
				StatLogger.assertTrue(false, "com.leo.stat.internal.StatServiceManager", "invalid instance builder");
				instance = null;
			}
		}
		return instance;
	}

	public Map createInstances(Set instanceDefines) {
		Map<String, StatServiceInstance> instances = new HashMap<String,StatServiceInstance>();
		if (instanceDefines != null) {
			Iterator it = instanceDefines.iterator();
			while(it.hasNext()){
				StatServiceInstance.Builder builder = (StatServiceInstance.Builder) it.next();
				// Keyed by builder name, so two builders with the same name leave only the later
				// result in the map.
				instances.put(builder.name(), instance.createInstance(builder));
			}
		}

		return instances;
	}

	public DefaultStatService getDefaultService() {
		StatLogger.assertTrue(defaultService != null,
				"com.leo.stat.internal.StatServiceManager", "not initialized");
		return defaultService;
	}
}
