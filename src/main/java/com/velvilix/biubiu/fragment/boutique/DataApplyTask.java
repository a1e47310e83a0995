/*
 * Applies a parsed page to BoutiqueDataManager on its handler's thread, then posts a
 * BoutiqueRefreshEvent saying what changed. The fromCache flag selects append versus replace,
 * because postParsedData passes in it whether the request cursor was nonzero. requestId and
 * requestTime carry the request start time and the hold-back delay for setCursor.
 */
package com.velvilix.biubiu.fragment.boutique;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

import com.velvilix.biubiu.event.EventBus;
import com.velvilix.biubiu.log.JsonParser;

final class DataApplyTask implements Runnable
{
	final BoutiqueDataManager manager;
	final boolean fromCache;
	final JSONArray data;
	final long requestId;
	final long requestTime;
    
    DataApplyTask(final BoutiqueDataManager tracker, final boolean fromCache, final JSONArray data, final long requestId, final long requestTime)
    {
        this.manager = tracker;
        this.fromCache = fromCache;
        this.data = data;
        this.requestId = requestId;
        this.requestTime = requestTime;
    }

    @Override
    public final void run()
    {
    	int startIndex;
    	int count;
        if (fromCache)
        {
            // An empty follow-up page marks the end of the list: type 5.
            if (data == null || data.length() <= 0)
            {
                EventBus.getDefault().post(new BoutiqueRefreshEvent(5).setCursor(requestId, requestTime));
            }
            else
            {
				final List boutiqueItems = JsonParser.parseBoutiqueItems(data);
				count = boutiqueItems.size();
				// One past the old size; with 20 rows and 10 new ones the event reports start 21,
				// count 10.
				startIndex = manager.items.size() + 1;
				manager.items.addAll(boutiqueItems);
				for (Iterator iterator = boutiqueItems.iterator(); iterator.hasNext();)
				{
					BoutiqueItem o = (BoutiqueItem)iterator.next();
					// Only kind-0 rows have a template to index; on append the map is extended,
					// not rebuilt.
					if (o.index == 0)
                    {
						manager.itemsById.put(o.template.templateId, o.template);
                    }
				}
				EventBus.getDefault().post(new BoutiqueRefreshEvent(2).setRange(startIndex, count).setCursor(requestId, requestTime));
            }
        }
        else
        {
			// Replace path: the list and the index are rebuilt from this page alone, and the event
			// covers rows 1 to the new size.
			manager.items.clear();
			startIndex = 1;
			manager.items.addAll(JsonParser.parseBoutiqueItems(data));
			count = manager.items.size();
			manager.itemsById.clear();
			BoutiqueItem o;
			for (Iterator iterator2 = manager.items.iterator(); iterator2.hasNext();)
			{
				o = (BoutiqueItem)iterator2.next();
				if (o.index == 0)
                {
					manager.itemsById.put(o.template.templateId, o.template);
                }
            }
			EventBus.getDefault().post(new BoutiqueRefreshEvent(1).setRange(startIndex, count).setCursor(requestId, requestTime));
        }
    }
}
