/*
 * Like the curve-only filter, but binds two lookup textures: the curve on unit 3 and a grey
 * texture on unit 4, read by the uniforms curve and grey1Frame. Uniform locations are read in
 * onInit during construction, and the CurveGreyLoader is queued for the first draw. release
 * deletes both textures in one call and marks them -1.
 */
package com.velvilix.biubiu.filter;

import android.content.Context;
import android.opengl.GLES20;

import com.velvilix.biubiu.R;
import com.velvilix.biubiu.log.RawResourceReader;

public final class CurveGreyFilter extends GlFilter {

	int textureIds[] = { -1 };
	int greyTextureId = -1;
	Context context;
	private int curveHandle;//curve texture handle
	private int greyHandle;// Grey texture handle


	public CurveGreyFilter(Context context){
		super(RawResourceReader.readRawResource(context, R.raw.curve_grey));
		this.context=context;

	}
	@Override
	public void release() {
		super.release();
		GLES20.glDeleteTextures(2, new int[] { textureIds[0], greyTextureId }, 0);
		textureIds[0] = -1;
		greyTextureId = -1;
	}

	@Override
	protected void onBindTextures() {
		if (textureIds[0] > 0) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
			// Sampler uniforms take the unit index, not the texture id, so 3 here matches
			// GL_TEXTURE3 above.
			GLES20.glUniform1i(curveHandle, 3);
		}
		if (greyTextureId > 0) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, greyTextureId);
			GLES20.glUniform1i(greyHandle, 4);
		}

	}
	@Override
	protected void onUnbindTextures() {
		if (textureIds[0] != -1) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		}
		if (greyTextureId != -1) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
			// Each unbind step returns the active unit to 0, so GlFilter's final glBindTexture
			// clears the input on unit 0 rather than unit 4.
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		}
	}

	@Override
	public void onInit() {
		super.onInit();
		curveHandle = GLES20.glGetUniformLocation(mProgramHandle, "curve");
		greyHandle = GLES20.glGetUniformLocation(mProgramHandle, "grey1Frame");
	}

	@Override
	public void onInitialized() {
		super.onInitialized();
		runOnDraw(new CurveGreyLoader(this));
	}
}
