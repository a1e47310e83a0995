/*
 * Event posted on the event bus that carries a type code, a timestamp and a label.
 */
package com.velvilix.biubiu.videorecorder;

public final class RecordEvent
{

    public String label;
    public long timestamp;
    public int type;

    public RecordEvent(int i)
    {
        type = i;
    }
}
