/*
 * Event with a caller-given type that carries template ids; addIds splits a comma list into the
 * set, so "a,b,a" yields {a, b}.
 */
package com.velvilix.biubiu.fragment.template;

import com.velvilix.biubiu.event.base.BaseEvent;

import java.util.Arrays;
import java.util.HashSet;

public final class TemplateRequestEvent extends BaseEvent {

    public HashSet ids = new HashSet();

    public TemplateRequestEvent(int type) {
        super(type);
    }

    public final TemplateRequestEvent addIds(String commaSeparatedIds) {
        ids.addAll(Arrays.asList(commaSeparatedIds.split(",")));
        return this;
    }

}
