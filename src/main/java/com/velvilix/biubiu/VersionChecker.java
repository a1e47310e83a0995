/*
 * Updates the stored last version and new-user flag from two numeric version strings, and queues
 * old-video cleanup on TaskRunner.
 */
package com.velvilix.biubiu;

import android.text.TextUtils;

public class VersionChecker {

    static final String TAG = VersionChecker.class.getSimpleName();

    private void scheduleOldVideoCleanup() {
        TaskRunner.execute(new OldVideoCleaner(this));
    }

    /**
     * Example: a stored "" stores the current version and sets new user. A stored "4" with current
     * "5" queues cleanup, clears new user, stores "5", and queues cleanup again because current is
     * 5. Non-numeric strings throw NumberFormatException.
     */
    public final void checkVersion(String lastVersion, String currentVersion) {
        AccountManager accountManager = AccountManager.getInstance(BiuBiuApplication.getInstance());
        if (TextUtils.isEmpty(lastVersion)) {
            accountManager.setLastVersion(currentVersion);
            accountManager.setNewUser(true);
        } else {
            scheduleOldVideoCleanup();
            if (Integer.parseInt(lastVersion) < Integer.parseInt(currentVersion)) {
                accountManager.setNewUser(false);
                accountManager.setLastVersion(currentVersion);
                if (Integer.parseInt(currentVersion) == 5) {
                    scheduleOldVideoCleanup();
                }
            }
        }
    }
}
