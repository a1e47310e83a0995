package com.google.android.exoplayer.e;

import java.io.IOException;

/**
 * Stand-in for ExoPlayer v1's AssetDataSource.AssetDataSourceException (obfuscated as "e.d"). Nothing here reads
 * assets or content URIs through a data source, so nothing throws it.
 */
public final class d extends IOException {
}
