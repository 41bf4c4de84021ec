/*
 * Keeps one row per downloadable resource, keyed by res_name, in the resource table of package.db.
 * All public methods are static and synchronized on the class. Each one goes through db, which
 * holds one helper per application context and returns its writable database. getResourceInfo
 * returns a blank ResourceInfo when no row exists, so callers test resName for emptiness instead
 * of null. The installed and delete_flag columns are written only by their own setters and are
 * never read back into ResourceInfo.
 */
package com.kk.dict.chengyu.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The records of the downloadable packages (package.db, table resource): what the update server last
 * offered for each resource name, how much of it is downloaded and whether it is installed.
 */
public class ChengyuPackageDb extends SQLiteOpenHelper {

    private static final String DB_NAME = "package.db";
    private static final String TABLE = "resource";
    private static final String WHERE_NAME = "res_name=?";
    /**
     * db replaces this whenever the caller's application context differs from the one it was built
     * with.
     */
    private static ChengyuPackageDb instance;
    /**
     * Kept so that db can compare it with each caller's application context.
     */
    private final Context appContext;

    /** One package record; an empty resName means there is none. */
    public static class ResourceInfo {
        /**
         * The empty-string defaults keep a missing record's text fields non-null.
         */
        public String resName = "";
        public int versionCode;
        public int supportVersion;
        public String userVersion = "";
        public String updateContent = "";
        public String downloadUrl = "";
        public int size;
        public String md5 = "";
        public int targetVersion;
        public int downloadProgress;
        public boolean silentDownload;
    }

    private ChengyuPackageDb(Context context) {
        // The schema is version 1 and onUpgrade does nothing, so a higher version would keep the
        // existing table unchanged.
        super(context.getApplicationContext(), DB_NAME, null, 1);
        appContext = context.getApplicationContext();
    }

    private static synchronized SQLiteDatabase db(Context context) {
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new ChengyuPackageDb(context);
        }
        // On first use getWritableDatabase creates the file and runs onCreate to build the table.
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // installed and delete_flag default to 0 because toValues never supplies them, so every
        // insertResourceInfo row starts not installed and not being deleted.
        db.execSQL("CREATE TABLE resource (res_name TEXT PRIMARY KEY, version_code INTEGER, "
                + "support_version INTEGER, user_version TEXT, update_content TEXT, download_url TEXT, "
                + "size INTEGER, md5 TEXT, target_version INTEGER, download_progress INTEGER, "
                + "silent_download INTEGER, installed INTEGER DEFAULT 0, delete_flag INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static synchronized ResourceInfo getResourceInfo(Context context, String resName) {
        ResourceInfo info = new ResourceInfo();
        // The lookup is by primary key, so at most one row matches. When moveToFirst fails, the
        // blank info is returned.
        Cursor c = db(context).query(TABLE, null, WHERE_NAME, new String[]{resName}, null, null, null);
        if (c.moveToFirst()) {
            info.resName = c.getString(c.getColumnIndex("res_name"));
            info.versionCode = c.getInt(c.getColumnIndex("version_code"));
            info.supportVersion = c.getInt(c.getColumnIndex("support_version"));
            // getString returns null for a NULL column, which replaces the empty default.
            info.userVersion = c.getString(c.getColumnIndex("user_version"));
            info.updateContent = c.getString(c.getColumnIndex("update_content"));
            info.downloadUrl = c.getString(c.getColumnIndex("download_url"));
            info.size = c.getInt(c.getColumnIndex("size"));
            info.md5 = c.getString(c.getColumnIndex("md5"));
            info.targetVersion = c.getInt(c.getColumnIndex("target_version"));
            info.downloadProgress = c.getInt(c.getColumnIndex("download_progress"));
            // toValues stores this as 0 or 1, and any nonzero value reads back as true.
            info.silentDownload = c.getInt(c.getColumnIndex("silent_download")) != 0;
        }
        c.close();
        return info;
    }

    public static synchronized void insertResourceInfo(Context context, ResourceInfo info) {
        // SQLiteDatabase.insert returns -1 instead of throwing on a key conflict, so inserting an
        // existing res_name leaves the old row unchanged. Existing rows go through
        // updateResourceInfo.
        db(context).insert(TABLE, null, toValues(info));
    }

    public static synchronized void updateResourceInfo(Context context, String resName, ResourceInfo info) {
        // The row is chosen by the resName argument, but the written values include info.resName,
        // so a different info.resName renames the row.
        db(context).update(TABLE, toValues(info), WHERE_NAME, new String[]{resName});
    }

    public static synchronized void setInstalled(Context context, String resName, boolean installed) {
        ContentValues values = new ContentValues();
        values.put("installed", installed ? 1 : 0);
        db(context).update(TABLE, values, WHERE_NAME, new String[]{resName});
    }

    public static synchronized void setDownloadedSize(Context context, String resName, int size) {
        ContentValues values = new ContentValues();
        // The amount is written to the download_progress column, which getResourceInfo reads back
        // as downloadProgress.
        values.put("download_progress", size);
        db(context).update(TABLE, values, WHERE_NAME, new String[]{resName});
    }

    /** Deletes the records of resName whose version is above versionCode (0: all of them). */
    public static synchronized void deleteRecords(Context context, String resName, int versionCode) {
        // Both conditions must hold. For example, with versionCode 3 the row of resName is deleted
        // only if its version_code is 4 or more, and because res_name is the key at most one row
        // goes.
        db(context).delete(TABLE, WHERE_NAME + " AND version_code>?",
                new String[]{resName, String.valueOf(versionCode)});
    }

    public static synchronized void updateDeleteFlag(Context context, String resName, boolean deleting) {
        ContentValues values = new ContentValues();
        values.put("delete_flag", deleting ? 1 : 0);
        db(context).update(TABLE, values, WHERE_NAME, new String[]{resName});
    }

    /**
     * installed and delete_flag are left out, so a full update keeps their current values.
     */
    private static ContentValues toValues(ResourceInfo info) {
        ContentValues values = new ContentValues();
        values.put("res_name", info.resName);
        values.put("version_code", info.versionCode);
        values.put("support_version", info.supportVersion);
        values.put("user_version", info.userVersion);
        values.put("update_content", info.updateContent);
        values.put("download_url", info.downloadUrl);
        values.put("size", info.size);
        values.put("md5", info.md5);
        values.put("target_version", info.targetVersion);
        values.put("download_progress", info.downloadProgress);
        values.put("silent_download", info.silentDownload ? 1 : 0);
        return values;
    }
}
