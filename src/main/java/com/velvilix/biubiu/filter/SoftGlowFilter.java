/*
 * Uses the sgvsf fragment shader, and its overrides only delegate to GlFilter, so it binds no
 * extra textures; the factory picks it for type 1 on level-1 GPUs.
 */
package com.velvilix.biubiu.filter;

import android.content.Context;

import com.velvilix.biubiu.R;
import com.velvilix.biubiu.log.RawResourceReader;

public final class SoftGlowFilter extends GlFilter {

	
	public SoftGlowFilter(Context context) {
		super(RawResourceReader.readRawResource(context, R.raw.sgvsf));
		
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
