/*
 * Reads rows of the localvideo table into LocalVideoInfo objects. Every lookup goes through
 * queryLocalVideos, which asks the SettingDatabaseHelper singleton for all columns ordered by _id
 * descending. Each public method owns the cursor it gets, closes it in finally and catches
 * exceptions, returning null or false instead of throwing. The two readers map the same columns,
 * except that only findByUserId reads tag and only findByCheckcode reads sharedBiuBiu.
 */
package com.velvilix.biubiu.database;

import android.database.Cursor;

import com.velvilix.biubiu.localvideo.LocalVideoInfo;
import com.velvilix.biubiu.log.Logger;

import java.util.ArrayList;
import java.util.List;

public final class LocalVideoDao {

    /**
     * Shared query for the three lookups: selection is a WHERE fragment whose ? marks are bound
     * from selectionArgs, and the caller must close the returned cursor.
     */
    private static Cursor queryLocalVideos(String selection, String selectionArgs[]) {
        SettingDatabaseHelper settingdatabasehelper = SettingDatabaseHelper.getInstance();
        return settingdatabasehelper.queryRecords("localvideo", selection, selectionArgs, "_id desc");
    }

    /**
     * Returns every row for userId, newest _id first, or null when no row matches, so callers must
     * check for null rather than for an empty list. If an exception occurs after the list is
     * created, the entries added so far are returned.
     */
    public static List<LocalVideoInfo> findByUserId(String userId) {
        List<LocalVideoInfo> infoList = null;
        Cursor cursor = null;
        try {
            cursor = queryLocalVideos("user_id= ?", new String[]{userId});
            if(cursor != null && cursor.moveToFirst()) {
                infoList = new ArrayList<LocalVideoInfo>();
                // Column indexes are looked up once, before the loop; a missing column throws and
                // ends the method through the catch block.
                int checkCodeIndex = cursor.getColumnIndexOrThrow("checkcode");
                int shareUrlIndex = cursor.getColumnIndexOrThrow("shareurl");
                int shareImgUrlIndex = cursor.getColumnIndexOrThrow("shareimgurl");
                int durationIndex = cursor.getColumnIndexOrThrow("duration");
                int videoNameIndex = cursor.getColumnIndexOrThrow("videoname");
                int tmpTitleIndex = cursor.getColumnIndexOrThrow("tmp_title");
                int userIdIndex = cursor.getColumnIndexOrThrow("user_id");
                int vidIndex = cursor.getColumnIndexOrThrow("vid");
                int tagIndex = cursor.getColumnIndexOrThrow("tag");
                do {
                    LocalVideoInfo localvideoinfo = new LocalVideoInfo();
                    localvideoinfo.checkCode = cursor.getString(checkCodeIndex);
                    // The videoname column fills tid, and shareimgurl fills thumbnailUrl.
                    localvideoinfo.tid = cursor.getString(videoNameIndex);
                    localvideoinfo.tmpTitle = cursor.getString(tmpTitleIndex);
                    localvideoinfo.duration = cursor.getString(durationIndex);
                    localvideoinfo.userId = cursor.getString(userIdIndex);
                    localvideoinfo.thumbnailUrl = cursor.getString(shareImgUrlIndex);
                    localvideoinfo.shareUrl = cursor.getString(shareUrlIndex);
                    localvideoinfo.vid = cursor.getString(vidIndex);
                    localvideoinfo.tag = cursor.getString(tagIndex);
                    infoList.add(localvideoinfo);
                } while (cursor.moveToNext());
            } else {
                infoList = null;
            }
        } catch (Exception exception) {
            Logger.error("LocalVideoHelp", (new StringBuilder("getUserVideoInfoList: ")).append(exception.getMessage()).toString());
            exception.printStackTrace();
        } finally {
            if(cursor != null)
                cursor.close();
        }
        return infoList;
    }

    /**
     * Returns one row for checkcode, or null when none matches or an exception occurs. Because
     * rows arrive by _id descending, the kept row is the one with the smallest _id: for matching
     * ids 7 and 3 it returns row 3.
     */
    public static LocalVideoInfo findByCheckcode(String checkcode) {
        LocalVideoInfo localvideoinfo = null;
        Cursor cursor = null;
        try {
            cursor = queryLocalVideos("checkcode= ?", new String[] {checkcode});
            if(cursor != null && cursor.moveToFirst()) {
                int checkCodeIndex = cursor.getColumnIndexOrThrow("checkcode");
                int shareUrlIndex = cursor.getColumnIndexOrThrow("shareurl");
                int shareImgUrlIndex = cursor.getColumnIndexOrThrow("shareimgurl");
                int durationIndex = cursor.getColumnIndexOrThrow("duration");
                int videoNameIndex = cursor.getColumnIndexOrThrow("videoname");
                int tmpTitleIndex = cursor.getColumnIndexOrThrow("tmp_title");
                int userIdIndex = cursor.getColumnIndexOrThrow("user_id");
                int vidIndex = cursor.getColumnIndexOrThrow("vid");
                int sharedIndex = cursor.getColumnIndexOrThrow("sharedBiuBiu");
                // The last matching row wins
                do {
                    LocalVideoInfo videoInfo = new LocalVideoInfo();
                    videoInfo.checkCode = cursor.getString(checkCodeIndex);
                    videoInfo.tid = cursor.getString(videoNameIndex);
                    videoInfo.tmpTitle = cursor.getString(tmpTitleIndex);
                    videoInfo.duration = cursor.getString(durationIndex);
                    videoInfo.userId = cursor.getString(userIdIndex);
                    videoInfo.thumbnailUrl = cursor.getString(shareImgUrlIndex);
                    videoInfo.shareUrl = cursor.getString(shareUrlIndex);
                    videoInfo.vid = cursor.getString(vidIndex);
                    // sharedBiuBiu is stored as an integer, and only exactly 1 maps to true, so 0
                    // or 2 both give false.
                    boolean flag = true;
                    if(cursor.getInt(sharedIndex) != 1)
                        flag = false;
                    videoInfo.sharedBiuBiu = flag;
                    localvideoinfo = videoInfo;
                } while (cursor.moveToNext());
            }
        } catch(Exception exception) {
            exception.printStackTrace();
        } finally {
            if(cursor != null)
                cursor.close();
        }
        return localvideoinfo;
    }

    /**
     * Counts matching rows without reading them: true for one or more, false for none or when the
     * query throws.
     */
    public static boolean existsByCheckcode(String checkcode) {
        boolean flag = false;
        Cursor cursor = null;
        try {
            cursor= queryLocalVideos("checkcode=?", new String[] {checkcode});
            if(cursor != null && cursor.getCount() > 0)
                flag = true;
        } catch(Exception exception) {
            exception.printStackTrace();
        } finally {
            if(cursor != null)
                cursor.close();
        }
        return flag;
    }
}
