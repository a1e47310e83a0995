package com.velvilix.biubiu.filter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velvilix.biubiu.R;
import com.velvilix.biubiu.filter.multitexture.TextureLoader;

/**
 * Loads CurveMaskFilter's curve lookup image and its mask image. Runs at the first draw, on the GL
 * thread, when the filter's context is set.
 */
final class CurveMaskLoader implements Runnable {
	final CurveMaskFilter filter;

	CurveMaskLoader(final CurveMaskFilter filter) {
		this.filter = filter;
	}

	@Override
	public void run() {
		Bitmap curve = BitmapFactory.decodeResource(filter.context.getResources(), R.drawable.filter_curve);
		filter.textureIds[0] = TextureLoader.loadTexture(curve);
		Bitmap mask = BitmapFactory.decodeResource(filter.context.getResources(), R.drawable.filter_mask);
		filter.maskTextureId = TextureLoader.loadTexture(mask);
	}
}
