/*
 * Holds one store's folder path and names its threads by appending the store name, so "worker" for
 * store "a" gives "worker:a".
 */
package com.leo.stat.internal;

public class StoreProvider {
	private final String cacheDir;
	private final String storeName;

	StoreProvider(String cacheDir, String storeName) {
		this.cacheDir = cacheDir;
		this.storeName = storeName;
	}

	public String getCacheDir() {
		return cacheDir;
	}

	public String getWorkerName(String name) {
		return name + ":" + storeName;
	}
}
