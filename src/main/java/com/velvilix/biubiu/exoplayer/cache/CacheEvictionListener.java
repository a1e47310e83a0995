/*
 * Told the key whose last cached span the evictor removed.
 */
package com.velvilix.biubiu.exoplayer.cache;

public interface CacheEvictionListener {
    void onCacheKeyRemoved(String cacheKey);
}
