/*
 * Stores the search box's history in UserDatabase's search_history table, keyed by word. The calls
 * run synchronously on the caller's thread, unlike DataManager's posted tasks. add gives a word a
 * fresh date by replacing its row, and queryAll reads words and types sorted by that date.
 */
package com.kk.dict.chengyu.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The search box's history, newest first. Types: 1 pinyin, 2 hanzi, 3 chengyu, 4 ciyu, 6 online
 * word not found.
 */
public class HistoryProvider {

    public static class HistoryRecord {
        public String word;
        public int type;
    }

    /** Adds word, or moves it to the top with its new type. */
    public static void add(Context context, String word, int type) {
        ContentValues values = new ContentValues();
        values.put("word", word);
        values.put("type", type);
        values.put("date", System.currentTimeMillis());
        // word is the primary key, so REPLACE drops the old row and inserts a new one with a fresh
        // date and rowid, which puts it first in queryAll.
        UserDatabase.get(context).insertWithOnConflict(UserDatabase.HISTORY, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void delete(Context context, String word) {
        UserDatabase.get(context).delete(UserDatabase.HISTORY, "word = ?", new String[] {word});
    }

    public static void deleteAll(Context context) {
        UserDatabase.get(context).delete(UserDatabase.HISTORY, null, null);
    }

    public static List<HistoryRecord> queryAll(Context context) {
        List<HistoryRecord> records = new ArrayList<HistoryRecord>();
        Cursor cursor = UserDatabase.get(context).rawQuery(
                "SELECT word, type FROM " + UserDatabase.HISTORY + " ORDER BY date DESC, rowid DESC", null);
        while (cursor.moveToNext()) {
            HistoryRecord record = new HistoryRecord();
            record.word = cursor.getString(0);
            record.type = cursor.getInt(1);
            records.add(record);
        }
        cursor.close();
        return records;
    }
}
