/*
 * Checks that every folder path StorageUtil reports exists as a directory when the test runs, then
 * saves a json cache on the file thread and reads it back. It also writes and reads back a named
 * cache file.
 */
package com.velvilix.biubiu.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.velvilix.biubiu.TaskRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Utilities: the app's folders are made at start (templates, temp, videos, the json
 * caches), and a cache saved on the file thread is read back from where the readers look.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageUtilTest {

    @Test
    public void initDirsMakesTheFolders() {
        // The last entry is the folder that holds the json cache file, not the file itself.
        String[] dirs = {StorageUtil.getTemplateDirPath(), StorageUtil.getTempDirPath(), StorageUtil.videoDirPath,
                StorageUtil.getModeJsonPath(), new File(StorageUtil.getJsonCachePath()).getParent()};
        for (String dir : dirs) {
            assertTrue(dir, new File(dir).isDirectory());
        }
    }

    @Test
    public void cacheSavedAsyncIsLoadedBack() throws Exception {
        // A fresh run has no cache yet, so loading returns null.
        assertNull(StorageUtil.loadJsonCache());
        StorageUtil.saveCacheAsync("{\"reason\":\"ok\"}", StorageUtil.getJsonCachePath());
        final CountDownLatch done = new CountDownLatch(1);
        // The test relies on the file thread running posts in order: when this marker, queued
        // after the save, counts down, the save has already run.
        TaskRunner.postToFileThread(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        // Waits at most five seconds for the file thread to reach the marker.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("{\"reason\":\"ok\"}", StorageUtil.loadJsonCache());

        // This write and read-back happen directly, with no file-thread wait, and use only the
        // file name.
        StorageUtil.writeCacheFile("boutique_list.json.txt", "[1]");
        assertEquals("[1]", StorageUtil.readCacheFile("boutique_list.json.txt"));
    }
}
