/*
 * Wraps a sink IOException in com.google.android.exoplayer.e.a.d. CacheDataSource.handleError
 * checks for that type.
 */
package com.velvilix.biubiu.exoplayer.cache;

import java.io.IOException;

public final class CacheDataSinkException extends com.google.android.exoplayer.e.a.d {
    public CacheDataSinkException(IOException cause) {
        super(cause);
    }
}
