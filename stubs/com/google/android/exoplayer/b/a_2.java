package com.google.android.exoplayer.b;

/**
 * Stand-in for ExoPlayer v1's chunk.Format (obfuscated as "b.a_2"): the format of the video being
 * played. The code only clears it, so it holds nothing.
 */
public final class a_2 {
}
