/*
 * Checks which filter class FilterFactory builds for each index, how the GPU renderer string
 * parsed by GpuInfo changes index 1, and that filters load their extra textures only at the first
 * draw. GpuInfo.renderer is static, so the GPU test changes state that other tests share.
 */
package com.velvilix.biubiu.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.opengl.Matrix;

import com.velvilix.biubiu.texture.filter.multitexture.EffectFilter10;
import com.velvilix.biubiu.texture.filter.multitexture.EffectFilter4;
import com.velvilix.biubiu.texture.filter.multitexture.EffectFilter5;
import com.velvilix.biubiu.texture.filter.multitexture.EffectFilter6;
import com.velvilix.biubiu.texture.filter.multitexture.EffectFilter7;
import com.velvilix.biubiu.texture.filter.multitexture.EffectFilter8;
import com.velvilix.biubiu.texture.render.GlRenderer;
import com.velvilix.biubiu.videorecorder.GpuInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The filter popup's index (0-10) becomes the filter the preview and the encoder draw through.
 * GL runs as Robolectric's stand-in: programs and textures get names, drawing does nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterFactoryTest {

	@After
	public void resetGpu() {
		GpuInfo.parse(null);
	}

	@Test
	public void eachIndexGivesItsFilter() {
		Class<?>[] expected = {GlFilter.class, CurveMaskFilter.class, CurveGreyFilter.class, SharpenFilter.class,
				EffectFilter4.class, EffectFilter5.class, EffectFilter6.class, EffectFilter7.class, EffectFilter8.class,
				CurveFilter.class, EffectFilter10.class};
		for (int i = 0; i < expected.length; i++) {
			assertEquals("filter " + i, expected[i], FilterFactory.getInstance().createFilter(i).getClass());
		}
		// Index 11, one past the last, falls back to the plain GlFilter, the same as index 0.
		assertEquals(GlFilter.class, FilterFactory.getInstance().createFilter(11).getClass());
	}

	@Test
	public void olderGpuGetsSoftGlowForFilterOne() {
		// A Mali-400 renderer string gets SoftGlowFilter for index 1, while an Adreno 530 string
		// gets the usual CurveMaskFilter.
		GpuInfo.renderer = GpuInfo.parse("Mali-400 MP");
		assertEquals(SoftGlowFilter.class, FilterFactory.getInstance().createFilter(1).getClass());
		GpuInfo.renderer = GpuInfo.parse("Adreno (TM) 530");
		assertEquals(CurveMaskFilter.class, FilterFactory.getInstance().createFilter(1).getClass());
	}

	@Test
	public void lookupAndOverlayImagesLoadAtTheFirstDraw() {
		float[] identity = new float[16];
		Matrix.setIdentityM(identity, 0);

		CurveMaskFilter mask = (CurveMaskFilter) FilterFactory.getInstance().createFilter(1);
		GlRenderer renderer = new GlRenderer(mask);
		int cameraTexture = renderer.createTextureObject();
		// -1 marks a texture not yet created; it becomes a positive GL name only when drawFrame
		// first runs the filter.
		assertEquals(-1, mask.maskTextureId);
		renderer.drawFrame(cameraTexture, identity);
		assertTrue(mask.textureIds[0] > 0);
		assertTrue(mask.maskTextureId > 0);

		EffectFilter4 effect = (EffectFilter4) FilterFactory.getInstance().createFilter(4);
		// The same renderer and camera texture are reused after setFilter, so the second draw is
		// what loads EffectFilter4's second texture.
		renderer.setFilter(effect);
		assertEquals(-1, effect.texture2Id);
		renderer.drawFrame(cameraTexture, identity);
		assertTrue(effect.texture2Id > 0);
	}
}
