/*
 * Tests which sprite frame a sticker shows over time and how a face-mesh sticker maps its texture.
 * Frame i of the test sprite is 10 * (i + 1) px wide, so the drawn bitmap's width gives the frame
 * index back. One test steps the sky layer of a sample template on disk through
 * Template.drawFrame. Another checks that a play-once sprite stops drawing after its last frame.
 * The third supplies 106 tracker points and reads the mesh's texture coordinates.
 */
package com.velvilix.biubiu.glpaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.graphics.Rect;

import com.velvilix.biubiu.face.FaceFrame;
import com.velvilix.biubiu.paster.config.PasterBean;
import com.velvilix.biubiu.paster.config.SpriteType;
import com.velvilix.biubiu.paster.config.Template;
import com.velvilix.biubiu.paster.config.TemplateHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.FloatBuffer;

import javax.imageio.ImageIO;

/**
 * Which sprite frame a sticker shows at a given time, from its template config (frame count,
 * animation length, looping), and the face-mesh sticker fitted to the tracker's 106 points.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackPasterTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final HandTriggerPasterTest.CountingProgram program = new HandTriggerPasterTest.CountingProgram();
	private final float[] matrix = new float[16];

	/** A scene sprite of three frames over 0.75 s; frame i is 10 * (i + 1) px wide. */
	private PasterBean sky(boolean loop) throws Exception {
		File dir = tmp.newFolder();
		for (int i = 0; i < 3; i++) {
			// Files are named after their folder plus _000, _001 and _002, matching the sprite
			// name and the pasterCounts of 3 set below.
			ImageIO.write(new BufferedImage(10 * (i + 1), 4, BufferedImage.TYPE_INT_ARGB), "png",
					new File(dir, dir.getName() + "_00" + i + ".png"));
		}
		PasterBean bean = new PasterBean();
		bean.spriteName = dir.getName();
		bean.spriteType = SpriteType.SCENE;
		bean.width = 1.0f;
		bean.height = 0.25f;
		bean.posX = 0.5f;
		bean.posY = 0.25f;
		bean.animationDuration = 0.75;
		bean.animationCount = 2;
		bean.loopCount = loop ? -1 : 1;
		bean.path = dir.getPath();
		bean.pasterCounts = 3;
		bean.prepareFrames();
		return bean;
	}

	private int frameAt(TrackPaster paster, long time) {
		paster.draw(0, 1, time, 720, 1280, new FaceFrame(), new FaceFrame(), program, matrix);
		// Width back to index: 10 px gives 0, 20 px gives 1, 30 px gives 2.
		return paster.bitmap.getWidth() / 10 - 1;
	}

	@Test
	public void sampleTemplateSceneFrameFollowsItsConfig() {
		// sky: 3 frames over 1.5 s, looping
		Template template = TemplateHelper.getInstance().getTemplate(new File("stubs/data/templates/1001"));
		// Elapsed time counts from 10000; at 1.5 s for 3 frames each frame lasts 500 ms.
		template.start(10000);
		template.setTracks(program, program);
		GlPaster sky = (GlPaster) template.itemMap.get("sky");
		// 0 ms and 400 ms give frame 0, 600 gives 1, 1100 gives 2, then the loop wraps: 1600 gives
		// 100 ms in, frame 0, and 2000 gives 500 ms in, frame 1.
		int[] expected = {0, 0, 1, 2, 0, 1};
		long[] times = {10000, 10400, 10600, 11100, 11600, 12000};
		for (int i = 0; i < times.length; i++) {
			template.drawFrame(0, 0, times[i], 720, 1280, new FaceFrame(), new FaceFrame());
			assertEquals("at " + times[i], expected[i], sky.frameIndex);
		}
		// Six draws reach the shared program in total, one per template frame.
		assertEquals(times.length, program.draws);
	}

	@Test
	public void spriteThatPlaysOnceStopsAfterItsLastFrame() throws Exception {
		// The play-once sprite spans 0.75 s over 3 frames, so each frame lasts 250 ms, counted
		// from the first draw at 10000.
		TrackPaster paster = new TrackPaster(sky(false));
		assertEquals(0, frameAt(paster, 10000));
		// 510 ms falls in the third frame's window of 500 to 750 ms.
		assertEquals(2, frameAt(paster, 10510));
		frameAt(paster, 10760);
		// The count is taken after a draw at 760 ms, past the 750 ms run, and a later draw at 900
		// ms must add nothing.
		int draws = program.draws;
		frameAt(paster, 10900);
		assertEquals(draws, program.draws);
	}

	@Test
	public void faceMeshStickerIsFittedToAllHundredAndSixPoints() throws Exception {
		PasterBean mask = sky(true);
		mask.spriteType = SpriteType.TRACK;
		// TRACK with attachType 1 is the face-mesh case that this test covers.
		mask.attachType = 1;
		FaceFrame face = new FaceFrame();
		face.previewWidth = 1280;
		face.previewHeight = 720;
		face.faceRect = new Rect(200, 300, 500, 700);
		for (int i = 0; i < 38; i++) {
			face.landmarks.add(new PointF(300 + i, 400 + i));
		}
		for (int i = 0; i < 106; i++) {
			// Point i is (200 + 2i, 300 + 3i), so point 0 is (200, 300) and point 3 is (206, 309).
			face.allPoints.add(new PointF(200 + 2 * i, 300 + 3 * i));
		}
		TrackPaster paster = new TrackPaster(mask);
		paster.draw(0, 1, 10000, 720, 1280, face, face, program, matrix);

		assertTrue(paster.ready);
		// The texture buffer holds x, y pairs, one for each corner of each triangle in turn.
		FloatBuffer coords = paster.mesh.getTexBuffer();
		// triangle 0 starts at point 0: x over the upright width, y over the upright height * 16/9
		assertEquals(200f / 720, coords.get(0), 1e-5);
		// 300 / 1280 * 1.77778 is about 0.41667.
		assertEquals(300f / 1280 * 1.77778f, coords.get(1), 1e-5);
		// its second corner is point 3
		assertEquals(206f / 720, coords.get(2), 1e-5);
	}
}
