/*
 * Decodes the first added drawable resource (index 0) and stores the uploaded texture id in
 * texture2Id, which is bound on unit 3; it runs from the draw queue on the GL thread.
 */
package com.velvilix.biubiu.filter.multitexture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

final class FirstTextureLoader implements Runnable{

	final MultiTextureFilter owner;
   FirstTextureLoader(final MultiTextureFilter filter) {
       owner = filter;
   }
   @Override
   public void run() {
	   Bitmap bitmap = BitmapFactory.decodeResource(owner.context.getResources(), (Integer)owner.textureResIds.get(0));
       owner.texture2Id = TextureLoader.loadTexture(bitmap);
   }
	
}
