/*
 * Resource ids are added in order, and each index maps to a fixed slot: index i goes to
 * texture(i+2)Id, the sampler inputImageTexture(i+2) and texture unit i+3. For example, the third
 * resource (index 2) ends up in texture4Id on GL_TEXTURE5. loadTextures queues one loader per
 * added id, up to five, and each loader decodes its bitmap and uploads it when draw drains the
 * queue on the GL thread. onBindTextures binds only the slots whose id is no longer -1.
 */
package com.velvilix.biubiu.filter.multitexture;

import android.content.Context;
import android.opengl.GLES20;

import com.velvilix.biubiu.filter.GlFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter that binds up to five extra textures, loaded on the GL thread from the
 * drawable resources added with {@link #addTextureResource(int)}.
 */
public class MultiTextureFilter extends GlFilter {

	/**
	 * Package-visible so the loader classes can read the context and ids when they run; context is
	 * assigned only after the GlFilter constructor returns.
	 */
	Context context;
	List textureResIds;
	public int texture2Id = -1;
	public int texture3Id = -1;
	public int texture4Id = -1;
	public int texture5Id = -1;
	public int texture6Id = -1;

	private int texture2Handle;
	private int texture3Handle;
	private int texture4Handle;
	private int texture5Handle;
	private int texture6Handle;

	public MultiTextureFilter(Context context, final String fragmentShader) {
		super(fragmentShader);
		this.context = context;
	}

	@Override
	public final void release() {
		super.release();
		// Each slot is deleted only if it was loaded, and it is reset to -1 so a repeated release
		// deletes nothing.
		if (texture2Id != -1) {
			GLES20.glDeleteTextures(1, new int[] { texture2Id }, 0);
			texture2Id = -1;
		}
		if (texture3Id != -1) {
			GLES20.glDeleteTextures(1, new int[] { texture3Id }, 0);
			texture3Id = -1;
		}
		if (texture4Id != -1) {
			GLES20.glDeleteTextures(1, new int[] { texture4Id }, 0);
			texture4Id = -1;
		}
		if (texture5Id != -1) {
			GLES20.glDeleteTextures(1, new int[] { texture5Id }, 0);
			texture5Id = -1;
		}
		if (texture6Id != -1) {
			GLES20.glDeleteTextures(1, new int[] { texture6Id }, 0);
			texture6Id = -1;
		}

	}

	/**
	 * Order matters because the position picks the slot. Duplicates are kept and fill two slots
	 * with the same image, and entries past the fifth are never loaded.
	 */
	public final void addTextureResource(int resId) {
		if (textureResIds == null) {
			textureResIds = new ArrayList();
		}
		textureResIds.add(resId);
	}

	@Override
	protected final void onBindTextures() {
		super.onBindTextures();
		if (texture2Id != -1) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture2Id);
			GLES20.glUniform1i(texture2Handle, 3);
		}
		if (texture3Id != -1) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture3Id);
			GLES20.glUniform1i(texture3Handle, 4);
		}

		if (texture4Id != -1) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture4Id);
			GLES20.glUniform1i(texture4Handle, 5);
		}

		if (texture5Id != -1) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE6);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture5Id);
			GLES20.glUniform1i(texture5Handle, 6);
		}

		if (texture6Id != -1) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE7);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture6Id);
			GLES20.glUniform1i(texture6Handle, 7);
		}

	}

	@Override
	public final void onInit() {
		super.onInit();
		texture2Handle = GLES20.glGetUniformLocation(mProgramHandle, "inputImageTexture2");
		texture3Handle = GLES20.glGetUniformLocation(mProgramHandle, "inputImageTexture3");
		texture4Handle = GLES20.glGetUniformLocation(mProgramHandle, "inputImageTexture4");
		texture5Handle = GLES20.glGetUniformLocation(mProgramHandle, "inputImageTexture5");
		texture6Handle = GLES20.glGetUniformLocation(mProgramHandle, "inputImageTexture6");
		// When called from the GlFilter constructor, no resource can have been added yet, so ids
		// added later need another loadTextures call.
		loadTextures();
	}

	public void loadTextures() {
		if (textureResIds != null) {
			if (textureResIds.size() > 0) {
				runOnDraw(new FirstTextureLoader(this));
			}
			if (textureResIds.size() > 1) {
				runOnDraw(new SecondTextureLoader(this));
			}
			if (textureResIds.size() > 2) {
				runOnDraw(new ThirdTextureLoader(this));
			}
			if (textureResIds.size() > 3) {
				runOnDraw(new FourthTextureLoader(this));
			}
			if (textureResIds.size() > 4) {
				runOnDraw(new FifthTextureLoader(this));
			}
		}
	}

}
