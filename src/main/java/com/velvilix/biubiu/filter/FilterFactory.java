/*
 * Maps a numeric effect type to a newly built filter, using one lazily created, process-wide
 * factory that captures the application context on first use. Each createFilter call constructs a
 * new filter and overwrites currentFilter. The previous filter is neither reused nor released
 * here, so the caller owns and must release it.
 */
package com.velvilix.biubiu.filter;

import android.content.Context;

import com.velvilix.biubiu.BiuBiuApplication;
import com.velvilix.biubiu.R;
import com.velvilix.biubiu.texture.filter.multitexture.EffectFilter10;
import com.velvilix.biubiu.texture.filter.multitexture.EffectFilter4;
import com.velvilix.biubiu.texture.filter.multitexture.EffectFilter5;
import com.velvilix.biubiu.texture.filter.multitexture.EffectFilter6;
import com.velvilix.biubiu.texture.filter.multitexture.EffectFilter7;
import com.velvilix.biubiu.texture.filter.multitexture.EffectFilter8;
import com.velvilix.biubiu.log.RawResourceReader;
import com.velvilix.biubiu.videorecorder.GpuInfo;

public class FilterFactory {

	private GlFilter currentFilter;
	private static volatile FilterFactory instance;
	private static Context context;
	private static final String TAG = FilterFactory.class.getSimpleName();

	public static FilterFactory getInstance() {
		if (instance == null) {
			// Double-checked locking: the volatile field makes the outer check see a fully built
			// instance, and context is assigned before instance is published.
			synchronized (FilterFactory.class) {
				if (instance == null) {
					context = BiuBiuApplication.getAppContext();
					instance = new FilterFactory();
				}
			}

		}
		return instance;
	}

	/**
	 * The curve filters look up uniform locations with GLES20 while being constructed, so call
	 * this on the thread that holds the GL context.
	 */
	public final GlFilter createFilter(int type) {

		switch (type) {
			case 0:
				currentFilter=new GlFilter(RawResourceReader.readRawResource(context, R.raw.simple_fragment));
				break;
			case 1:
				// Type 1 chooses by GPU tier: level 1 gets the soft-glow shader, and any other
				// level gets the curve-plus-mask filter.
				if (GpuInfo.gpuLevel == 1) {
					currentFilter = new SoftGlowFilter(context);
				} else {
					currentFilter = new CurveMaskFilter(context);
				}
				break;
			case 2:
				currentFilter = new CurveGreyFilter(context);
				break;
			case 3:
				currentFilter = new SharpenFilter(context);
				break;
			case 4:
				currentFilter = new EffectFilter4(context);
				break;
			case 5:
				currentFilter = new EffectFilter5(context);
				break;
			case 6:
				currentFilter = new EffectFilter6(context);
				break;
			case 7:
				currentFilter = new EffectFilter7(context);
				break;
			case 8:
				currentFilter = new EffectFilter8(context);
				break;
			case 9:
				currentFilter=new CurveFilter(context);
				break;
			case 10:
				currentFilter = new EffectFilter10(context);
				break;
			// Unknown types, for example 11 or -1, fall back to the same passthrough shader as
			// type 0.
			default:
				currentFilter=new GlFilter(RawResourceReader.readRawResource(context, R.raw.simple_fragment));
				break;
		}
		return currentFilter;
	}
}
