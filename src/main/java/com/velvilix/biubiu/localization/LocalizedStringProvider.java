package com.velvilix.biubiu.localization;

/**
 * Resolves a key of the template list (the remote music URL) to the address the player opens:
 * the remote file is streamed from the address it has, so nothing is held and release() has
 * nothing to free.
 */
public class LocalizedStringProvider {

    LocalizedStringProvider() {
    }

    public String resolve(String key) {
        return key;
    }

    public void release() {
    }
}
