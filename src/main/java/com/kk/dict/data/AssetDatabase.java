/*
 * Opens a read-only SQLite file in the app's databases directory, with the file name given to the
 * constructor by a subclass. open and close are synchronized on the instance and share one cached
 * handle, and open reuses that handle while the path stays the same. AppHolder.context must be set
 * before the first call.
 */
package com.kk.dict.data;

import android.database.sqlite.SQLiteDatabase;

import com.kk.dict.util.AppHolder;

import java.io.File;

/**
 * A read-only database that SplashActivity copies from the assets to getDirectory() + getFileName().
 * It is opened on first use and kept until close().
 */
public abstract class AssetDatabase {

    private final String fileName;

    private SQLiteDatabase database;

    protected AssetDatabase(String fileName) {
        this.fileName = fileName;
    }

    /** The app's databases directory, ending in "/". */
    public String getDirectory() {
        // getDatabasePath gives the file's path, and its parent is the databases directory. mkdirs
        // creates that directory when it is missing and leaves an existing one alone.
        File dir = AppHolder.context.getDatabasePath(getFileName()).getParentFile();
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    public String getFileName() {
        return fileName;
    }

    public synchronized void close() {
        if (database != null) {
            database.close();
            database = null;
        }
    }

    /** The open database, opened again when its path has changed. */
    protected synchronized SQLiteDatabase open() {
        String path = getDirectory() + getFileName();
        // Comparing paths lets a subclass that overrides getDirectory or getFileName switch files,
        // and the old handle is closed before the new one opens.
        if (database == null || !path.equals(database.getPath())) {
            close();
            database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        }
        return database;
    }
}
