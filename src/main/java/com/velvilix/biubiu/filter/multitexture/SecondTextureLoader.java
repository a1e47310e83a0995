/*
 * Decodes the second added drawable resource (index 1) and stores the uploaded texture id in
 * texture3Id, which is bound on unit 4; it runs from the draw queue on the GL thread.
 */
package com.velvilix.biubiu.filter.multitexture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

final class SecondTextureLoader implements Runnable {

	final MultiTextureFilter owner;

	SecondTextureLoader(final MultiTextureFilter filter) {
		owner = filter;
	}

	@Override
	public void run() {
		Bitmap bitmap = BitmapFactory.decodeResource(owner.context.getResources(), (Integer) owner.textureResIds.get(1));
		owner.texture3Id = TextureLoader.loadTexture(bitmap);

	}

}
