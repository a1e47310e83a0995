/*
 * Weighs bitmap entries by byte size and recycles each removed bitmap on Honeycomb and later.
 */
package com.velvilix.biubiu.texturecache;

import android.graphics.Bitmap;
import android.util.LruCache;

final class PurgeableLruCache extends LruCache
{
    final PurgeableBitmapCache owner;

    PurgeableLruCache(final PurgeableBitmapCache owner, final int n)
    {
        super(n);
        this.owner = owner;
    }

    /**
     * Runs for evictions, explicit removals and replaced values alike, so a bitmap overwritten
     * under the same key is recycled too.
     */
    @Override
    protected final void entryRemoved(final boolean b, final Object o, final Object o2, final Object o3)
    {
        final Bitmap bitmap = (Bitmap)o2;
        if (PlatformSupport.hasHoneycomb())
        {
            bitmap.recycle();
        }
    }

    @Override
    protected final int sizeOf(final Object o, final Object o2)
    {
        final int bitmapSize = PurgeableBitmapCache.getBitmapSize((Bitmap)o2);
        if (bitmapSize == 0)
        {
            return 1;
        }
        return bitmapSize;
    }
}
