/*
 * Owns the app's setting.db SQLite database at schema version 5, holding a feedback table and the
 * localvideo table that LocalVideoDao reads. getInstance lazily builds one shared helper from the
 * application context, and each record method wraps a single insert, update or delete in a
 * transaction. The write methods report a failed call as -1 instead of throwing, while
 * queryRecords hands back an open cursor for the caller to close. onCreate builds both tables on a
 * fresh install, and onUpgrade only adds or rebuilds the localvideo table.
 */
package com.velvilix.biubiu.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velvilix.biubiu.BiuBiuApplication;
import com.velvilix.biubiu.log.Logger;

public final class SettingDatabaseHelper extends SQLiteOpenHelper
{

	private static SettingDatabaseHelper instance;
	private static final String DATABASE_NAME = "setting.db";

    private static final String FEEDBACK_TABLE = "feedback";
    private static final String LOCAL_VIDEO_TABLE = "localvideo";

    private SettingDatabaseHelper()
    {
        super(BiuBiuApplication.getContext(), DATABASE_NAME, null, 5);
    }

    /**
     * Synchronized so concurrent first calls cannot create two helpers for the same database file.
     */
    public static synchronized SettingDatabaseHelper getInstance()
    {
        if (instance == null)
        {
            instance = new SettingDatabaseHelper();
        }

        return instance;
    }

    /**
     * Returns the number of rows changed, or -1 if the update throws; the transaction then ends
     * without being marked successful, so it rolls back. Errors from opening the database are not
     * caught.
     */
    public final int updateRecord(String table, ContentValues contentvalues, String whereClause, String whereArgs[])
    {
        int result;
        SQLiteDatabase sqlitedatabase;
        sqlitedatabase = getWritableDatabase();
        result = -1;
        try
        {
            sqlitedatabase.beginTransaction();
            result = sqlitedatabase.update(table, contentvalues, whereClause, whereArgs);
            sqlitedatabase.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            return result;
        }
        finally
        {
            sqlitedatabase.endTransaction();
        }
        return result;
    }

    /**
     * Same pattern as updateRecord: it returns the number of rows deleted, or -1 after a failed
     * delete.
     */
    public final int deleteRecord(String table, String whereClause, String whereArgs[])
    {
        int result;
        SQLiteDatabase sqlitedatabase;
        sqlitedatabase = getWritableDatabase();
        result = -1;
        try
        {
            sqlitedatabase.beginTransaction();
            result = sqlitedatabase.delete(table, whereClause, whereArgs);
            sqlitedatabase.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            return result;
        }
        finally
        {
            sqlitedatabase.endTransaction();
        }
        return result;
    }

    /**
     * Returns the new row id, or -1 on failure; beginTransaction sits outside the try, so only
     * errors from the insert itself become -1.
     */
    public final long insertRecord(String table, String nullColumnHack, ContentValues contentvalues)
    {
        long result;
        SQLiteDatabase sqlitedatabase;
        sqlitedatabase = getWritableDatabase();
        result = -1L;
        sqlitedatabase.beginTransaction();
        try
        {
            result = sqlitedatabase.insert(table, nullColumnHack, contentvalues);
            sqlitedatabase.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            return result;
        }
        finally
        {
            sqlitedatabase.endTransaction();
        }
        return result;
    }


    /**
     * Selects every column with no grouping; the returned cursor stays open until the caller
     * closes it.
     */
    public final Cursor queryRecords(String table, String selection, String selectionArgs[], String orderBy)
    {
        return getWritableDatabase().query(table, null, selection, selectionArgs, null, null, orderBy);
    }

	@Override
    public final void onCreate(SQLiteDatabase sqlitedatabase)
    {
        sqlitedatabase.execSQL((new StringBuilder("CREATE TABLE IF NOT EXISTS ")).append(FEEDBACK_TABLE).append(" (_id INTEGER PRIMARY KEY,email TEXT,content TEXT,category TEXT,submit_date TEXT);").toString());
        createLocalVideoTable(sqlitedatabase);
    }

    /**
     * Shared by onCreate and both upgrade paths; IF NOT EXISTS makes the call harmless when the
     * table already exists.
     */
    private static void createLocalVideoTable(SQLiteDatabase sqlitedatabase)
    {
        sqlitedatabase.execSQL((new StringBuilder("CREATE TABLE IF NOT EXISTS ")).append(LOCAL_VIDEO_TABLE).append(" (_id INTEGER PRIMARY KEY,sharedBiuBiu INTEGER,checkcode TEXT,tmp_title TEXT,user_id TEXT,duration TEXT,videoname TEXT,shareurl TEXT,shareimgurl TEXT,vid TEXT,tag TEXT);").toString());
        Logger.debug("ppmas", "onUpgrade \u521b\u5efa\u672c\u5730\u89c6\u9891\u7ba1\u7406\u8868");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sqlitedatabase, int oldVersion, int newVersion)
    {
        // From version 1 the table is only added. Any other upgrade ending at 5, such as 3 to 5,
        // drops localvideo and recreates it empty. feedback is left untouched in both cases.
        if(oldVersion == 1)
        {
            createLocalVideoTable(sqlitedatabase);
        } else if(newVersion == 5){
            // Version 5 rebuilds the local video table from scratch
            Logger.debug("BiubiuDBHelper", (new StringBuilder("onUpgrade newVersion = ")).append(newVersion).toString());
            String dropSql = (new StringBuilder("DROP TABLE IF EXISTS ")).append(LOCAL_VIDEO_TABLE).toString();
            sqlitedatabase.execSQL(dropSql);
            createLocalVideoTable(sqlitedatabase);
        }
    }
}
