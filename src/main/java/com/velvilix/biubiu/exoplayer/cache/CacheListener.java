/*
 * The type of CacheDataSource's eventListener field; it declares no methods.
 */
package com.velvilix.biubiu.exoplayer.cache;

public interface CacheListener {
}
