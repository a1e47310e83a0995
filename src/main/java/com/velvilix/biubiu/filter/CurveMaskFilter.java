/*
 * Samples a curve texture on unit 3 and a mask texture on unit 4 alongside the input frame,
 * through the uniforms curve and mask. Unlike the grey variant, it binds any id other than -1, and
 * release deletes the two textures with separate calls. The CurveMaskLoader queued in
 * onInitialized runs on the first draw, with the program in use.
 */
package com.velvilix.biubiu.filter;

import android.content.Context;
import android.opengl.GLES20;

import com.velvilix.biubiu.R;
import com.velvilix.biubiu.log.RawResourceReader;

public final class CurveMaskFilter extends GlFilter {

	int textureIds[] = { -1 };
	int maskTextureId = -1;

	Context context;
	private int curveHandle;//curve texture handle
	private int maskHandle;

	public CurveMaskFilter(Context context) {
		super(RawResourceReader.readRawResource(context, R.raw.queryloader));
		this.context = context;
	}

	@Override
	public void release() {
		super.release();
		GLES20.glDeleteTextures(1, textureIds, 0);
		textureIds[0] = -1;
		GLES20.glDeleteTextures(1, new int[] { maskTextureId }, 0);
		maskTextureId = -1;
	}

	@Override
	protected void onBindTextures() {
		if (textureIds[0] != -1) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
			// The value is the unit number matching GL_TEXTURE3 above; the mask below uses 4 in
			// the same way.
			GLES20.glUniform1i(curveHandle, 3);
		}
		if (maskTextureId != -1) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTextureId);
			GLES20.glUniform1i(maskHandle, 4);
		}

	}

	@Override
	protected void onUnbindTextures() {
		if (textureIds[0] != -1) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		}
		if (maskTextureId != -1) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
			// Switching back to unit 0 lets GlFilter's last unbind apply to the input texture.
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		}
	}

	@Override
	protected void onInit() {
		super.onInit();
		curveHandle = GLES20.glGetUniformLocation(mProgramHandle, "curve");
		maskHandle = GLES20.glGetUniformLocation(mProgramHandle, "mask");
	}

	@Override
	protected void onInitialized() {
		super.onInitialized();
		runOnDraw(new CurveMaskLoader(this));
	}
}
