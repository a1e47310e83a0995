/*
 * Reads the system build.prop into a static Properties when the class loads, printing the stack
 * trace if the file is missing or unreadable. It also offers three checks that match Build.BRAND
 * and Build.MODEL against fixed device strings.
 */
package com.velvilix.biubiu.log;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public final class HuaweiDevice {
    private static final Properties buildProps = new Properties();

    static {
        try {
            try (FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"))) {
                buildProps.load(in);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static Boolean cachedFlag = null;

    public static boolean isHuaweiGra() {
        // TextUtils.equals compares exactly, so the case of the brand matters: this check expects
        // "HUAWEI", while the other two expect "Huawei".
        return (TextUtils.equals("HUAWEI", Build.BRAND) && TextUtils.equals("HUAWEI GRA-UL00", Build.MODEL));

    }

    public static boolean isHuaweiP7() {
        return (TextUtils.equals("Huawei", Build.BRAND) && TextUtils.equals("HUAWEI P7-L09", Build.MODEL));
    }

    public static boolean isHuaweiH60() {
        return (TextUtils.equals("Huawei", Build.BRAND) && TextUtils.equals("H60-L02", Build.MODEL));
    }
}
