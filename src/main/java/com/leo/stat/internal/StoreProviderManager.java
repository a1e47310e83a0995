package com.leo.stat.internal;

import android.content.Context;

import java.io.File;

/**
 * Gives each store its folder under the app's files (leostat/<store name>) and its thread names.
 */
public class StoreProviderManager {
	private static StoreProviderManager instance;

	private final Context context;

	private StoreProviderManager(Context context) {
		this.context = context;
	}

	public static void init(Context context) {
		instance = new StoreProviderManager(context.getApplicationContext());
	}

	public static StoreProviderManager get() {
		return instance;
	}

	/** null when the store's folder can't be made. */
	public StoreProvider provide(DataStore store) {
		File dir = new File(new File(context.getFilesDir(), "leostat"), store.getName());
		if (!dir.isDirectory() && !dir.mkdirs()) {
			StatLogger.error("com.leo.stat.internal.StoreProviderManager", "can't make " + dir);
			return null;
		}
		return new StoreProvider(dir.getPath(), store.getName());
	}
}
