/*
 * Tracks cached spans ordered by span.f and asks the cache to remove the lowest span while the sum
 * of span.c exceeds 52428800 (50 MiB). It counts spans per key and tells the listener when a key's
 * count drops to zero. Replacement removes the old span and adds the new one with isReplacing set,
 * so per-key counts stay unchanged.
 */
package com.velvilix.biubiu.exoplayer.cache;

import android.text.TextUtils;

import java.util.Comparator;
import java.util.HashMap;
import java.util.TreeSet;

public final class LeastRecentlyUsedCacheEvictor implements com.google.android.exoplayer.e.a.e, Comparator {
    private long currentSize;
    private boolean isReplacing = false;
    private final long maxCacheSize;
    /**
     * Ordered by compare, so first() is the span with the smallest span.f.
     */
    private final TreeSet lruSpans;
    private final HashMap spanCounts;
    private CacheEvictionListener listener;

    public LeastRecentlyUsedCacheEvictor(CacheEvictionListener listener) {
        this.maxCacheSize = 52428800L;
        this.lruSpans = new TreeSet(this);
        this.spanCounts = new HashMap();
        this.listener = listener;
    }

    @Override
    public final void a(com.google.android.exoplayer.e.a.a_2 cache, com.google.android.exoplayer.e.a.f span) {
        long count;
        this.lruSpans.add(span);
        this.currentSize += span.c;
        // During a replacement no count is added, matching the skipped decrement for the old span.
        if (!TextUtils.isEmpty(span.a) && !this.isReplacing) {
            if (this.spanCounts.containsKey(span.a)) {
                count = ((Long) this.spanCounts.get(span.a)).longValue();
            } else {
                count = 0L;
            }
            this.spanCounts.put(span.a, count + 1L);
        }
        // Each pass hands the lowest-ordered span to cache.b. The loop stops only when currentSize
        // is at or under the limit or lruSpans is empty.
        while (this.currentSize + 0L > this.maxCacheSize && this.lruSpans.size() > 0) {
            cache.b((com.google.android.exoplayer.e.a.f) this.lruSpans.first());
        }
    }

    @Override
    public final void a(com.google.android.exoplayer.e.a.a_2 cache, com.google.android.exoplayer.e.a.f oldSpan,
            com.google.android.exoplayer.e.a.f newSpan) {
        // The flag suppresses count changes and listener calls in both nested calls. For example,
        // a key with count 2 stays at 2.
        this.isReplacing = true;
        a(oldSpan);
        a(cache, newSpan);
        this.isReplacing = false;
    }

    @Override
    public final void a(com.google.android.exoplayer.e.a.f span) {
        long count = 0L;
        this.lruSpans.remove(span);
        if (!TextUtils.isEmpty(span.a) && !this.isReplacing) {
            if (this.spanCounts.containsKey(span.a)) {
                count = ((Long) this.spanCounts.get(span.a)).longValue();
            }
            // For example, a count of 3 becomes 2, while a count of 1 or a missing key removes the
            // entry and notifies the listener.
            if (count > 1L) {
                this.spanCounts.put(span.a, count - 1L);
            } else {
                // last span of this key is gone
                this.spanCounts.remove(span.a);
                if (listener != null)
                    listener.onCacheKeyRemoved(span.a);
            }
        }
        this.currentSize -= span.c;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        com.google.android.exoplayer.e.a.f span1 = (com.google.android.exoplayer.e.a.f) lhs;
        com.google.android.exoplayer.e.a.f span2 = (com.google.android.exoplayer.e.a.f) rhs;
        // Equal span.f values fall back to span1.a(span2); otherwise the smaller span.f sorts
        // first. Returning 0 for distinct spans would make the TreeSet keep only one of them.
        return span1.f - span2.f == 0L ? span1.a(span2) : span1.f < span2.f ? -1 : 1;
    }
}
