package com.velvilix.biubiu.texturecache;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

/**
 * Platform checks for the bitmap caches: which Android level is running and whether the app asked
 * for a large heap.
 */
public final class PlatformSupport {

    private PlatformSupport() {
    }

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= 11;
    }

    public static boolean hasHoneycombMr1() {
        return Build.VERSION.SDK_INT >= 12;
    }

    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= 19;
    }

    /**
     * BitmapFactory.Options.inBitmap exists from Honeycomb on.
     */
    public static boolean supportsInBitmap() {
        return hasHoneycomb();
    }

    /**
     * The reusable pool rests on inBitmap; below Honeycomb the purgeable cache is used instead.
     */
    public static boolean supportsBitmapPool() {
        return supportsInBitmap();
    }

    public static boolean usesLargeHeap(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
    }
}
