package com.velvilix.biubiu.filter.multitexture;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * Uploads a bitmap as a 2D texture for the filters' lookup and overlay images. Runs on the GL
 * thread.
 */
public final class TextureLoader {

	private TextureLoader() {
	}

	/**
	 * Returns the new texture name, or -1 (the filters' "not loaded") when the bitmap is missing
	 * or GL gives no name.
	 */
	public static int loadTexture(Bitmap bitmap) {
		if (bitmap == null) {
			return -1;
		}
		int[] textures = new int[1];
		GLES20.glGenTextures(1, textures, 0);
		if (textures[0] <= 0) {
			return -1;
		}
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		return textures[0];
	}
}
