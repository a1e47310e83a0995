/*
 * Declares no methods; ExoPlayerWrapper only stores the instance passed to its setter.
 */
package com.velvilix.biubiu.exoplayer.core;

public interface PlayerEventListener {
}
