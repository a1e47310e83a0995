/*
 * Keeps one process-wide LRU cache of bitmaps keyed by string. Each stored bitmap first goes
 * through the native pinBitmap call, and PurgeableLruCache recycles bitmaps as they leave. init
 * loads the native library and creates the cache, so it must run before putBitmap reaches the
 * native method.
 */
package com.velvilix.biubiu.texturecache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

public final class PurgeableBitmapCache
{
    private static PurgeableBitmapCache instance;
    private LruCache cache;

    static
    {
        PurgeableBitmapCache.instance = null;
    }

    private PurgeableBitmapCache()
    {
    }

    /**
     * Same sizing rule as BitmapPool.getBitmapSize; PurgeableLruCache uses it to weigh entries.
     */
    public static int getBitmapSize(final Bitmap bitmap)
    {
        if (PlatformSupport.hasKitKat())
        {
            return bitmap.getAllocationByteCount();
        }
        if (PlatformSupport.hasHoneycombMr1())
        {
            return bitmap.getByteCount();
        }
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    public static synchronized PurgeableBitmapCache getInstance()
    {
        if (PurgeableBitmapCache.instance == null)
        {
            PurgeableBitmapCache.instance = new PurgeableBitmapCache();
        }
        return PurgeableBitmapCache.instance;
    }

    /**
     * Only sets flags on the given options; decoding is left to the caller.
     */
    public static void setPurgeableOptions(final BitmapFactory.Options options)
    {
        options.inMutable = true;
        options.inInputShareable = true;
        options.inPurgeable = true;
    }

    public final Bitmap getBitmap(final String s)
    {
        Bitmap bitmap = null;
        if (this.cache != null)
        {
            bitmap = (Bitmap) this.cache.get(s);
        }
        return bitmap;
    }

    /**
     * Unlike BitmapPool, the budget is the whole heap class: 64 MB gives 67108864 bytes.
     */
    public final void init(final Context context)
    {
        System.loadLibrary("purgebitmap");
        final ActivityManager activityManager = (ActivityManager)context.getSystemService("activity");
        int n = activityManager.getMemoryClass();
        if (PlatformSupport.hasHoneycomb() && PlatformSupport.usesLargeHeap(context))
        {
            n = activityManager.getLargeMemoryClass();
        }
        this.cache = new PurgeableLruCache(this, n * 1048576);
    }

    /**
     * A null key or bitmap is ignored. A bitmap is pinned even when the cache does not exist yet.
     */
    public final void putBitmap(final String s, final Bitmap bitmap)
    {
        if (s != null)
        {
            if (bitmap != null)
            {
                com.velvilix.biubiu.texturecache.Bitmap.pinBitmap(bitmap);
                if (this.cache != null)
                {
                    this.cache.put(s, bitmap);
                }
            }
        }
    }

    public final void clear()
    {
        if (this.cache != null)
        {
            this.cache.evictAll();
        }
    }
}
