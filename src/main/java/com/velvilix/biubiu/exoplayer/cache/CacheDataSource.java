/*
 * Reads a URI from a cached file, from upstream, or from upstream while writing through the sink,
 * and switches source when a read reaches the end of one. a(k) stores the URI, key, position and
 * remaining length, then calls openNextSource. openNextSource asks the cache for a span at the
 * current position and picks a source. The three-argument a reads, moves position and
 * bytesRemaining forward, and at end of input closes the source and reopens at the new position
 * unless the data is finished. a() closes the current source.
 */
package com.velvilix.biubiu.exoplayer.cache;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.exoplayer.e.ac;
import com.google.android.exoplayer.e.i;
import com.google.android.exoplayer.e.j;
import com.google.android.exoplayer.e.k;
import com.google.android.exoplayer.e.q;
import com.google.android.exoplayer.e.r;
import com.google.android.exoplayer.e.u;
import com.google.android.exoplayer.f.aa;

import java.io.IOException;
import java.io.InterruptedIOException;

public final class CacheDataSource implements j {
    private j currentSource;
    private final j fileSource;
    private final CacheListener eventListener;
    private com.google.android.exoplayer.e.a.f currentSpan;
    private String key;
    private final com.google.android.exoplayer.e.a.a_2 cache;
    private final j cacheWriteSource;
    /**
     * Always true here, so openNextSource uses the blocking cache.a lookup.
     */
    private final boolean blockOnCache;
    /**
     * A value of -1 means the length is unknown, and it is then never decremented.
     */
    private long bytesRemaining;
    private long bytesSkipped;
    private int flags;
    /**
     * Always false here, so handleError never sets cacheDisabled.
     */
    private final boolean ignoreCacheOnError;
    private Uri uri;
    private final j upstream;
    /**
     * Absolute position of the next byte. openNextSource looks up the span at this position.
     */
    private long position;
    private boolean cacheDisabled;

    public CacheDataSource(com.google.android.exoplayer.e.a.a_2 cache, j upstream) {
        this(cache, upstream, new q(), new CacheDataSink(cache));
    }

    private CacheDataSource(com.google.android.exoplayer.e.a.a_2 cache, j upstream, j fileSource, i sink) {
        this.cache = cache;
        this.fileSource = fileSource;
        this.blockOnCache = true;
        this.ignoreCacheOnError = false;
        this.upstream = upstream;
        this.cacheWriteSource = new ac(upstream, sink);
        this.eventListener = null;
    }

    private void handleError(IOException e) {
        if (this.ignoreCacheOnError && (this.currentSource == this.fileSource || e instanceof com.google.android.exoplayer.e.a.d)) {
            this.cacheDisabled = true;
        }
    }

    private void openNextSource() throws IOException {
        com.google.android.exoplayer.e.a.f span;
        if (!this.cacheDisabled) {
            Uri dataUri = this.uri;
            String scheme = dataUri.getScheme();
            // local, asset and content URIs are never cached
            if (aa.a(dataUri) ?
                    false
                    : "asset".equals(scheme) ?
                    false
                    : !"content".equals(scheme)) {
                if (this.blockOnCache) {
                    try {
                        span = this.cache.a(this.key, this.position);
                    } catch (InterruptedException e) {
                        // An interrupted wait is rethrown as InterruptedIOException, so callers
                        // only see IOException.
                        throw new InterruptedIOException();
                    }
                } else {
                    span = this.cache.b(this.key, this.position);
                }
            } else {
                span = null;
            }
        } else {
            span = null;
        }
        k dataSpec;
        // With no span, the whole remaining range is read straight from upstream.
        if (span == null) {
            this.currentSource = this.upstream;
            dataSpec = new k(this.uri, this.position, this.bytesRemaining, this.key, this.flags);
        } else if (span.d) {
            Uri cacheUri = Uri.fromFile(span.e);
            long offset = this.position - span.b;
            long length = Math.min(span.c - offset, this.bytesRemaining);
            dataSpec = new k(cacheUri, this.position, offset, length, this.key, this.flags);
            this.currentSource = this.fileSource;
        } else {
            // The span is kept so that closeCurrentSource can pass it to cache.a. The data comes
            // from upstream through cacheWriteSource.
            this.currentSpan = span;
            // If span.c is -1, the length asked for is bytesRemaining. Otherwise it is span.c,
            // capped by bytesRemaining unless that is -1. For example, span.c 4096 with 10000
            // remaining gives 4096.
            long length = span.c == -1L ? 1 : 0;
            long length2 = length != 0 ? this.bytesRemaining :
                    this.bytesRemaining != -1L ?
                            Math.min(span.c, this.bytesRemaining)
                            : span.c;
            dataSpec = new k(this.uri, this.position, length2, this.key, this.flags);
            this.currentSource = this.cacheWriteSource != null ? this.cacheWriteSource : this.upstream;
            // Only when no value is stored yet, the HttpLengthProbe result for the URI is saved
            // under the key. The read loop later compares the position against it.
            if (PlaybackPositionStore.getPosition(dataSpec.f) == -1L) {
                long contentLength = HttpLengthProbe.getContentLength(dataSpec.a.toString());
                PlaybackPositionStore.savePosition(dataSpec.f, contentLength);
            }
        }
        this.currentSource.a(dataSpec);
    }

