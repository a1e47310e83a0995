package com.velvilix.biubiu.log;

import android.content.Context;

import com.velvilix.biubiu.TaskRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's folders under its files directory (external when there is one): templates, temp
 * (recordings in progress), videos (saved drafts, one folder per user) and json caches. initDirs
 * sets the paths and makes the folders; the other methods read them.
 */
public final class StorageUtil {

    public static String videoDirPath;
    private static String tempDirPath;
    private static String templateDirPath;
    private static String cacheDirPath;
    private static String modeJsonPath;

    public static void initDirs(Context context) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        String rootPath = root.getAbsolutePath();
        videoDirPath = rootPath + File.separator + "video";
        tempDirPath = rootPath + File.separator + "temp";
        templateDirPath = rootPath + File.separator + "template";
        cacheDirPath = rootPath + File.separator + "cache";
        modeJsonPath = cacheDirPath + File.separator + "mode";
        String[] dirs = {videoDirPath, tempDirPath, templateDirPath, cacheDirPath, modeJsonPath};
        for (String dir : dirs) {
            File file = new File(dir);
            if (!file.exists() && !file.mkdirs()) {
                Logger.error("StorageUtil", "initDirs: cannot make " + dir);
            }
        }
    }

    public static String getTempDirPath() {
        return tempDirPath;
    }

    public static String getTemplateDirPath() {
        return templateDirPath;
    }

    /**
     * The cached template list (the last reply of the template list request).
     */
    public static String getJsonCachePath() {
        return cacheDirPath + File.separator + "template_list.json.txt";
    }

    /**
     * The folder of the cached video lists of each template.
     */
    public static String getModeJsonPath() {
        return modeJsonPath;
    }

    public static String loadJsonCache() {
        return readFileText(getJsonCachePath());
    }

    /**
     * A cache file by name in the cache folder; null when it is absent or unreadable.
     */
    public static String readCacheFile(String name) {
        return readFileText(cacheDirPath + File.separator + name);
    }

    public static void writeCacheFile(String name, String content) {
        writeFileText(cacheDirPath + File.separator + name, content);
    }

    /**
     * Writes the text to the path later, on the file thread.
     */
    public static void saveCacheAsync(String content, String path) {
        TaskRunner.postToFileThread(new CacheSaveTask(content, path));
    }

    /**
     * The whole file as UTF-8 text, or null when it cannot be read.
     */
    public static String readFileText(String path) {
        try {
            InputStream in = new FileInputStream(path);
            byte[] data = new byte[(int) new File(path).length()];
            int offset = 0;
            int count;
            while (offset < data.length && (count = in.read(data, offset, data.length - offset)) > 0) {
                offset += count;
            }
            in.close();
            return new String(data, 0, offset, "UTF-8");
        } catch (IOException e) {
            Logger.error("StorageUtil", "readFileText " + path + ": " + e.getMessage());
            return null;
        }
    }

    static boolean writeFileText(String path, String content) {
        try {
            File file = new File(path);
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(content.getBytes("UTF-8"));
            }
            return true;
        } catch (IOException e) {
            Logger.error("StorageUtil", "writeFileText " + path + ": " + e.getMessage());
            return false;
        }
    }

    /**
     * Copies a file; 0 on success, -1 on failure.
     */
    public static int copyFile(String fromPath, String toPath) {
        try {
            try (InputStream in = new FileInputStream(fromPath);
                 OutputStream out = new FileOutputStream(toPath)) {
                byte[] buff = new byte[8 * 1024];
                int count;
                while ((count = in.read(buff)) > 0) {
                    out.write(buff, 0, count);
                }
            }
            return 0;
        } catch (IOException e) {
            Logger.error("StorageUtil", "copyFile " + fromPath + ": " + e.getMessage());
            return -1;
        }
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    private static final class CacheSaveTask implements Runnable {
        private final String content;
        private final String path;

        CacheSaveTask(String content, String path) {
            this.content = content;
            this.path = path;
        }

        @Override
        public final void run() {
            writeFileText(path, content);
        }
    }
}
