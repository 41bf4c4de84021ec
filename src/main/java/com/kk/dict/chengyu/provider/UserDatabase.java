/*
 * Owns userdata.db and its four tables: three keyed by word and the collection table keyed by id
 * and category. get hands every caller the same writable database from one helper, and rebuilds
 * that helper when called with a different application context. putWord serves both the
 * recent-word and vocabulary-book writers, so each of those tables keeps one row per word,
 * carrying its latest date.
 */
package com.kk.dict.chengyu.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The user's own data (userdata.db): search-box history, recent words, the vocabulary book and the
 * collected lists.
 */
class UserDatabase extends SQLiteOpenHelper {

    static final String HISTORY = "search_history";
    static final String RECENT = "recent_word";
    static final String NEW_WORD = "new_word";
    static final String COLLECTION = "collection";

    private static UserDatabase instance;
    /**
     * This is the context the current helper was built with, and get compares it with each
     * caller's application context.
     */
    private static Context instanceContext;

    private UserDatabase(Context context) {
        super(context, "userdata.db", null, 1);
    }

    static synchronized SQLiteDatabase get(Context context) {
        if (instance == null || instanceContext != context.getApplicationContext()) {
            // The application context is stored instead of the caller's own context, so a
            // passed-in activity is not kept.
            instanceContext = context.getApplicationContext();
            instance = new UserDatabase(instanceContext);
        }
        return instance.getWritableDatabase();
    }

    /** Stores a word in table (RECENT or NEW_WORD), or moves it to the top; the row id, -1 on failure. */
    static long putWord(Context context, String table, String word, int type, String pinyin, int zipin) {
        ContentValues values = new ContentValues();
        values.put("word", word);
        values.put("type", type);
        values.put("pinyin", pinyin);
        values.put("zipin", zipin);
        values.put("date", System.currentTimeMillis());
        // REPLACE on the word key deletes any existing row for the same word first, so the new row
        // carries the new type, pinyin, zipin and date.
        return get(context).insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + HISTORY + " (word TEXT PRIMARY KEY, type INTEGER, date INTEGER)");
        db.execSQL("CREATE TABLE " + RECENT
                + " (word TEXT PRIMARY KEY, type INTEGER, pinyin TEXT, zipin INTEGER, date INTEGER)");
        db.execSQL("CREATE TABLE " + NEW_WORD
                + " (word TEXT PRIMARY KEY, type INTEGER, pinyin TEXT, zipin INTEGER, date INTEGER)");
        // The composite key allows one row per id and category pair.
        db.execSQL("CREATE TABLE " + COLLECTION
                + " (id INTEGER, category INTEGER, date INTEGER, PRIMARY KEY (id, category))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
