/*
 * Runnable that deletes the file at the activity's static output path if it exists; the boolean
 * result of the deletion is ignored.
 */
package com.velvilix.biubiu.videorecorder;

import java.io.File;

final class DeleteFileTask implements Runnable {
    final VideoRecorderActivity activity;

    DeleteFileTask(VideoRecorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        File file = new File(VideoRecorderActivity.outputPath);
        if (file.exists())
            file.delete();
    }
}
