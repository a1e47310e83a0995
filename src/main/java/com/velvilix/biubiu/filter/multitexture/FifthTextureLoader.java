/*
 * Decodes the fifth added drawable resource (index 4) and stores the uploaded texture id in
 * texture6Id, which is bound on unit 7; loadTextures queues it and draw runs it.
 */
package com.velvilix.biubiu.filter.multitexture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

final class FifthTextureLoader implements Runnable {

	final MultiTextureFilter owner;

	FifthTextureLoader(final MultiTextureFilter filter) {
		owner = filter;
	}

	@Override
	public void run() {
		Bitmap bitmap = BitmapFactory.decodeResource(owner.context.getResources(), (Integer) owner.textureResIds.get(4));
		owner.texture6Id = TextureLoader.loadTexture(bitmap);

	}

}
