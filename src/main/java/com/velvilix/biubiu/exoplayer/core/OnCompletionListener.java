/*
 * Called by BiubiuPlayer when playback ends and looping is off.
 */
package com.velvilix.biubiu.exoplayer.core;

public interface OnCompletionListener {

	void onCompletion();
}
