package com.velvilix.biubiu.filter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velvilix.biubiu.R;
import com.velvilix.biubiu.filter.multitexture.TextureLoader;

/**
 * Loads CurveGreyFilter's curve lookup image and its grey frame image. Runs at the first draw, on
 * the GL thread, when the filter's context is set.
 */
final class CurveGreyLoader implements Runnable {
	final CurveGreyFilter filter;

	CurveGreyLoader(final CurveGreyFilter filter) {
		this.filter = filter;
	}

	@Override
	public void run() {
		Bitmap curve = BitmapFactory.decodeResource(filter.context.getResources(), R.drawable.filter_curve);
		filter.textureIds[0] = TextureLoader.loadTexture(curve);
		Bitmap grey = BitmapFactory.decodeResource(filter.context.getResources(), R.drawable.filter_grey_frame);
		filter.greyTextureId = TextureLoader.loadTexture(grey);
	}
}
