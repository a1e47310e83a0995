/*
 * Decodes the fourth added drawable resource (index 3) and stores the uploaded texture id in
 * texture5Id, which is bound on unit 6; it runs from the draw queue on the GL thread.
 */
package com.velvilix.biubiu.filter.multitexture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

final class FourthTextureLoader implements Runnable {

	final MultiTextureFilter owner;

	FourthTextureLoader(final MultiTextureFilter filter) {
		owner = filter;
	}

	@Override
	public void run() {
		Bitmap bitmap = BitmapFactory.decodeResource(owner.context.getResources(), (Integer) owner.textureResIds.get(3));
		owner.texture5Id = TextureLoader.loadTexture(bitmap);

	}

}
