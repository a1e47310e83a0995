/*
 * Stores and reads single values in SharedPreferences, using the file leo_mega_sdk_preference
 * unless a non-empty file name is given, opened in multi-process mode. put and get delegate to
 * their file-name variants. The value type is chosen at runtime: put goes by the object's class,
 * get by the class of the default.
 */
package com.velvilix.mega.internal.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PreferenceUtils {

    public static void put(Context context, String key, Object object) {
        putWithFileName(context, key, object, "leo_mega_sdk_preference");
    }

    public static void putWithFileName(Context context, String key, Object object, String fileName) {
        // Empty key or null context is silently ignored.
        if (TextUtils.isEmpty(key) || context == null) {
            return;
        }

        SharedPreferences.Editor sharedPreferencesEditor = context.getSharedPreferences(TextUtils.isEmpty(fileName) ? "leo_mega_sdk_preference" : fileName, Context.MODE_MULTI_PROCESS).edit();

        // Only Integer, String, Boolean, Long and Float are written; any other type or null writes
        // nothing. commit writes synchronously.
        if (object instanceof Integer) {
            sharedPreferencesEditor.putInt(key, (Integer) object).commit();
        } else if (object instanceof String) {
            sharedPreferencesEditor.putString(key, (String) object).commit();
        } else if (object instanceof Boolean) {
            sharedPreferencesEditor.putBoolean(key, (Boolean) object).commit();
        } else if (object instanceof Long) {
            sharedPreferencesEditor.putLong(key, (Long) object).commit();
        } else if (object instanceof Float) {
            sharedPreferencesEditor.putFloat(key, (Float) object).commit();
        }
    }

    public static Object get(Context context, String key, Object defaultObj) {
        return getWithFileName(context, key, defaultObj, "leo_mega_sdk_preference");
    }

    public static Object getWithFileName(Context context, String key, Object defaultObj, String fileName) {

        // Null context or empty key returns null, not the default.
        if (context == null || TextUtils.isEmpty(key))
            return null;


        SharedPreferences sp = context.getSharedPreferences(TextUtils.isEmpty(fileName) ? "leo_mega_sdk_preference" : fileName,
                Context.MODE_MULTI_PROCESS);

        Object object = null;
        // The default selects the typed getter, so get(ctx, "k", 0) reads an int; a null or
        // unsupported default returns null even when the key exists.
        if (defaultObj instanceof Integer) {
            object = sp.getInt(key, (Integer) defaultObj);
        } else if (defaultObj instanceof Boolean) {
            object = sp.getBoolean(key, (Boolean) defaultObj);
        } else if (defaultObj instanceof String) {
            object = sp.getString(key, (String) defaultObj);
        } else if (defaultObj instanceof Float) {
            object = sp.getFloat(key, (Float) defaultObj);
        } else if (defaultObj instanceof Long) {
            object = sp.getLong(key, (Long) defaultObj);
        }

        if (object != null) {
            return object;
        } else {
            return null;
        }
    }
}
