package com.velvilix.biubiu.glpaster;

import com.velvilix.biubiu.face.FaceFrame;
import com.velvilix.biubiu.log.Logger;
import com.velvilix.biubiu.texture.program.Texture2dProgram;

/**
 * Combines two pasters and forwards release, draw and update calls to both.
 */
public final class GlPasterGroup extends GlPaster {

	/** The first paster. */
	private GlPaster first;

	/** The second paster. */
	private GlPaster second;

	/**
	 * Constructor requires both pasters.
	 * 
	 * @param first1
	 *            The first paster.
	 * @param second1
	 *            The second paster.
	 */
	public GlPasterGroup(GlPaster first1, GlPaster second1) {
		// The implicit super() gives the group its own rectangle mesh and sprite and a null
		// config.
		first = first1;
		second = second1;
	}

	@Override
	public final GlPaster copyFrom(GlPaster source) {
		GlPaster newProvider = null;
		if (source instanceof GlPasterGroup) {
			GlPasterGroup instance = (GlPasterGroup) source;
			newProvider = new GlPasterGroup(
					instance.first.copyFrom(instance.first),
					instance.second.copyFrom(instance.second));
			newProvider.config = instance.config;
		} else {
			Logger.error("GlPaster",
					"copyFrom: from is not a instance of GlPasterGroup");
		}
		return newProvider;
	}

	/**
	 * Hands the trigger listener to each child that is a trigger paster.
	 */
	public final void setListener(TriggerListener listener) {
		if (first instanceof HandTriggerPaster) {
			((HandTriggerPaster) first).listener = listener;
		}
		if (second instanceof HandTriggerPaster) {
			((HandTriggerPaster) second).listener = listener;
		}
	}

	@Override
	public final void release() {
		if (first != null) {
			first.release();
		}
		if (second != null) {
			second.release();
		}
	}

	@Override
	public final void draw(int w, int h, long currentTime, int animType, int faceCount,
			FaceFrame frame, FaceFrame lastFrame, Texture2dProgram spritesProgram,
			float[] totalMatrix) {
		// Unlike release and update, draw requires both children to be non-null.
		first.draw(w, h, currentTime, animType, faceCount, frame, lastFrame,
				spritesProgram, totalMatrix);
		second.draw(w, h, currentTime, animType, faceCount, frame, lastFrame,
				spritesProgram, totalMatrix);
	}

	@Override
	public final void update(long fps, int animType) {
		if (first != null) {
			first.update(fps, animType);
		}

		if (second != null) {
			second.update(fps, animType);
		}
	}
}
