/*
 * Writes a first-page JSON array to the cache file that BoutiqueDataManager.loadItems reads when
 * offline; ListResponseListener runs it through TaskRunner.
 */
package com.velvilix.biubiu.fragment.boutique;

import org.json.JSONArray;

import com.velvilix.biubiu.log.StorageUtil;

final class CacheWriteTask implements Runnable
{
	final BoutiqueDataManager manager;
	final JSONArray data;
    
    CacheWriteTask(final BoutiqueDataManager boutiqueDataManager, final JSONArray data)
    {
        this.manager = boutiqueDataManager;
        this.data = data;
    }

    @Override
    public final void run()
    {
        // A reply without items leaves the previous cache in place.
        if (data == null)
        {
            return;
        }
        // Must match CACHE_FILE_BOUTIQUE_LIST in BoutiqueDataManager, or the offline fallback
        // reads a different file.
        final String s = "boutique_list.json.txt";
        StorageUtil.writeCacheFile(s, data.toString());
    }
}
