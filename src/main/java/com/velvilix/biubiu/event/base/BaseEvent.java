package com.velvilix.biubiu.event.base;

/**
 * Base of the bus events. The int given to the constructor is both the event's type code
 * (getType) and its status; data carries the event's text payload (a count, an index or a vid).
 */
public class BaseEvent {
    public int status;
    public String data;

    public BaseEvent() {
    }

    public BaseEvent(int type) {
        this.status = type;
    }

    public BaseEvent(int type, String data) {
        this.status = type;
        this.data = data;
    }

    public int getType() {
        return status;
    }
}
