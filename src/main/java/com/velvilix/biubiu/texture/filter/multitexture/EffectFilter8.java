package com.velvilix.biubiu.texture.filter.multitexture;

import android.content.Context;

import com.velvilix.biubiu.R;
import com.velvilix.biubiu.filter.multitexture.MultiTextureFilter;
import com.velvilix.biubiu.log.RawResourceReader;

/**
 * Filter 8: the camera frame blended with its own overlay image (inputImageTexture2). The overlay
 * is loaded at the first draw; loadTextures runs again here because the one in onInit ran before
 * the resource was added.
 */
public final class EffectFilter8 extends MultiTextureFilter {

	public EffectFilter8(Context context) {
		super(context, RawResourceReader.readRawResource(context, R.raw.effect_blend));
		addTextureResource(R.drawable.filter_effect_8);
		loadTextures();
	}
}
