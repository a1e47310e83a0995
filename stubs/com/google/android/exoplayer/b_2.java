package com.google.android.exoplayer;

/**
 * Stand-in for ExoPlayer v1's CodecCounters (obfuscated as "b_2"): the renderer's decoder counters.
 * Nothing reads them here, so it holds none.
 */
public final class b_2 {
}
