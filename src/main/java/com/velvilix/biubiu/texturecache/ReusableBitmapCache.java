/*
 * Weighs bitmap entries by byte size. On Honeycomb and later, each removed bitmap goes into its
 * pool's reuse set as a soft reference instead of being recycled.
 */
package com.velvilix.biubiu.texturecache;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.lang.ref.SoftReference;

final class ReusableBitmapCache extends LruCache
{
    final BitmapPool pool;
    
    ReusableBitmapCache(final BitmapPool pool, final int n) {
        super(n);
        this.pool = pool;
    }
    
    @Override
    protected final void entryRemoved(final boolean b, final Object o, final Object o2, Object o3) {
        final Bitmap bitmap = (Bitmap)o2;
        if (PlatformSupport.hasHoneycomb()) {
            this.pool.reusableBitmaps.add(new SoftReference(bitmap));
        }
    }
    
    @Override
    protected final int sizeOf(final Object o, final Object o2) {
        final int bitmapSize = BitmapPool.getBitmapSize((Bitmap)o2);
        // Zero-size bitmaps weigh one, so every entry adds to the cache total.
        if (bitmapSize == 0) {
            return 1;
        }
        return bitmapSize;
    }
}
