/*
 * Implements com.facebook.q with three empty methods named a, so every call it receives is
 * ignored.
 */
package com.velvilix.biubiu.ui;

final class FacebookShareCallback implements com.facebook.q {
    final VideoSharePopup owner;

    FacebookShareCallback(VideoSharePopup videoSharePopup) {
        owner = videoSharePopup;
    }

    @Override
    public final void a() {
    }

    @Override
    public final void a(com.facebook.s s) {
    }

    @Override
    public final void a(Object obj) {
    }
}
