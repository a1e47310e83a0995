/*
 * Callback that reports whether focus is in progress and at which x, y point.
 */
package com.velvilix.biubiu.videorecorder;

public interface FocusListener {
    void onFocusChanged(boolean focusing, float x, float y);
}
