package com.velvilix.biubiu.media;

import android.content.Context;
import android.media.MediaPlayer;

import com.velvilix.biubiu.log.Logger;
import com.velvilix.biubiu.media.processor.MediaProcessor;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Process-wide holder of the recorder's short sounds (a sticker's sound, played when its face
 * action fires) and the source of MediaProcessor instances. One prepared player is kept per sound
 * file, so a sound that fires again restarts from its beginning.
 */
public final class MediaManager {
    private static final String TAG = "MediaManager";
    private static MediaManager sInstance;

    private final HashMap<String, MediaPlayer> mSoundPlayers = new HashMap<String, MediaPlayer>();

    private MediaManager() {
    }

    public static synchronized MediaManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MediaManager();
        }
        return sInstance;
    }

    /**
     * Each call gives a new processor, so no music or path of an earlier job carries over.
     */
    public final MediaProcessor getMediaProcessor() {
        return new MediaProcessor();
    }

    public final synchronized void playSound(String path) {
        if (path == null) {
            return;
        }
        try {
            MediaPlayer player = mSoundPlayers.get(path);
            if (player == null) {
                player = new MediaPlayer();
                player.setDataSource(path);
                player.prepare();
                mSoundPlayers.put(path, player);
            } else if (player.isPlaying()) {
                player.pause();
            }
            player.seekTo(0);
            player.start();
        } catch (Exception e) {
            Logger.error(TAG, "playSound " + path + ": " + e.getMessage());
            MediaPlayer broken = mSoundPlayers.remove(path);
            if (broken != null) {
                broken.release();
            }
        }
    }

    /**
     * Stops the sounds that are playing; their players stay prepared.
     */
    public final synchronized void stopPlayback() {
        for (MediaPlayer player : mSoundPlayers.values()) {
            if (player.isPlaying()) {
                player.pause();
                player.seekTo(0);
            }
        }
    }

    /**
     * Stops every sound and releases all players.
     */
    public final synchronized void stopAll() {
        Iterator<MediaPlayer> it = mSoundPlayers.values().iterator();
        while (it.hasNext()) {
            MediaPlayer player = it.next();
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
            }
            player.release();
            it.remove();
        }
    }
}
