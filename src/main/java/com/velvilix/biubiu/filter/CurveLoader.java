package com.velvilix.biubiu.filter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velvilix.biubiu.BiuBiuApplication;
import com.velvilix.biubiu.R;
import com.velvilix.biubiu.filter.multitexture.TextureLoader;

/**
 * Loads the curve lookup image into CurveFilter's curve texture. Queued at construction and run at
 * the first draw, on the GL thread. CurveFilter keeps no context, so the app's is used.
 */
final class CurveLoader implements Runnable {
	final CurveFilter filter;

	CurveLoader(final CurveFilter filter) {
		this.filter = filter;
	}

	@Override
	public void run() {
		Bitmap curve = BitmapFactory.decodeResource(BiuBiuApplication.getAppContext().getResources(), R.drawable.filter_curve);
		filter.textureIds[0] = TextureLoader.loadTexture(curve);
	}
}
