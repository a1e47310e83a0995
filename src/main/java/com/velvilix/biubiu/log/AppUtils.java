package com.velvilix.biubiu.log;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.Toast;

import com.velvilix.biubiu.AccountManager;
import com.velvilix.biubiu.account.Hex;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * App-wide helpers: the installed version, the locale tag sent to the servers, number formatting,
 * toasts, file bytes, and the X-Leo request headers of the signed JSON requests.
 */
public final class AppUtils {

    private static final AtomicInteger requestCounter = new AtomicInteger();

    /**
     * The manifest's versionCode as text, "0" when the package cannot be read.
     */
    public static String getVersionCode(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }

    /**
     * The current locale, for example "zh_CN" or "en_US".
     */
    public static String getLocaleTag(Context context) {
        return context.getResources().getConfiguration().locale.toString();
    }

    /**
     * "1234567" gives "1,234,567". Text that is not a whole number comes back unchanged.
     */
    public static String formatThousands(String number) {
        try {
            return new DecimalFormat("#,###").format(Long.parseLong(number.trim()));
        } catch (Exception e) {
            return number;
        }
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static byte[] readFileBytes(String path) throws IOException {
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        InputStream in = new FileInputStream(file);
        try {
            int offset = 0;
            int count;
            while (offset < data.length && (count = in.read(data, offset, data.length - offset)) > 0) {
                offset += count;
            }
        } finally {
            in.close();
        }
        return data;
    }

    /**
     * The device id sent as X-Leo-uid by the requests that need no login.
     */
    public static String getDeviceId2(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * X-Leo-rid: a new number for every request of this process.
     */
    public static String getRequestId(AccountManager accountManager) {
        return String.valueOf(requestCounter.getAndIncrement());
    }

    /**
     * X-Leo-Sign: hex SHA-1 of the URL path, the JSON body and the sid sequence, each followed by
     * a line feed.
     */
    public static String getSignature(String path, JSONObject body, AccountManager accountManager) {
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA1");
            sha1.update((path + "\n").getBytes("UTF-8"));
            sha1.update(((body == null ? "" : body.toString()) + "\n").getBytes("UTF-8"));
            sha1.update((accountManager.getSidSeq() + "\n").getBytes("UTF-8"));
            return Hex.toHex(sha1.digest());
        } catch (Exception e) {
            return "";
        }
    }
}
