package com.google.android.exoplayer.d;

import java.io.IOException;

/**
 * Stand-in for ExoPlayer v1's ExtractorSampleSource.EventListener (obfuscated as "d.j"): an error
 * while loading the media.
 */
public interface j {

	void a(IOException error);
}
