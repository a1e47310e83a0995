package com.velvilix.biubiu.event.model;

import com.velvilix.biubiu.event.base.BaseEvent;

/**
 * Uploaded videos: 1021 one was deleted (data = its list index), 1022 reload the list, 1023 the
 * uploaded count (data = count), 1028 one was published (data = its vid).
 */
public final class UploadedVideosEvent extends BaseEvent {
    public UploadedVideosEvent(int type, String data) {
        super(type, data);
    }
}
