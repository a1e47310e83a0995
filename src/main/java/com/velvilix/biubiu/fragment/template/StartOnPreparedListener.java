/*
 * Starts the fragment's shared player as soon as asynchronous preparation of a new source
 * finishes, so playback begins without a further tap.
 */
package com.velvilix.biubiu.fragment.template;

import android.media.MediaPlayer;

final class StartOnPreparedListener implements MediaPlayer.OnPreparedListener {

    final TemplateItemHandler owner;

    StartOnPreparedListener(TemplateItemHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        owner.fragment.mPlayer.start();
    }

}
