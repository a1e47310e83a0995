package com.google.android.exoplayer.e;

import java.io.IOException;

/**
 * Stand-in for ExoPlayer v1's ContentDataSource.ContentDataSourceException (obfuscated as "e.h"). Nothing here reads
 * assets or content URIs through a data source, so nothing throws it.
 */
public final class h extends IOException {
}
