package com.velvilix.biubiu.exoplayer.core;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer.au;
import com.google.android.exoplayer.e.DefaultHttpDataSource;
import com.google.android.exoplayer.e.j;
import com.google.android.exoplayer.v;
import com.velvilix.biubiu.exoplayer.cache.CacheDataSource;
import com.velvilix.biubiu.exoplayer.cache.CacheProvider;

/**
 * Builds the renderers for one URI and hands them to the wrapper. An http(s) URI is read through the
 * disk cache (CacheProvider); any other URI is opened by the player itself. Slot 0 gets the renderer
 * that plays the medium; the wrapper fills the other slots.
 */
public class DefaultSourceOpener implements SourceOpener {

	private static final int RENDERER_COUNT = 4;

	private final Context context;
	private final String userAgent;

	public DefaultSourceOpener(Context context, String userAgent) {
		this.context = context;
		this.userAgent = userAgent;
	}

	@Override
	public void openSource(ExoPlayerWrapper player, Uri uri) {
		Handler handler = player.getHandler();
		com.google.android.exoplayer.e.e bandwidthMeter = new com.google.android.exoplayer.e.e(handler, player);
		j dataSource = null;
		String scheme = uri.getScheme();
		if ("http".equals(scheme) || "https".equals(scheme)) {
			dataSource = new CacheDataSource(CacheProvider.getInstance().getCache(context),
					new DefaultHttpDataSource(userAgent, bandwidthMeter));
		}
		au[] renderers = new au[RENDERER_COUNT];
		renderers[0] = new v(context, uri, dataSource, handler, player, player);
		player.prepareRenderers(renderers, bandwidthMeter);
	}
}
