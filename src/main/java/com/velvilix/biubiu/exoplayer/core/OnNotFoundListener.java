/*
 * Called by BiubiuPlayer when the error's cause carries status 404 or 401.
 */
package com.velvilix.biubiu.exoplayer.core;

public interface OnNotFoundListener {

	boolean onNotFound();
}
