/*
 * Runs when the upload trigger time is reached: it clears the uploader's pending trigger
 * reference, logs, and then tries an upload.
 */
package com.leo.stat.internal;

class UploadTriggerTask implements Runnable {

    final EventUploader.UploadTrigger trigger;

    UploadTriggerTask(EventUploader.UploadTrigger trigger) {
        super();
        this.trigger = trigger;
    }

    @Override
    public void run() {
        trigger.uploader.pendingTrigger = null;
        StatLogger.log(trigger.uploader.getTag(), "reach upload trigger time, try upload");
        trigger.uploader.tryUpload();
    }
}
