/*
 * Calls start() on the DownloadTask carried in each message's obj, on the Looper of the thread
 * that first created DownloadManager.
 */
package com.velvilix.biubiu.download;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {
    final DownloadManager manager;

    MessageHandler(DownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        DownloadTask task = (DownloadTask) msg.obj;
        task.start();
    }
}
