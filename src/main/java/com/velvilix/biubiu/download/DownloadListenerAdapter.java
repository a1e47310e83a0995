/*
 * Turns the network downloader's callbacks into state changes on one template DownloadTask and
 * into DownloadEvents. Progress updates are scaled to 0–99 and posted as status 11. An error marks
 * the task 13, posts that and reports the failure. A missing file posts 15 without changing
 * task.status. Completion sets 12 and hands extraction to FinishTask through TaskRunner.
 */
package com.velvilix.biubiu.download;

import com.velvilix.biubiu.TaskRunner;
import com.velvilix.biubiu.net.DownloadListener;
import com.velvilix.biubiu.net.DownloadState;
import com.velvilix.biubiu.log.Logger;
import com.velvilix.biubiu.event.EventBus;

final class DownloadListenerAdapter implements DownloadListener {
    final DownloadTask task;

    DownloadListenerAdapter(DownloadTask task) {
        this.task = task;
    }

    //下载完成
    @Override
    public final void onComplete() {
        Logger.info("mLoadingstatus", "LOADING_STATUS_FINISH");
        // Status 12 is set before FinishTask is queued, so any later onUpdate returns at once and
        // DownloadLoop treats the task as finished.
        this.task.status = 12;    //下载完成
        TaskRunner.execute(new FinishTask(this));
    }

    @Override
    public final void onUpdate(com.velvilix.biubiu.net.DownloadTask downloader) {
        // Late progress or error callbacks after completion are ignored, so they cannot overwrite
        // status 12.
        if (this.task.status == 12) {  //当前已经下载完成
            return;
        }
        Logger.info("mLoadingstatus", downloader.getState().toString());
        // Only an event is posted here; task.status keeps its previous value, so DownloadLoop acts
        // on that old value.
        if (downloader.getState() == DownloadState.NOTFOUND) {
            EventBus.getInstance().post(new DownloadEvent(this.task.info.id, 15, 0));
        } else if (downloader.getState() == DownloadState.ERROR) {
            this.task.status = 13;
            Logger.info("mLoadingstatus", "LOADING_STATUS_ERROR");
            EventBus.getInstance().post(new DownloadEvent(this.task.info.id, 13, this.task.progress));
            this.task.reportFailure();
        } else {
            // Scales to 0–99 and leaves the last point for FinishTask, e.g. 5 MB of 10 MB gives
            // 0.5*99 = 49; progress is only stored when it does not go backwards.
            int progress = (int) (((float) downloader.getDownloaded() / (float) downloader.getFileSize()) * 99.0F);
            if (progress >= this.task.progress) {
                this.task.progress = (int) (((float) downloader.getDownloaded() / (float) downloader.getFileSize()) * 99.0F);
            }
            // A task at 0% keeps its earlier status (such as 14) while the event below already
            // reports 11.
            if (this.task.progress > 0) {
                this.task.status = 11;
            }
            Logger.info("mLoadingstatus", "LOADING_STATUS_RUNING");
            EventBus.getInstance().post(new DownloadEvent(this.task.info.id, 11, this.task.progress));
        }
    }
}
