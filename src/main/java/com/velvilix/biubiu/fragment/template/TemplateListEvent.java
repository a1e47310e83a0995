/*
 * Template-list event: statuses 1 and 4 carry parsed templates in mItems, while the posted
 * statuses 2 and 3 leave it null.
 */
package com.velvilix.biubiu.fragment.template;

import com.velvilix.biubiu.event.base.BaseEvent;

import java.util.List;

public final class TemplateListEvent extends BaseEvent {
    public List mItems;

    public TemplateListEvent(int status) {
        super(status);
    }
}
