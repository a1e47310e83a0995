/*
 * Carries one template's download status code and percentage to EventBus subscribers, using the
 * status codes listed on DownloadTask.status.
 */
package com.velvilix.biubiu.download;

public final class DownloadEvent {
    public int status;      //下载状态
    public int progress;    //下载进度
    public String templateId;   //模版id

    public DownloadEvent(String templateId, int status, int progress) {
        this.status = status;
        this.progress = progress;
        this.templateId = templateId;
    }

}