    private void closeCurrentSource() throws com.google.android.exoplayer.e.a.d, com.google.android.exoplayer.e.d,
            com.google.android.exoplayer.e.h, r, u, CacheDataSinkException {
        // The finally block hands currentSpan to cache.a and clears it, even when closing the
        // source throws.
        if (this.currentSource != null) {
            try {
                this.currentSource.a();
                this.currentSource = null;
            } finally {
                if (this.currentSpan != null) {
                    this.cache.a(this.currentSpan);
                    this.currentSpan = null;
                }
            }
        }
    }

    @Override
    public final int a(byte[] buffer, int offset, int readLength) throws IOException {
        try {
            int reopen = 1;
            int isFromCache;
            // Recorded before reading because the end-of-input branch closes the source and clears
            // currentSource.
            if (this.currentSource == this.fileSource) {
                isFromCache = 1;
            } else {
                isFromCache = 0;
            }
            int bytesRead = this.currentSource.a(buffer, offset, readLength);
            // For example, reading 4096 bytes at position 0 with 10000 remaining leaves position
            // 4096 and 5904 remaining.
            if (bytesRead >= 0) {
                if (isFromCache != 0) {
                    this.bytesSkipped += (long) bytesRead;
                }
                this.position += (long) bytesRead;
                if (this.bytesRemaining != -1L) {
                    this.bytesRemaining -= (long) bytesRead;
                }
            } else {
                // Captured before closing, because closeCurrentSource clears currentSpan.
                boolean gapBounded = this.currentSpan != null && this.currentSpan.c != -1L;
                closeCurrentSource();
                // With a known length, reopening happens only while bytes remain.
                if (this.bytesRemaining != -1L) {
                    if (this.bytesRemaining <= 0L) {
                        reopen = 0;
                    }
                } else if (isFromCache != 0) {
                    // After a cached file ends with an unknown length, the stored length decides:
                    // reopen while position is below it, and stop once it is reached or is still
                    // -1.
                    long cachedLength = PlaybackPositionStore.getPosition(this.key);
                    if (cachedLength == -1L) {
                        cachedLength = HttpLengthProbe.getContentLength(this.uri.toString());
                        PlaybackPositionStore.savePosition(this.key, cachedLength);
                    }
                    if (cachedLength != -1L) {
                        if (this.position >= cachedLength) {
                            reopen = 0;
                        }
                    } else {
                        reopen = 0;
                    }
                } else if (!gapBounded) {
                    // An unbounded read that ends upstream means end of data, unless it only
                    // filled a gap of known length.
                    reopen = 0;
                }
                // Reopening at the new position and calling a again returns the count from the
                // next source, and that read can chain further.
                if (reopen != 0) {
                    openNextSource();
                    bytesRead = a(buffer, offset, readLength);
                }
            }
            return bytesRead;
        } catch (IOException e) {
            // handleError only records the failure; the exception is still thrown.
            handleError(e);
            throw e;
        }
    }

    @Override
    public final long a(k dataSpec) throws IOException {
        try {
            this.uri = dataSpec.a;
            this.flags = dataSpec.g;
            this.key = dataSpec.f;
            // Without a key in the spec, the hex hash of the URI becomes the cache key.
            if (TextUtils.isEmpty(this.key)) {
                this.key = Integer.toHexString(this.uri.hashCode());
            }
            this.position = dataSpec.d;
            this.bytesRemaining = dataSpec.e;
            openNextSource();
            // Returns dataSpec.e as given, -1 included.
            return dataSpec.e;
        } catch (IOException e) {
            handleError(e);
            throw e;
        }
    }

    @Override
    public final void a() throws com.google.android.exoplayer.e.a.d, com.google.android.exoplayer.e.d,
            com.google.android.exoplayer.e.h, r, u, CacheDataSinkException {
        if (this.eventListener != null && this.bytesSkipped > 0L) {
            this.cache.a();
            this.bytesSkipped = 0L;
        }
        try {
            closeCurrentSource();
        } catch (IOException e) {
            handleError(e);
            throw e;
        }
    }
}
