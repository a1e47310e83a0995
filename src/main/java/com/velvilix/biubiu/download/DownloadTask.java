/*
 * Represents one template's download. It is created queued (status 14) and is started by
 * MessageHandler through start(), which checks free space, posts a start event and runs a network
 * downloader writing <template dir>/<id>.zip. DownloadListenerAdapter updates progress and status
 * from the downloader's callbacks, and FinishTask extracts the zip on completion. DownloadLoop
 * reads the public status to decide whether to restart or drop the task.
 */
package com.velvilix.biubiu.download;

import android.content.Context;
import android.os.Looper;

import com.velvilix.biubiu.BiuBiuApplication;
import com.velvilix.biubiu.R;
import com.velvilix.biubiu.log.DeviceUtils;
import com.velvilix.biubiu.log.Logger;
import com.velvilix.biubiu.log.NetworkUtils;
import com.velvilix.biubiu.log.StorageUtil;
import com.velvilix.biubiu.sdk.Analytics;
import com.velvilix.biubiu.ui.CustomToast;
import com.velvilix.biubiu.event.EventBus;

public final class DownloadTask implements Runnable {
    /**
     * Built on the first start() that gets past the space check and reused afterwards, so each
     * later start() calls start() on the same downloader and listener.
     */
    private com.velvilix.biubiu.net.DownloadTask downloader;
    Context context;
    TemplateInfo info;
    /**
     * FinishTask extracts and deletes this path, so it must match the name given to the
     * downloader: template dir + "/" + id + ".zip".
     */
    String zipPath;
    private String url;
    /**
     * FinishTask subtracts this from the completion time to choose an analytics duration bucket.
     */
    long startTime;      //开始下载的时间
    /**
     * Ranges 0–99 while downloading and 99 and up while FinishTask extracts.
     */
    public int progress;
    //下载状态: 10 开始下载, 11 下载中, 12 完成, 13 出错, 14 已加入队列, 15 模版不存在
    public int status = 0;

    public final String getTemplateId() {
        return this.info.id;
    }

    /**
     * Free data space must be at least three times fileSize, e.g. 30 MB for a 10 MB template.
     * Otherwise a toast is shown and the task is marked failed (13), so DownloadLoop drops it; no
     * event is posted.
     */
    public final void start() {
        // The reset matters because the listener only stores increases; without it, a restarted
        // task could not report lower values.
        this.progress = 0;

        //检查空闲空间是否不足模版大小的三倍
        if (DeviceUtils.getAvailableDataSpace() < this.info.fileSize * 3) {
            CustomToast.show(context, R.drawable.ic_ring_load, R.string.sd_room_little);
            this.status = 13;
        } else {
            try {
                // Event 10 is posted, but status keeps its value (usually 14) until the listener
                // reports progress.
                EventBus.getInstance().post(new DownloadEvent(this.info.id, 10, this.progress));
                this.url = this.info.downloadUrl;
                if (this.downloader == null) {  //创建下载task
                    //创建下载模版压缩包的task,压缩包名为模版id+".zip"
                    this.downloader = com.velvilix.biubiu.net.DownloadTask.create(this.url, StorageUtil.getTemplateDirPath(), this.info.id + ".zip");
                    this.downloader.setListener(new DownloadListenerAdapter(this));
                }
                this.downloader.start();    //开始下载
                this.startTime = System.currentTimeMillis();
            } catch (Exception e) {
                // Any exception from creating or starting the downloader marks the task failed, so
                // DownloadLoop drops it on its next pass.
                this.status = 13;
                EventBus.getInstance().post(new DownloadEvent(this.info.id, 13, this.progress));
                reportFailure();
                Logger.info("error", "errorle" + e.getMessage());
            }
        }
    }

    public DownloadTask(Context context, TemplateInfo info) {
        this.context = context;
        this.info = info;
        this.zipPath = StorageUtil.getTemplateDirPath() + "/" + info.id + ".zip";
        // The queued status and event happen when DownloadManager.addTask creates the task;
        // progress is still 0 here.
        this.status = 14;
        EventBus.getInstance().post(new DownloadEvent(this.info.id, 14, this.progress));
    }

    /**
     * The failure analytics event is sent only when a network is available.
     */
    final void reportFailure() {
        if (NetworkUtils.isNetworkAvailable(context)) {
            Analytics.trackEvent(BiuBiuApplication.getInstance(), "template_download_fail",
                    "template_download_fail");
        }
    }

    @Override
    public final void run() {
        // prepare() has to come before start() so code in start() that needs a Looper on this
        // thread, such as a Handler, has one; loop() then blocks this thread until that Looper
        // quits.
        Looper.prepare();   //创建当前线程的消息循环队列
        start();            //开始下载
        Looper.loop();      //循环条件　检测消息队列中的下一条消息，如果不为空，就处理，如果没有消息了，就阻塞等待
    }

}
