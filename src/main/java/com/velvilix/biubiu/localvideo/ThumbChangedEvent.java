/*
 * Bus event that carries which video's cover image changed, posted after saving.
 */
package com.velvilix.biubiu.localvideo;

import com.velvilix.biubiu.event.base.BaseEvent;

public final class ThumbChangedEvent extends BaseEvent {
    public int thumbIndex;

    public ThumbChangedEvent(String name) {
        super(1027, name);
    }
}
