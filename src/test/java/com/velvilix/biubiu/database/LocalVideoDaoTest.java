/*
 * Writes localvideo rows straight through SettingDatabaseHelper and updates one as an upload
 * would. It then checks what LocalVideoDao reads back: the per-user list, a single lookup by
 * checkcode, and existence checks before and after a delete.
 */
package com.velvilix.biubiu.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.velvilix.biubiu.localvideo.LocalVideoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Data models: a localvideo row as the recorder saves it (PlayRecordMovieActivity) and the
 * upload updates it is read back by LocalVideoDao under the names the screens read (tmpTitle, tid,
 * thumbnailUrl, ...), newest first.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalVideoDaoTest {

    @Test
    public void savedRowsAreReadUnderTheReadersNames() {
        SettingDatabaseHelper db = SettingDatabaseHelper.getInstance();
        insert(db, "u1", "hash1", "first", "7");
        insert(db, "u1", "hash2", "second", "8");
        insert(db, "u2", "hash3", "other", "9");
        ContentValues upload = new ContentValues();
        upload.put("vid", "v2");
        upload.put("shareurl", "http://h/s/v2");
        upload.put("shareimgurl", "http://h/t/v2.jpg");
        // Only the hash2 row matches, so the update reports one changed row and gives that row a
        // vid and share URLs.
        assertEquals(1, db.updateRecord("localvideo", upload, "checkcode=?", new String[] {"hash2"}));

        // Two of the three rows belong to u1, and the one inserted later (hash2) comes first.
        List<LocalVideoInfo> mine = LocalVideoDao.findByUserId("u1");
        assertEquals(2, mine.size());
        LocalVideoInfo newest = mine.get(0);
        assertEquals("hash2", newest.checkCode);
        assertEquals("second", newest.tmpTitle);
        // tid is read from the videoname column, where insert put the template id 8.
        assertEquals("8", newest.tid);
        assertEquals("1500", newest.duration);
        assertEquals("funny", newest.tag);
        assertEquals("v2", newest.vid);
        // thumbnailUrl comes from the shareimgurl column set by the update above, not the empty
        // value written at insert.
        assertEquals("http://h/t/v2.jpg", newest.thumbnailUrl);
        assertEquals("first", mine.get(1).tmpTitle);
        // A user with no rows gives null, not an empty list, so callers must check for null.
        assertNull(LocalVideoDao.findByUserId("nobody"));

        LocalVideoInfo one = LocalVideoDao.findByCheckcode("hash2");
        assertEquals("http://h/s/v2", one.shareUrl);
        assertTrue(LocalVideoDao.existsByCheckcode("hash3"));
        assertFalse(LocalVideoDao.existsByCheckcode("hash4"));
        assertEquals(1, db.deleteRecord("localvideo", "checkcode =?", new String[] {"hash3"}));
        assertFalse(LocalVideoDao.existsByCheckcode("hash3"));
    }

    /**
     * Fills a row with a fixed duration and tag and with empty share URLs until an update fills
     * them; insertRecord must return a positive row id.
     */
    private static void insert(SettingDatabaseHelper db, String userId, String checkCode, String title, String templateId) {
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("shareimgurl", "");
        values.put("checkcode", checkCode);
        values.put("tmp_title", title);
        values.put("duration", "1500");
        values.put("shareurl", "");
        values.put("videoname", templateId);
        values.put("tag", "funny");
        assertTrue(db.insertRecord("localvideo", "_id", values) > 0);
    }
}
