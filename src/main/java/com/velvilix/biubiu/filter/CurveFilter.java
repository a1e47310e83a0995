/*
 * Applies a fragment shader that samples a curve texture on unit 3 alongside the input frame on
 * unit 0. onInit runs inside the GlFilter constructor and looks up the curve uniform.
 * onInitialized queues a CurveLoader for the next draw that has a valid input texture. release
 * deletes the texture and resets its id to -1.
 */
package com.velvilix.biubiu.filter;

import android.content.Context;
import android.opengl.GLES20;

import com.velvilix.biubiu.R;
import com.velvilix.biubiu.log.RawResourceReader;

public final class CurveFilter extends GlFilter{
	private int curveHandle;//curve texture handle
	int textureIds[] = { -1 };
   public CurveFilter(final Context context) {
       super(RawResourceReader.readRawResource(context, R.raw.curve));
   }
   
   @Override
   public void release(){
	   super.release();
	   GLES20.glDeleteTextures(1, textureIds, 0);
	   textureIds[0] = -1;
   }

   @Override
   protected void onBindTextures() {
	   if (textureIds[0] > 0) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
			GLES20.glUniform1i(curveHandle, 3);
		}

   }

   @Override
   protected void onUnbindTextures() {
	   if (textureIds[0] != -1) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		}
   }

   @Override
   public void onInit() {
       super.onInit();
       curveHandle = GLES20.glGetUniformLocation(mProgramHandle, "curve");
   }

   @Override
   public void onInitialized() {
       super.onInitialized();
       // Deferred to draw so that the loader runs on the GL thread with this program already in
       // use.
       runOnDraw(new CurveLoader(this));
   }
}
