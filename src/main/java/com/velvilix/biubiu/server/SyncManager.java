package com.velvilix.biubiu.server;

import com.velvilix.biubiu.event.EventBus;
import com.velvilix.biubiu.event.model.UploadedVideosEvent;

/**
 * Brings what the server holds for the signed-in user back into the app after a login: asks the
 * list of uploaded videos to load again (event 1022, which MineCenterFragment answers).
 */
public final class SyncManager {

    private static SyncManager instance;

    public static synchronized SyncManager getInstance() {
        if (instance == null) {
            instance = new SyncManager();
        }
        return instance;
    }

    public final void refresh() {
        EventBus.getInstance().post(new UploadedVideosEvent(1022, null));
    }
}
