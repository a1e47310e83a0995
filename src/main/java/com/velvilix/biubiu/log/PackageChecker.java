/*
 * Reports whether a package is installed by asking the PackageManager for its application info: a
 * NameNotFoundException means not installed, and a normal return means installed.
 */
package com.velvilix.biubiu.log;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PackageChecker {
    public static boolean isPackageInstalled(Context ctx, String packname) {
        boolean installed;
        try {
            ctx.getPackageManager().getApplicationInfo(packname, 1);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }

        return installed;
    }
}
