/*
 * Runs on DownloadManager's worker thread and polls once a second while any task is registered.
 * Each pass holds the manager's lock and moves at most one queued id into the running list, capped
 * at three. It then walks running from the end so that removing by index skips nothing. Finished
 * (12) and failed (13) tasks are dropped from running and from the task map, 11 is left alone, and
 * any other status is sent to the manager's handler to start.
 */
package com.velvilix.biubiu.download;

import android.os.Message;

import com.velvilix.biubiu.log.Logger;

final class DownloadLoop implements Runnable {
    final DownloadManager manager;

    DownloadLoop(DownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        while (hasTasks()) {      //模版任务队列不为空
            synchronized (manager) {
                // With three tasks running, queued ids wait; otherwise one id per pass is
                // promoted, so a burst of ten additions takes about ten seconds to drain.
                if (manager.running.size() < 3) {   //最多同时下载3个模版任务
                    String templateId = manager.queue.pollFirst();      //从队列索引为0的地方取出第一个模版id(从队列删除并作为返回值)
                    if (templateId != null) {
                        manager.running.add((DownloadTask) manager.tasks.get(templateId));      //将获取到的模版id的任务放入running集合中
                    }
                }

                //开始下载集合中的任务
                for (int m = manager.running.size() - 1; m >= 0; m--) {
                    DownloadTask task = (DownloadTask) manager.running.get(m);
                    Logger.info("mTaskIndex", "kaishi");
                    if (task != null) {
                        if (task.status == 11) {  //模板任务正在进行中
                            Logger.info("mTaskIndex", "runing");
                        } else if (task.status == 12) {  //模板任务完成下载
                            Logger.info("mTaskIndex", "complete");
                            // Removing the map entry is what lets hasTasks end the loop, and
                            // removing by index is sound because iteration runs downward.
                            manager.removeTask(task.getTemplateId());    //由于下载完了，所以从集合中移除
                            manager.running.remove(m);
                        } else {  //模板任务未开始或在下载过程中发生异常
                            if (task.status == 13) {   //模板任务下载异常
                                manager.removeTask(task.getTemplateId());
                                manager.running.remove(m);
                            } else {
                                // This covers 14 and 0; start() does not change status itself, so
                                // a task stays here and is re-sent each pass until the listener
                                // sets 11, 12 or 13.
                                Message message = manager.handler.obtainMessage();
                                message.obj = task;
                                manager.handler.sendMessage(message);
                            }
                            Logger.info("mTaskIndex", "start");
                        }
                    }
                }
            }
            try {
                // This is the polling interval; an interrupt is only printed and the loop
                // continues.
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The loop ends once the task map is empty; addTask then starts a fresh thread for the next
     * task.
     */
    private boolean hasTasks() {
        synchronized (manager) {
            return !manager.tasks.isEmpty();
        }
    }
}
