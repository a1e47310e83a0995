/*
 * A timed event that has started but not ended. It takes its start from System.nanoTime and, on
 * finish, reports the elapsed whole milliseconds to its owner as a duration event.
 */
package com.leo.stat.internal;

import java.util.Map;

class PendingEvent {

    final BaseStatService owner;
    private final String category;
    private final String eventId;
    private final String label;
    private long startTime;
    private final String sessionKey;
    private final int value;

    public PendingEvent(BaseStatService owner, String category, String eventId, String label, int value, String sessionKey) {
        super();
        this.owner = owner;
        this.category = category;
        this.eventId = eventId;
        this.label = label;
        this.value = value;
        this.sessionKey = sessionKey;

        this.startTime = System.nanoTime();
    }

    public void finish(long time, Map extra) {
        StatLogger.check(time > startTime, owner.getLogTag(), "event end before start : " + BaseStatService.buildKey(eventId, label));
        // Example: start 1,000,000,000 ns and end 3,500,000,000 ns gives 2,500,000,000 / 1,000,000
        // = 2500 ms; any fraction of a millisecond is truncated.
        owner.logDurationEvent(category, eventId, label, (int)((time - startTime) / 1000000), value, sessionKey, extra);
    }
}
