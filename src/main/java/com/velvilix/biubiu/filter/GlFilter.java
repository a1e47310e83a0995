/*
 * Base of the shader filters: wraps a Texture2dProgram and draws one textured triangle strip, with
 * hooks for subclasses to add uniforms and extra texture units. The constructor calls onInit and
 * then onInitialized before any subclass field initializer runs. Subclasses therefore look up
 * uniforms there and push GL work through runOnDraw. draw runs the queued actions with the program
 * in use, sets matrices, attributes and optional kernel uniforms, calls onBindTextures, draws, and
 * then unbinds.
 */
package com.velvilix.biubiu.filter;

import android.opengl.GLES20;

import com.velvilix.biubiu.log.Logger;
import com.velvilix.biubiu.texture.program.Texture2dProgram;
import com.velvilix.biubiu.texture.util.GlTracer;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.LinkedList;

public class GlFilter extends Texture2dProgram{
	protected final int textureCount = 1;
	protected final int sourceHandle = -1;
	protected final int targetHandle = -1;
	protected boolean initialized;


	public GlFilter(final String fragmentShader) {
		super(fragmentShader);
		// Created before onInit so that hooks called from this constructor can already queue
		// actions.
		pendingActions = new LinkedList();
		onInit();
		initialized = true;
		onInitialized();
	}

	@Override
	public void release() {
		super.release(); 
		initialized = false;
	}


	protected final void runOnDraw(final Runnable runnable) {
		synchronized (pendingActions) {
			pendingActions.addLast(runnable);
		}
	}

	@Override
	public final void draw(final float[] vertices, final FloatBuffer verticesBuffer, final int vertexCount,
			final int coordsPerVertex, final int vertexStride, final float[] m,
			final FloatBuffer texBuffer, final int texIndex, final int texStride) {
		GlTracer.checkGlError("draw start");
		// A texture id of 0 or less skips the frame entirely, including the queued actions, which
		// stay pending.
		if (texIndex > 0) {
			GLES20.glUseProgram(mProgramHandle);
			// Queued actions run first, in insertion order, so any texture ids they set are in
			// place before the bind hooks read them.
			while (!pendingActions.isEmpty()) {
				((Runnable) pendingActions.removeFirst()).run();
			}
			
			if (initialized) {
				try {
					GlTracer.checkGlError("glUseProgram");
				} catch (final Exception e) {
					Logger.error("FilterBase", "draw checkGlError(\"glUseProgram\"): "+ e.getMessage());
					return;
				}

				GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
				GLES20.glBindTexture(mTextureTarget, texIndex);
				// The first array parameter is uploaded as the MVP matrix, and m is uploaded as
				// the texture matrix.
				GLES20.glUniformMatrix4fv(mMVPMatrixLoc, 1, false, vertices, 0);
				GlTracer.checkGlError("glUniformMatrix4fv");
				
				GLES20.glUniformMatrix4fv(mTexMatrixLoc, 1, false, m, 0);
				GlTracer.checkGlError("glUniformMatrix4fv");

				
    			GLES20.glEnableVertexAttribArray(mPositionLoc);
    			GlTracer.checkGlError("glEnableVertexAttribArray");
    			
    			((Buffer) verticesBuffer).position(0);
    			GLES20.glVertexAttribPointer(mPositionLoc, coordsPerVertex, GLES20.GL_FLOAT, false, vertexStride, verticesBuffer);
				GlTracer.checkGlError("glVertexAttribPointer");
				
				GLES20.glEnableVertexAttribArray(mTextureCoordLoc);
				GlTracer.checkGlError("glEnableVertexAttribArray");
				
				((Buffer) texBuffer).position(0);
				GLES20.glVertexAttribPointer(mTextureCoordLoc, 2, GLES20.GL_FLOAT, false, texStride, texBuffer);
				GlTracer.checkGlError("glVertexAttribPointer");

				// Kernel uniforms are sent only when the shader declares them: 9 weights, 9 vec2
				// offsets and one colour adjustment.
				if (mKernelLoc >= 0) {
					GLES20.glUniform1fv(mKernelLoc, 9, mKernel, 0);
					GLES20.glUniform2fv(mTexOffsetLoc, 9, mTexOffset, 0);
					GLES20.glUniform1f(mColorAdjustLoc, mColorAdjust);
				}
				
				onBindTextures();
				GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
				GlTracer.checkGlError("glDrawArrays");
				GLES20.glDisableVertexAttribArray(mPositionLoc);
				GLES20.glDisableVertexAttribArray(mTextureCoordLoc);
    			
				onUnbindTextures();
				// Runs after onUnbindTextures, whose curve variants switch back to unit 0, so this
				// clears the input texture binding.
				GLES20.glBindTexture(mTextureTarget, 0);
				GLES20.glUseProgram(0);
			}
		}
	}

	protected void onInit() {
		initialized = true;
	}

	protected void onInitialized() {
	}

	protected void onBindTextures() {
	}

	protected void onUnbindTextures() {
	}
	
	private final LinkedList pendingActions;
}
