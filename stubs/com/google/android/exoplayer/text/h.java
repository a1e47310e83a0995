package com.google.android.exoplayer.text;

/**
 * Stand-in for ExoPlayer v1's TextRenderer (obfuscated as "text.h"), the subtitle output. No text
 * renderer runs here and the code implements none of its callbacks, so it declares none.
 */
public interface h {
}
