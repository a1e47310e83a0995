/*
 * Detail-loading status: 1 after a detail response, fallback load or player update, and 2 when the
 * error fallback finds no usable cache.
 */
package com.velvilix.biubiu.fragment.template;

import com.velvilix.biubiu.event.base.BaseEvent;

public final class TemplateStatusEvent extends BaseEvent {
    public TemplateStatusEvent(int status) {
        super(status);
    }
}
