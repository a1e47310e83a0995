/*
 * Holds per-buffer state for an Encoder: the owning encoder, a buffer index that starts at -1, a
 * fresh BufferInfo and an end-of-stream flag.
 */
package com.velvilix.framegrab;

import android.media.MediaCodec;

final class BufferSlot {
    final Encoder owner;
    int index;
    MediaCodec.BufferInfo info;
    boolean endOfStream;

    private BufferSlot(Encoder encoder) {
        this.owner = encoder;
        this.index = -1;
        this.info = new MediaCodec.BufferInfo();
        this.endOfStream = false;
    }

    BufferSlot(Encoder encoder, byte b) {
        this(encoder);
    }
}
