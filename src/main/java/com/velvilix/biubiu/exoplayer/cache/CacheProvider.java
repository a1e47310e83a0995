/*
 * Lazily builds one process-wide cache in the bbMediaCache folder of the app cache directory, with
 * eviction by a LeastRecentlyUsedCacheEvictor. When the evictor removes the last span of a key,
 * the key's PlaybackPositionStore entry is removed too.
 */
package com.velvilix.biubiu.exoplayer.cache;

import android.content.Context;

import java.io.File;

public class CacheProvider implements CacheEvictionListener {

	private static final String TAG = CacheProvider.class.getSimpleName();

	private static volatile CacheProvider INSTANCE = null;
	private volatile com.google.android.exoplayer.e.a.a_2 cache = null;

	/**
	 * Double-checked locking on a volatile field, so only one instance is ever built.
	 */
	public static CacheProvider getInstance() {
		if (INSTANCE == null) {
			synchronized (CacheProvider.class) {
				if (INSTANCE == null) {
					INSTANCE = new CacheProvider();
				}
			}
		}
		return INSTANCE;
	}

	/**
	 * The context is used only on the first call. Later calls return the same cache whatever
	 * context is passed.
	 */
	public final com.google.android.exoplayer.e.a.a_2 getCache(Context context) {
		synchronized (this) {
			if (cache == null) {
				synchronized (this) {
					if (cache == null) {
						cache = new com.google.android.exoplayer.e.a.g(new File(context.getCacheDir()
								.getPath() + "/bbMediaCache"), new LeastRecentlyUsedCacheEvictor(this));
					}
				}
			}
			com.google.android.exoplayer.e.a.a_2 sharedCache = cache;
			return sharedCache;
		}
	}

	@Override
	public final void onCacheKeyRemoved(String key) {
		PlaybackPositionStore.removePosition(key);
	}
}
