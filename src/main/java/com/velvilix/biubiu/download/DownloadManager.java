/*
 * Process-wide singleton that holds template download state. It keeps a map from template id to
 * DownloadTask, a FIFO queue of ids waiting to start, and the list of running tasks. addTask
 * registers a task and makes sure a worker thread is running DownloadLoop, which drains the queue
 * and starts tasks through MessageHandler. DownloadLoop and the synchronized methods here all lock
 * on this instance when they read or change these collections.
 */
package com.velvilix.biubiu.download;

import android.os.Handler;

import com.velvilix.biubiu.BiuBiuApplication;
import com.velvilix.biubiu.log.StorageUtil;
import com.velvilix.biubiu.sdk.Analytics;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public final class DownloadManager {

    public static DownloadManager instance;

    /**
     * Entries stay here until DownloadLoop removes a task that has finished or failed; hasTask and
     * addTask both test this map.
     */
    HashMap         //保存模版id与模版下载任务的映射关系
            tasks = null;
    private Set
            taskIds = null;
    LinkedList<String>
            queue = null;  //模版下载队列
    /**
     * Holds at most three tasks, filled only from queue by DownloadLoop.
     */
    List<DownloadTask>  //正在下载的模版
            running = null;

    /**
     * The initial thread is never started; addTask replaces it because a Thread can be started
     * only once and an unstarted one reports not alive.
     */
    private Thread worker = null;
    /**
     * poll worker: loop execute by worker thread
     */
    final Runnable pollLoop = new DownloadLoop(this);

    /**
     * starts pending download tasks on the handler's thread
     */
    Handler handler = new MessageHandler(this);

    private DownloadManager() {
        tasks = new HashMap();
        running = new ArrayList<DownloadTask>();
        taskIds = new HashSet();
        queue = new LinkedList<String>();
        worker = new Thread(pollLoop);
    }

    /**
     * Synchronized so that concurrent first calls still build a single instance; the handler is
     * therefore bound to the Looper of the thread that first calls this.
     */
    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    //模版文件是否不存在
    public static boolean isMissing(String templateId) {
        // Checks <template dir>/<id>, which is not the <id>.zip path the download writes.
        return !new File(StorageUtil.getTemplateDirPath() + "/" + templateId).exists();
    }

    //添加模版任务
    public final synchronized void addTask(TemplateInfo info) {
        // A duplicate id is ignored while its task is still mapped; once DownloadLoop drops it,
        // the same id can be queued again.
        if (!tasks.containsKey(info.id)) {
            queue.add(info.id);     //将模版id放入下载队列
            // Constructing the task sets status 14 and posts the queued event.
            tasks.put(info.id, new DownloadTask(BiuBiuApplication.getInstance(), info));  //保存该模版id对应的下载任务
            Analytics.trackEvent(BiuBiuApplication.getInstance(), "template_download", info.id);
            // The thread is not alive both before the first start and after DownloadLoop exits on
            // an empty map, so either case gets a new thread.
            if (!worker.isAlive()) {    //开启子线程去开启下载任务
                worker = new Thread(this.pollLoop);
                worker.start();
            }
        }
    }

    //根据模板id获取下载模板任务
    public final synchronized DownloadTask getTask(String key) {
        return (DownloadTask) tasks.get(key);
    }

    //移除模板任务
    public final synchronized void removeTask(String key) {
        // Removes only the map entry; queue and running are not changed here.
        tasks.remove(key);
    }

    //模板的下载任务是否存在
    public final synchronized boolean hasTask(String templateId) {
        return tasks.containsKey(templateId);
    }

}
