package com.velvilix.biubiu.log;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

import java.io.File;

public final class DeviceUtils {

    public static boolean isPackageInstalled(Context context, String packageName) {
        return PackageChecker.isPackageInstalled(context, packageName);
    }

    /**
     * The screen width in pixels in the current orientation.
     */
    public static int getOrientedWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static Point getScreenSize(Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        return size;
    }

    /**
     * The language of the current locale, for example "zh" or "en".
     */
    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * Free bytes on the storage that holds the app's folders (StorageUtil).
     */
    public static long getAvailableDataSpace() {
        return new File(StorageUtil.getTemplateDirPath()).getUsableSpace();
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
