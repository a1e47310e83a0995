package com.velvilix.biubiu.event.model;

import com.velvilix.biubiu.event.base.BaseEvent;

/**
 * Drafts: 1020 a draft was deleted (data = its list index), 1024 the draft count (data = count),
 * 1026 reload the drafts list.
 */
public final class DraftCountEvent extends BaseEvent {
    public DraftCountEvent(int type, String data) {
        super(type, data);
    }
}
