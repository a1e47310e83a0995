/*
 * Keeps one process-wide LRU memory cache of bitmaps keyed by string, plus a set of soft
 * references to bitmaps the cache has evicted, so later decodes can reuse their memory. Both the
 * cache and the set exist only after init: before that, gets and reuse lookups return null and
 * puts are dropped. ReusableBitmapCache fills reusableBitmaps on removal, and findReusableBitmap
 * takes a match back out of it. calculateInSampleSize and applyReusableBitmap read outWidth and
 * outHeight from the options, so the bounds must already be filled in.
 */
package com.velvilix.biubiu.texturecache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class BitmapPool
{
    private static BitmapPool instance;
    private LruCache cache;
    /**
     * Package-visible so ReusableBitmapCache can add removed bitmaps. It is null until init, then
     * a synchronized set of SoftReference entries.
     */
    Set reusableBitmaps;
    /**
     * A zero in either limit makes calculateInSampleSize return 1.
     */
    private int maxWidth;
    private int maxHeight;
    
    static {
        BitmapPool.instance = null;
    }
    
    private BitmapPool() {
        this.maxWidth = 0;
        this.maxHeight = 0;
    }
    
    /**
     * On KitKat and later this is the whole allocation, which can exceed the pixel data when a
     * bitmap sits in a reused larger buffer. Older releases count pixel bytes only.
     */
    public static int getBitmapSize(final Bitmap bitmap) {
        if (PlatformSupport.hasKitKat()) {
            return bitmap.getAllocationByteCount();
        }
        if (PlatformSupport.hasHoneycombMr1()) {
            return bitmap.getByteCount();
        }
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
    
    public static synchronized BitmapPool getInstance() {
        if (BitmapPool.instance == null) {
            BitmapPool.instance = new BitmapPool();
        }
        return BitmapPool.instance;
    }
    
    /**
     * The options are always marked mutable, since only mutable bitmaps can serve as inBitmap. A
     * null pool or no match leaves inBitmap unchanged.
     */
    public static void applyReusableBitmap(final BitmapFactory.Options options, final BitmapPool bitmapPool) {
        options.inMutable = true;
        if (bitmapPool != null) {
            final Bitmap reusableBitmap = bitmapPool.findReusableBitmap(options);
            if (reusableBitmap != null) {
                options.inBitmap = reusableBitmap;
            }
        }
    }
    
    /**
     * Walks the soft references while holding the set's lock. It drops cleared or immutable
     * entries on the way, removes and returns the first bitmap that fits, and otherwise returns
     * null.
     */
    private Bitmap findReusableBitmap(final BitmapFactory.Options options) {
        Bitmap bitmap = null;
        if (this.reusableBitmaps == null) {
            return null;
        }
        if (!this.reusableBitmaps.isEmpty()) {
            synchronized (this.reusableBitmaps) {
                final Iterator<SoftReference<Bitmap>> iterator = this.reusableBitmaps.iterator();
                while (iterator.hasNext()) {
                    final Bitmap value = iterator.next().get();
                    if (value != null && value.isMutable()) {
                        boolean b = false;
                        if (!PlatformSupport.hasKitKat()) {
                            // Before KitKat, a candidate must match the decoded size exactly and
                            // the decode must not subsample.
                            if (value.getWidth() == options.outWidth && value.getHeight() == options.outHeight && options.inSampleSize == 1) {
                                b = true;
                            }
                        }
                        else {
                            // From KitKat on, any candidate fits if its allocation holds the
                            // scaled pixel count at the candidate's own bytes per pixel. Example:
                            // 1000x800 at sample size 2 gives 500*400 = 200000 pixels, so an
                            // ARGB_8888 candidate needs 800000 bytes.
                            final int n = options.outWidth / options.inSampleSize * (options.outHeight / options.inSampleSize);
                            final Bitmap.Config config = value.getConfig();
                            int n2;
                            if (config == Bitmap.Config.ARGB_8888) {
                                n2 = 4;
                            }
                            else if (config == Bitmap.Config.RGB_565) {
                                n2 = 2;
                            }
                            else if (config == Bitmap.Config.ARGB_4444) {
                                n2 = 2;
                            }
                            else {
                                n2 = 1;
                                if (config == Bitmap.Config.ALPHA_8) {
                                    n2 = 1;
                                }
                            }
                            if (n * n2 <= value.getAllocationByteCount()) {
                                b = true;
                            }
                        }
                        if (b) {
                            // Removing the match keeps the set from handing the same bitmap out
                            // again.
                            iterator.remove();
                            return value;
                        }
                        continue;
                    }
                    else {
                        iterator.remove();
                    }
                }
                return bitmap;
            }
        }
        bitmap = null;
        return bitmap;
    }
    
    /**
     * Returns a power-of-two sample size. The first loop doubles it while both half-dimensions
     * divided by it still exceed the limits. The second loop keeps doubling while the remaining
     * pixel count is above twice the limit area. Example: limits 500x500 and a 4000x3000 image
     * stop the first loop at 4, since 1500/4 = 375. Then 3000000 pixels against 500000 gives 8, 16
     * and finally 32.
     */
    public final int calculateInSampleSize(final BitmapFactory.Options options) {
        int n = 1;
        if (this.maxWidth != 0 && this.maxHeight != 0) {
            final int maxWidth = this.maxWidth;
            final int maxHeight = this.maxHeight;
            final int outHeight = options.outHeight;
            final int outWidth = options.outWidth;
            if (outHeight > maxHeight || outWidth > maxWidth) {
                final int n2 = outHeight / 2;
                for (int n3 = outWidth / 2; n2 / n > maxHeight && n3 / n > maxWidth; n *= 2) {}
                long n4 = outHeight * outWidth / n;
                for (long n5 = maxWidth * maxHeight * 2; n4 > n5; n4 /= 2L, n *= 2) {}
            }
        }
        return n;
    }
    
    public final Bitmap getBitmap(final String s) {
        Bitmap bitmap = null;
        if (this.cache != null) {
            bitmap = (Bitmap) this.cache.get(s);
        }
        return bitmap;
    }
    
    public final void setMaxSize(final int maxWidth, final int maxHeight) {
        this.maxHeight = maxHeight;
        this.maxWidth = maxWidth;
    }
    
    /**
     * Budgets one sixteenth of the heap class in bytes, using the large class when the app
     * requests a large heap. Example: 64 MB gives 64*1048576/16 = 4194304 bytes.
     */
    public final void init(final Context context) {
        final ActivityManager activityManager = (ActivityManager)context.getSystemService("activity");
        int n = activityManager.getMemoryClass();
        if (PlatformSupport.hasHoneycomb() && PlatformSupport.usesLargeHeap(context)) {
            n = activityManager.getLargeMemoryClass();
        }
        final int n2 = n * 1048576 / 16;
        this.cache = new ReusableBitmapCache(this, n2);
        this.reusableBitmaps = Collections.synchronizedSet(new HashSet());
    }
    
    /**
     * A null key, a null bitmap or a call before init is ignored. Going over budget evicts
     * least-recently-used entries through ReusableBitmapCache.
     */
    public final void putBitmap(final String s, final Bitmap bitmap) {
        if (s != null && bitmap != null && this.cache != null) {
            this.cache.put(s, bitmap);
        }
    }
    
    /**
     * Evicting everything passes each bitmap through ReusableBitmapCache.entryRemoved, which on
     * Honeycomb and later keeps it as a reuse candidate.
     */
    public final void clear() {
        if (this.cache != null) {
            this.cache.evictAll();
        }
    }
}
