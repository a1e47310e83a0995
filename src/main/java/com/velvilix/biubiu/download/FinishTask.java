/*
 * Runs on a TaskRunner thread after DownloadListenerAdapter.onComplete. It opens the task's zip,
 * walks every entry, adds its size to task.progress and extracts entries that pass the hidden-name
 * and directory checks. It then deletes the zip and posts status 12 with the final progress.
 * Duration is measured from DownloadTask.startTime, so it includes extraction.
 */
package com.velvilix.biubiu.download;

import com.velvilix.biubiu.log.Logger;
import com.velvilix.biubiu.log.StorageUtil;
import com.velvilix.biubiu.log.ZipUtils;
import com.velvilix.biubiu.sdk.Analytics;
import com.velvilix.biubiu.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Runs after the download completes: extracts the zip into the template dir, deletes the zip, then
 * reports success and elapsed time. A zip that can't be opened is deleted and reported failed (13).
 */
final class FinishTask implements Runnable {
    final DownloadListenerAdapter listener;

    FinishTask(DownloadListenerAdapter listener) {
        this.listener = listener;
    }

    //压缩包中的实体解压后是否位于模版文件保存路径之内
    private static boolean isWithinDir(File dir, String entryName) {
        // Canonical paths resolve ".." and symlinks: with dir /t, the entry ../x becomes /x and is
        // rejected, while a/b becomes /t/a/b and is accepted. The trailing separator stops a
        // sibling such as /t2 from matching /t. An entry resolving to /t itself, or a path that
        // cannot be resolved, is also rejected.
        try {
            String basePath = dir.getCanonicalPath();
            String targetPath = new File(dir, entryName).getCanonicalPath();
            return targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    //下载完成
    @Override
    public final void run() {
        DownloadTask task = listener.task;      //模版下载任务
        String zipPath = task.zipPath;          //压缩包下载路径
        String dir = StorageUtil.getTemplateDirPath();      //模版文件保存路径
        // A blank path, or a zip file that does not exist, skips extraction but still reaches the
        // deletion and success event at the end.
        if (zipPath != null && !"".equals(zipPath.trim())) {
            File file = new File(dir);
            if (!file.exists()) {
                file.mkdirs();      //如果不存在，则创建该路径
            }
            File zipFile = null;
            zipFile = new File(zipPath);
            if (zipFile.exists()) {
                ZipFile zip = null;
                try {
                    zip = new ZipFile(zipFile); // 将本地zip文件封装成ZipFile
                } catch (IOException e1) {
                    e1.printStackTrace();
                    // Not a zip (or unreadable): nothing is extracted, so the download failed.
                    StorageUtil.deleteRecursively(zipFile);
                    task.status = 13;
                    EventBus.getInstance().post(new DownloadEvent(task.info.id, 13, task.progress));
                    task.reportFailure();
                    // Returning here means only event 13 is posted for this download, never the
                    // success event.
                    return;
                }
                if (zip != null) {
                    Enumeration<? extends ZipEntry> entries = zip.entries();    //获取压缩包中的所有实体(文件和文件夹)
                    int increase = 0;
                    String absolutePath = file.getAbsolutePath();
                    Logger.info("size", zip.size() + "size");
                    while (entries.hasMoreElements()) {     //遍历压缩包中的所有实体(文件和文件夹)
                        ZipEntry zipEntry = entries.nextElement();
                        // ZipEntry.getSize returns -1 for an unknown size, which lowers the
                        // running total.
                        increase += (int) zipEntry.getSize();
                        // The integer part of extracted/fileSize is added to 99, e.g. 4 MB of a 10
                        // MB template gives 0+99 = 99, the full 10 MB gives 100, and 25 MB
                        // unpacked gives 101. No event is posted per entry; only the final value
                        // travels with status 12.
                        task.progress = (int) (((float) increase / (float) task.info.fileSize) * 1.0F) + 99;
                        // Names containing "/." such as a/.hidden or a/../x are skipped, but a
                        // top-level .hidden has no slash and is only subject to the directory
                        // check.
                        if (!zipEntry.getName().contains("/.") && isWithinDir(file, zipEntry.getName())) {
                            //解压缩各个文件和文件夹(跳过隐藏文件)
                            ZipUtils.extractEntry(zip, zipEntry, absolutePath);
                        }
                    }
                    try {
                        zip.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        //删除已下载的压缩包
        StorageUtil.deleteRecursively(new File(task.zipPath));
        Analytics.trackEvent(task.context,
                "template_download_suc",
                "template_download_suc_" + task.info.id);
        EventBus.getInstance().post(new DownloadEvent(task.info.id, 12, task.progress));
        long temp = System.currentTimeMillis() - task.startTime;
        // Buckets: under 5000 ms is 1S_5S, 5000–9999 ms is 6S_10S, and 10000 ms or more is
        // 11S_above, e.g. 7200 ms is logged as 6S_10S.
        if (temp < 5000) {
            Analytics.trackEvent(task.context,
                    "template_download_usetime",
                    "1S_5S");
        } else if (temp < 10000) {
            Analytics.trackEvent(task.context,
                    "template_download_usetime",
                    "6S_10S");
        } else {
            Analytics.trackEvent(task.context,
                    "template_download_usetime",
                    "11S_above");
        }
    }
}
