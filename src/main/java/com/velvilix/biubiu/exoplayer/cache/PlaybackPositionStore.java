/*
 * Persists one long playback position per media key in the private "MediaCacheManager" shared
 * preferences. getPosition returns -1 for a key never saved or since removed, and writes use
 * commit(), which blocks until stored.
 */
package com.velvilix.biubiu.exoplayer.cache;

import com.facebook.x;

public class PlaybackPositionStore {

	private static final String TAG = PlaybackPositionStore.class.getSimpleName();

	public static long getPosition(String mediaKey) {
		return x.f().getSharedPreferences("MediaCacheManager", 0).getLong(mediaKey, -1);
	}

	public static void savePosition(String mediaKey, long seek) {
		x.f().getSharedPreferences("MediaCacheManager", 0).edit().putLong(mediaKey, seek).commit();
	}

	public static void removePosition(String mediaKey) {
		x.f().getSharedPreferences("MediaCacheManager", 0).edit().remove(mediaKey).commit();
	}
}
