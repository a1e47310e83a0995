/*
 * Tests an action-triggered sticker on its own and inside a Template. Synthetic face frames with
 * chosen eye and mouth gaps are fed one per draw, 40 ms apart. A shared listener records each
 * trigger, and a program subclass counts draws instead of rendering. The first test walks the
 * whole cycle: no draw before the wink, one trigger on it, the sticker kept when the eyes reopen,
 * and cleared by an open mouth. The second test checks that a layer bound to faceIndex -1 still
 * reports its trigger through Template's listener.
 */
package com.velvilix.biubiu.glpaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.graphics.Rect;

import com.velvilix.biubiu.face.FaceFrame;
import com.velvilix.biubiu.face.action.ActionType;
import com.velvilix.biubiu.paster.config.PasterBean;
import com.velvilix.biubiu.paster.config.SpriteType;
import com.velvilix.biubiu.paster.config.Template;
import com.velvilix.biubiu.texture.program.Texture2dProgram;
import com.velvilix.biubiu.texture.program.TextureType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * An action-triggered sticker: the wink detector fires when the eyes close after five open frames,
 * the paster then reports its trigger (which plays the sticker's sound) and draws its sprite until
 * its stop action (here: open mouth) is seen.
 */
@RunWith(RobolectricTestRunner.class)
public class HandTriggerPasterTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Counts the sprite draws that reach the GL program. */
	static final class CountingProgram extends Texture2dProgram {
		/**
		 * Running total that is never reset; JUnit makes a new test instance per test, so every
		 * field holding a CountingProgram starts at zero.
		 */
		int draws;

		CountingProgram() {
			// Picks a plain 2D texture type for the parent; the overridden draw below makes no GL
			// calls of its own.
			super(TextureType.TEXTURE_2D);
		}

		@Override
		public void draw(float[] mvpMatrix, FloatBuffer vertexBuffer, int vertexCount, int coordsPerVertex,
				int vertexStride, float[] texMatrix, FloatBuffer texBuffer, int textureId, int texStride) {
			// Replaces the real draw completely, so the count is exactly the number of sprite
			// draws that reach the program and nothing is rendered.
			draws++;
		}
	}

	/** 38 key points on a 100 px high face: eye lids 24-27 apart by eyeGap, lips 28-29 by mouthGap. */
	static FaceFrame face(float eyeGap, float mouthGap) {
		FaceFrame frame = new FaceFrame();
		frame.previewWidth = 1280;
		frame.previewHeight = 720;
		// A 100 x 100 px box whose centre is (350, 450), the point every landmark starts at below.
		frame.faceRect = new Rect(300, 400, 400, 500);
		for (int i = 0; i < 38; i++) {
			// Fills all 38 slots with the face centre so that only the eye and lip points set
			// afterwards differ.
			frame.landmarks.add(new PointF(350, 450));
		}
		// Two eye pairs share the same vertical gap: the tests use 8 px for open and 2 px for
		// closed.
		frame.landmarks.set(24, new PointF(330, 440));
		frame.landmarks.set(25, new PointF(330, 440 + eyeGap));
		frame.landmarks.set(26, new PointF(370, 440));
		frame.landmarks.set(27, new PointF(370, 440 + eyeGap));
		// Lip pair below the eyes; a gap of 2 px is a closed mouth and 20 px an open one in the
		// tests.
		frame.landmarks.set(28, new PointF(350, 480));
		frame.landmarks.set(29, new PointF(350, 480 + mouthGap));
		return frame;
	}

	/** A one-frame heart that a wink shows and an open mouth hides. */
	private PasterBean heart() throws Exception {
		File dir = tmp.newFolder("heart");
		// One blank 8 x 8 ARGB frame, named after the sprite with a three-digit index, matching
		// the single frame set in pasterCounts.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB), "png", new File(dir, "heart_000.png"));
		PasterBean bean = new PasterBean();
		bean.spriteName = "heart";
		bean.spriteType = SpriteType.ACTIONTRIGGER;
		bean.width = 0.4f;
		bean.height = 0.4f;
		bean.animationDuration = 1.0;
		bean.animationCount = 0;
		// -1 is the same looping setting that sky(true) in TrackPasterTest uses.
		bean.loopCount = -1;
		bean.triggerOnType = ActionType.WINK;
		bean.triggerOffType = ActionType.OPENMOUTH;
		bean.path = dir.getPath();
		bean.pasterCounts = 1;
		// Called only after path, sprite name and frame count have been set.
		bean.prepareFrames();
		return bean;
	}

	/**
	 * onTrigger appends the config it receives, so the list size is the trigger count and its
	 * entries can be checked by identity.
	 */
	private final List<PasterBean> triggers = new ArrayList<PasterBean>();
	private final TriggerListener listener = new TriggerListener() {
		@Override
		public void onTrigger(PasterBean config) {
			triggers.add(config);
		}
	};

	@Test
	public void winkShowsTheStickerAndOpenMouthHidesIt() throws Exception {
		PasterBean bean = heart();
		HandTriggerPaster paster = new HandTriggerPaster(bean);
		// The listener goes straight into the field before the first draw, so the trigger on the
		// wink frame is not missed.
		paster.listener = listener;
		CountingProgram program = new CountingProgram();
		float[] matrix = new float[16];
		// Each draw advances this clock by 40 ms, starting from 1040.
		long time = 1000;

		for (int i = 0; i < 5; i++) {
			// The same open-eye, closed-mouth frame is passed as both face arguments.
			paster.draw(0, 1, time += 40, 720, 1280, face(8, 2), face(8, 2), program, matrix);
		}
		// Five open frames give neither a trigger nor a draw.
		assertTrue(triggers.isEmpty());
		assertEquals(0, program.draws);

		// the eyes close: wink
		paster.draw(0, 1, time += 40, 720, 1280, face(2, 2), face(2, 2), program, matrix);
		assertEquals(1, triggers.size());
		assertSame(bean, triggers.get(0));
		// The sprite is drawn on the triggering frame itself, not just from the next one.
		assertEquals(1, program.draws);

		// open again: the sticker stays, and no second trigger
		paster.draw(0, 1, time += 40, 720, 1280, face(8, 2), face(8, 2), program, matrix);
		assertEquals(1, triggers.size());
		assertEquals(2, program.draws);

		// the mouth opens: the sticker goes
		paster.draw(0, 1, time += 40, 720, 1280, face(8, 20), face(8, 20), program, matrix);
		paster.draw(0, 1, time += 40, 720, 1280, face(8, 20), face(8, 20), program, matrix);
		assertFalse(paster.triggered);
		assertEquals(2, program.draws);
		assertEquals(1, triggers.size());
	}

	@Test
	public void aLayerForBothFacesReportsItsTriggerThroughTheTemplate() throws Exception {
		PasterBean bean = heart();
		// -1 is the both-faces setting that this test's layer uses.
		bean.faceIndex = -1;
		Template template = new Template();
		template.layerMap = new HashMap();
		template.layerMap.put("heart", bean);
		CountingProgram program = new CountingProgram();
		// The same counting program is given for both tracks.
		template.setTracks(program, program);
		template.start(1000);
		// The listener is set after start and before the first frame.
		template.setListener(listener);
		long time = 1000;

		for (int i = 0; i < 5; i++) {
			template.drawFrame(0, 1, time += 40, 720, 1280, face(8, 2), face(8, 2));
		}
		template.drawFrame(0, 1, time += 40, 720, 1280, face(2, 2), face(2, 2));
		// This only checks that some trigger arrived and that the first one carries the bean
		// itself; it does not check how many arrived.
		assertFalse(triggers.isEmpty());
		assertSame(bean, triggers.get(0));
	}
}
