/*
 * Declares no methods, and VideoPlayerController only stores an instance through
 * setControlCallback.
 */
package com.velvilix.biubiu.templatedetail;

public interface PlayerControlCallback {
}
