/*
 * Decodes the third added drawable resource (index 2) and stores the uploaded texture id in
 * texture4Id, which is bound on unit 5; it runs from the draw queue on the GL thread.
 */
package com.velvilix.biubiu.filter.multitexture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

final class ThirdTextureLoader implements Runnable {

	final MultiTextureFilter owner;

	ThirdTextureLoader(final MultiTextureFilter filter) {
		owner = filter;
	}

	@Override
	public void run() {
		Bitmap bitmap = BitmapFactory.decodeResource(owner.context.getResources(), (Integer) owner.textureResIds.get(2));
		owner.texture4Id = TextureLoader.loadTexture(bitmap);

	}

}
