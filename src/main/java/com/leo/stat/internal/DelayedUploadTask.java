/*
 * Runnable that asks its EventUploader to trigger an upload with the trigger type fixed at
 * construction.
 */
package com.leo.stat.internal;

class DelayedUploadTask implements Runnable {

    final EventUploader owner;
    final int triggerType;


    DelayedUploadTask(EventUploader owner, int triggerType) {
        super();
        this.owner = owner;
        this.triggerType = triggerType;
    }

    @Override
    public void run() {
        owner.triggerUpload(triggerType);
    }
}
