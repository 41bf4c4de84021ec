/*
 * Reads and changes the user's recent words, vocabulary book and collected lists in UserDatabase.
 * Each coded call wraps its database work in a Task and hands it to PackageRequester's post with
 * the caller's code and listener. The value that run returns is what the listener receives. None
 * of these calls read their context parameters; the tasks use the inherited context field instead.
 * Lists are ordered by date, newest first, and rows with equal dates put the later insert first.
 */
package com.kk.dict.chengyu.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.kk.dict.chengyu.provider.CollectionTable.CollectionEntry;
import com.kk.dict.chengyu.provider.model.WordEntry;
import com.kk.dict.data.CallbackHolder;
import com.kk.dict.data.PackageRequester;
import com.kk.dict.util.DataModels;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's recent words, vocabulary book and collected lists. The coded calls answer through
 * ResultListener.onResult on the UI thread.
 */
public class DataManager extends PackageRequester {

    private static DataManager instance;

    private DataManager(Context context) {
        super(context);
    }

    public static synchronized DataManager getInstance(Context context) {
        // The instance is rebuilt when the application context differs, so the inherited context
        // follows the latest caller.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DataManager(context);
        }
        return instance;
    }

    /** Records a looked-up word, or moves it to the top. */
    public void addHistory(Context context, HistoryRecord.HistoryItem item) {
        // This runs at once on the calling thread, unlike the coded calls. The replacing insert in
        // putWord gives the word a fresh date, which moves it to the top.
        UserDatabase.putWord(context, UserDatabase.RECENT, item.word, item.type, item.pinyin, item.zipin);
    }

    /** The recent words (List of HistoryRecord.HistoryItem), newest first. */
    public void loadNewWords(int code, Context context, CallbackHolder.ResultListener listener) {
        post(code, new Task() {
            @Override
            public Object run() {
                List<HistoryRecord.HistoryItem> items = new ArrayList<HistoryRecord.HistoryItem>();
                Cursor cursor = queryWords(UserDatabase.RECENT);
                while (cursor.moveToNext()) {
                    // Columns follow queryWords (0 word, 1 type, 2 pinyin, 3 zipin, 4 date), while
                    // the constructor takes word, pinyin, zipin, then type.
                    HistoryRecord.HistoryItem item = new HistoryRecord.HistoryItem(cursor.getString(0),
                            cursor.getString(2), cursor.getInt(3), cursor.getInt(1));
                    item.date = cursor.getLong(4);
                    items.add(item);
                }
                cursor.close();
                return items;
            }
        }, listener);
    }

    public void deleteAllNewWords(int code, Context context, CallbackHolder.ResultListener listener) {
        // The answer is always Boolean.TRUE, however many rows were removed.
        deleteAll(code, UserDatabase.RECENT, listener);
    }

    /** Answers the item when it was deleted, else null. */
    public void deleteNewWord(int code, Context context, final HistoryRecord.HistoryItem item,
            CallbackHolder.ResultListener listener) {
        // The delete matches on the word only, so the item's type and pinyin play no part.
        deleteWord(code, UserDatabase.RECENT, item.word, item, listener);
    }

    /** The vocabulary book (List of model.WordEntry), newest first. */
    public void loadMyNewWords(int code, Context context, CallbackHolder.ResultListener listener) {
        post(code, new Task() {
            @Override
            public Object run() {
                List<WordEntry> entries = new ArrayList<WordEntry>();
                Cursor cursor = queryWords(UserDatabase.NEW_WORD);
                while (cursor.moveToNext()) {
                    // This uses the same column mapping as loadNewWords: word, pinyin, zipin, then
                    // type.
                    WordEntry entry = new WordEntry(cursor.getString(0), cursor.getString(2),
                            cursor.getInt(3), cursor.getInt(1));
                    entry.date = cursor.getLong(4);
                    entries.add(entry);
                }
                cursor.close();
                return entries;
            }
        }, listener);
    }

    public void deleteAllMyNewWords(int code, Context context, CallbackHolder.ResultListener listener) {
        deleteAll(code, UserDatabase.NEW_WORD, listener);
    }

    /** Answers the entry when it was deleted, else null. */
    public void deleteMyNewWord(int code, Context context, WordEntry entry, CallbackHolder.ResultListener listener) {
        deleteWord(code, UserDatabase.NEW_WORD, entry.word, entry, listener);
    }

    /** The collected lists (List of CollectionEntry), newest first. */
    public void queryFavorites(int code, Context context, CallbackHolder.ResultListener listener) {
        post(code, new Task() {
            @Override
            public Object run() {
                List<CollectionEntry> entries = new ArrayList<CollectionEntry>();
                // Sorting on date and then rowid breaks ties between lists collected in the same
                // millisecond, putting the newer insert first.
                Cursor cursor = UserDatabase.get(DataManager.this.context).rawQuery("SELECT id, category FROM "
                        + UserDatabase.COLLECTION + " ORDER BY date DESC, rowid DESC", null);
                while (cursor.moveToNext()) {
                    entries.add(new CollectionEntry(cursor.getInt(0), cursor.getInt(1)));
                }
                cursor.close();
                return entries;
            }
        }, listener);
    }

    /** Uncollects the model's list; answers the model when it was deleted, else null. */
    public void deleteFavorite(int code, Context context, final DataModels.EntryModel model,
            CallbackHolder.ResultListener listener) {
        post(code, new Task() {
            @Override
            public Object run() {
                // Both id and category must match, so the same id collected under the other
                // category is kept.
                return UserDatabase.get(DataManager.this.context).delete(UserDatabase.COLLECTION,
                        "id = ? AND category = ?", new String[] {String.valueOf(model.item.id),
                                String.valueOf(model.item.category)}) > 0 ? model : null;
            }
        }, listener);
    }

    /** The CollectionEntry of a collected list, or null. */
    public void checkCollection(int code, Context context, final int id, final int category,
            CallbackHolder.ResultListener listener) {
        post(code, new Task() {
            @Override
            public Object run() {
                Cursor cursor = UserDatabase.get(DataManager.this.context).rawQuery("SELECT id FROM "
                        + UserDatabase.COLLECTION + " WHERE id = ? AND category = ?",
                        new String[] {String.valueOf(id), String.valueOf(category)});
                // Only the row's presence is tested. The answer is built from the arguments, not
                // from values read out of the row.
                CollectionEntry entry = cursor.moveToFirst() ? new CollectionEntry(id, category) : null;
                cursor.close();
                return entry;
            }
        }, listener);
    }

    /** Answers Boolean true when a list with the id was uncollected. */
    public void deleteCollection(int code, Context context, final int id, CallbackHolder.ResultListener listener) {
        post(code, new Task() {
            @Override
            public Object run() {
                // The delete matches on id alone, so every category with that id is removed. For
                // example, id 7 collected as 1 and as 2 loses both rows, and the answer is true.
                return UserDatabase.get(DataManager.this.context).delete(UserDatabase.COLLECTION, "id = ?",
                        new String[] {String.valueOf(id)}) > 0;
            }
        }, listener);
    }

    /** Answers Boolean true when the list is collected. */
    public void addCollection(int code, Context context, final CollectionEntry entry,
            CallbackHolder.ResultListener listener) {
        post(code, new Task() {
            @Override
            public Object run() {
                ContentValues values = new ContentValues();
                values.put("id", entry.id);
                values.put("category", entry.category);
                values.put("date", System.currentTimeMillis());
                // CONFLICT_REPLACE on the (id, category) key turns a repeat collect into a new
                // date, which moves the list to the top. The insert returns -1 only when it fails.
                return UserDatabase.get(DataManager.this.context).insertWithOnConflict(UserDatabase.COLLECTION,
                        null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
            }
        }, listener);
    }

    private Cursor queryWords(String table) {
        // The table name is joined into the SQL text, so only the fixed UserDatabase table
        // constants are passed here.
        return UserDatabase.get(context).rawQuery("SELECT word, type, pinyin, zipin, date FROM " + table
                + " ORDER BY date DESC, rowid DESC", null);
    }

    private void deleteAll(int code, final String table, CallbackHolder.ResultListener listener) {
        post(code, new Task() {
            @Override
            public Object run() {
                UserDatabase.get(context).delete(table, null, null);
                return Boolean.TRUE;
            }
        }, listener);
    }

    private void deleteWord(int code, final String table, final String word, final Object item,
            CallbackHolder.ResultListener listener) {
        post(code, new Task() {
            @Override
            public Object run() {
                // The listener gets back the very object passed in, or null when no row had that
                // word.
                return UserDatabase.get(context).delete(table, "word = ?", new String[] {word}) > 0 ? item : null;
            }
        }, listener);
    }
}
