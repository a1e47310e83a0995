/*
 * Runnable that empties the temporary directory reported by StorageUtil by deleting each direct
 * child; VersionChecker queues it on TaskRunner's pool.
 */
package com.velvilix.biubiu;

import com.velvilix.biubiu.log.Logger;
import com.velvilix.biubiu.log.StorageUtil;

import java.io.File;

final class OldVideoCleaner implements Runnable {

    final VersionChecker owner;

    OldVideoCleaner(VersionChecker owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Deletes every file left in the video directory
        String videoDir = StorageUtil.getTempDirPath();
        Logger.error(VersionChecker.TAG, "removeOldVideo videoDir = " + videoDir);
        File dir = new File(videoDir);
        if (dir.exists()) {
            // Only direct entries are handled; File.delete fails on a non-empty subdirectory,
            // which then stays in place.
            for (File file : dir.listFiles()) {
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }
}
