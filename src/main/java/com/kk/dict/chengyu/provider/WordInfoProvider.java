/*
 * Checks, counts, adds and removes vocabulary-book words in UserDatabase's new_word table,
 * synchronously on the caller's thread. The nested WordEntry only adds constructors to
 * model.WordEntry, so a detail page can pass it straight to add.
 */
package com.kk.dict.chengyu.provider;

import android.content.Context;
import android.database.DatabaseUtils;

/**
 * The vocabulary book (生词本). DataManager lists and deletes its entries.
 */
public class WordInfoProvider {

    /** A word as a detail page offers it to the vocabulary book. */
    public static class WordEntry extends com.kk.dict.chengyu.provider.model.WordEntry {

        public WordEntry(String word, String pinyin, int zipin, int type) {
            super(word, pinyin, zipin, type);
        }

        public WordEntry(String word, int type) {
            super(word, type);
        }
    }

    public static int getWordCount(Context context) {
        // Counts every row of the table; queryNumEntries returns a long, which is cast to int.
        return (int) DatabaseUtils.queryNumEntries(UserDatabase.get(context), UserDatabase.NEW_WORD);
    }

    public static boolean isAdded(Context context, String word) {
        // word is the table's primary key, so the count is 0 or 1.
        return DatabaseUtils.queryNumEntries(UserDatabase.get(context), UserDatabase.NEW_WORD,
                "word = ?", new String[] {word}) > 0;
    }

    /** Adds the word, or moves it to the top; true when stored. */
    public static boolean add(Context context, com.kk.dict.chengyu.provider.model.WordEntry entry) {
        // This goes through putWord, so adding an existing word again refreshes its date and moves
        // it to the top. A result of -1 means the insert failed.
        return UserDatabase.putWord(context, UserDatabase.NEW_WORD, entry.word, entry.type, entry.pinyin,
                entry.zipin) != -1;
    }

    /** True when the word was in the book. */
    public static boolean delete(Context context, String word) {
        return UserDatabase.get(context).delete(UserDatabase.NEW_WORD, "word = ?", new String[] {word}) > 0;
    }
}
