package com.google.android.exoplayer.e.a;

/**
 * Stand-in for ExoPlayer v1's CacheEvictor, the Cache.Listener that a cache calls (obfuscated as
 * "e.a.e"): a(cache, span) a span was added; a(span) a span was removed; a(cache, old, new) a read
 * touched a span, which the cache replaced with a newer copy.
 */
public interface e {

	void a(a_2 cache, f span);

	void a(f span);

	void a(a_2 cache, f oldSpan, f newSpan);
}
