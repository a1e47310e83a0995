/*
 * Receives every error BiubiuPlayer gets, after any not-found callback.
 */
package com.velvilix.biubiu.exoplayer.core;

public interface OnErrorListener {

	boolean onError(Exception error);
}
