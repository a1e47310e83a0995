/*
 * Draws with the sharpen fragment shader and adds nothing to GlFilter: every override just calls
 * the base, so only the input texture on unit 0 and any kernel uniforms are set.
 */
package com.velvilix.biubiu.filter;

import android.content.Context;

import com.velvilix.biubiu.R;
import com.velvilix.biubiu.log.RawResourceReader;

public final class SharpenFilter extends GlFilter {

	public SharpenFilter(Context context) {
		super(RawResourceReader.readRawResource(context, R.raw.sharpen_fragment));
	}
	@Override
	public void release(){
		super.release();
	}
	@Override
	protected void onBindTextures() {
		
	}
	@Override
	protected void onUnbindTextures() {
	}
	@Override
	public void onInit() {
		super.onInit();
	}

	@Override
	public void onInitialized() {
		super.onInitialized();
	}
}
