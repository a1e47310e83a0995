/*
 * Relays the shared player's callbacks to whichever list item view currently shows the playing
 * template, looking it up in the fragment's RecyclerView on every call instead of keeping a
 * reference, and logs an analytics event when playback completes.
 */
package com.velvilix.biubiu.fragment.template;

import com.velvilix.biubiu.media.PlayerCallback;
import com.velvilix.biubiu.sdk.Analytics;

final class PlaybackCallbackForwarder implements PlayerCallback {

    final TemplateItemHandler owner;

    PlaybackCallbackForwarder(TemplateItemHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onCompletion() {
        // The completion event carries the playing item's id and is skipped when no item is set.
        if (owner.fragment.mPlayingVideo != null) {
            Analytics.logEvent(owner.fragment.mContext, "audio", "audio_end_"
                    + owner.fragment.mPlayingVideo.id);
        }
    }

    @Override
    public final void onStatus(int status) {
        // When findMusicLayout returns null, the update is dropped, for example when nothing is
        // playing.
        PlayerCallback holder = TemplateFragment.findMusicLayout(owner.fragment.mRecyclerView,
                owner.fragment.mPlayingVideo);
        if (holder != null) {
            holder.onStatus(status);
        }
    }

    @Override
    public final void setCurrentProcess(float process) {
        // Progress updates use the same lookup as onStatus, so they are dropped whenever no
        // matching view is found.
        PlayerCallback holder = TemplateFragment.findMusicLayout(owner.fragment.mRecyclerView,
                owner.fragment.mPlayingVideo);
        if (holder != null) {
            holder.setCurrentProcess(process);
        }
    }

    @Override
    public final void setMaxProcess(float process) {
        PlayerCallback holder = TemplateFragment.findMusicLayout(owner.fragment.mRecyclerView,
                owner.fragment.mPlayingVideo);
        if (holder != null) {
            holder.setMaxProcess(process);
        }
    }

}
