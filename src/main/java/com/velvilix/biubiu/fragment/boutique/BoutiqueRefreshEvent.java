/*
 * Carries a load outcome to the fragment. type picks the case (1 replaced, 2 appended, 3 reply not
 * ok, 4 request failed, 5 no more rows). setRange names the changed rows, and setCursor gives the
 * request start time and the hold-back delay. Both setters return the event so they can be
 * chained.
 */
package com.velvilix.biubiu.fragment.boutique;

import com.velvilix.biubiu.event.base.BaseEvent;

public final class BoutiqueRefreshEvent extends BaseEvent
{
	public int count;
	public long offset;
	public int startIndex;
	public int type;
	public long timestamp;
    
    public BoutiqueRefreshEvent(final int type)
    {
        this.type = type;
    }

    public final BoutiqueRefreshEvent setRange(final int startIndex, final int count)
    {
        this.startIndex = startIndex;
        this.count = count;
        return this;
    }

    public final BoutiqueRefreshEvent setCursor(final long timestamp, final long offset)
    {
        this.timestamp = timestamp;
        this.offset = offset;
        return this;
    }
}
