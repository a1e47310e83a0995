/*
 * Keeps account, locale, version, camera and counter settings in the app's default
 * SharedPreferences behind one lazily created shared instance. Each setter writes one or a few
 * keys with apply(), so later getters see the value at once while the disk write finishes in the
 * background. Getters read the preferences directly and fall back to a fixed default when a key is
 * absent. The camera filter is the exception: it is also cached in a field after its first read.
 */
package com.velvilix.biubiu;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class AccountManager {

    private static AccountManager instance;
    private SharedPreferences preferences;
    /**
     * Holds -1 until the filter is first read or set, and getCameraFilter treats -1 as not yet
     * loaded.
     */
    private int cameraFilter = -1;
    private int cachedVersion = -1;
    private String cachedLocale = "";
    private String sidSeqKey = "X-Leo-sid-seq";

    /**
     * Only the preferences object is kept, and it is taken from the application context, so
     * passing an Activity to getInstance does not tie that Activity to the singleton.
     */
    private AccountManager(Context context) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * Synchronized so that concurrent first calls create a single instance; later calls ignore the
     * context argument.
     */
    public static synchronized AccountManager getInstance(Context context) {
        if (instance == null) {
            instance = new AccountManager(context);
        }
        return instance;
    }

    public final String getLastVersion() {
        return preferences.getString("last_version", "");
    }

    public final void setSidSeq(final int sid) {
        preferences.edit().putInt(sidSeqKey, sid).apply();
    }

    /**
     * 更换版本
     */
    public final void setLastVersion(final String lastVersion) {
        preferences.edit().putString("last_version", lastVersion).apply();
    }

    /**
     * All three keys go through one editor and one apply(), so they are applied together.
     */
    public final void saveLoginSession(final String name, final String img, String id) {
        preferences.edit().putString("login_session_name", name)
                .putString("login_session_img", img)
                .putString("key_user_id", id).apply();
    }

    public final void setNewUser(final boolean isNewUser) {
        preferences.edit().putBoolean("is_new_user", isNewUser).apply();
    }

    /**
     * Updates the cached field as well as the stored key, so the next getCameraFilter call skips
     * the preferences read.
     */
    public final void setCameraFilter(final int idx) {
        preferences.edit().putInt("key_camera_filter", idx).apply();
        cameraFilter = idx;
    }

    public final void setLocaleLanguage(final String language) {
        preferences.edit().putString("locale_language", language).apply();
    }

    /**
     * 判断是否第一次推出app
     */
    public final boolean isFirstStart() {
        // Returns true while the key has never been written, so a fresh install counts as a first
        // start until markNotFirstStart runs.
        return preferences.getBoolean("is_first_start", true);
    }

    /**
     * 标记成非第一次推出app
     */
    public final void markNotFirstStart() {
        preferences.edit().putBoolean("is_first_start", false).apply();
    }

    public final void setCurrentVersion(final int currentVersion) {
        preferences.edit().putInt("current_version", currentVersion).apply();
    }

    public final String getLocaleLanguage() {
        return preferences.getString("locale_language", "");
    }

    public final int getSidSeq() {
        return preferences.getInt(sidSeqKey, 0);
    }

    /**
     * Example: on the first call with nothing stored, the field is -1, the read returns the
     * default 1, and 1 is cached. A stored value of -1 would be read again on every call.
     */
    public final int getCameraFilter() {
        if (cameraFilter == -1) {
            cameraFilter = preferences.getInt("key_camera_filter", 1);
        }
        return cameraFilter;
    }

    public final int getCurrentVersion() {
        return preferences.getInt("current_version", 0);
    }

    public final String getUserId() {
        return preferences.getString("key_user_id", "");
    }

    public final String getLoginSessionName() {
        return preferences.getString("login_session_name", "");
    }

    public final String getLoginSessionImg() {
        return preferences.getString("login_session_img", "");
    }

    public final String getLoginSessionGender() {
        return preferences.getString("login_session_gender", "");
    }

    /**
     * How many play counts the server has taken from this device.
     */
    public final int getPlayCount() {
        return preferences.getInt("play_count", 0);
    }

    public final void setPlayCount(final int playCount) {
        preferences.edit().putInt("play_count", playCount).apply();
    }
}
