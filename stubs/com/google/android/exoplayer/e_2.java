package com.google.android.exoplayer;

/**
 * Stand-in for ExoPlayer v1's DummyTrackRenderer (obfuscated as "e_2"): fills a renderer slot that
 * has nothing to play.
 */
public final class e_2 extends au {
}
