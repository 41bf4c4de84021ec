/*
 * Carries one recent word between DataManager and its callers: the word, its type, its pinyin and
 * zipin, and the date the recent_word table stored.
 */
package com.kk.dict.chengyu.provider;

/**
 * Recent words.
 */
public class HistoryRecord {

    /** A looked-up word: type 1 ciyu, 2 chengyu, 4 hanzi; date in milliseconds. */
    public static class HistoryItem {
        public String word;
        public int type;
        public String pinyin = "";
        /**
         * Stays 1, with pinyin left empty, when the two-argument constructor is used.
         */
        public int zipin = 1;
        public long date;

        public HistoryItem(String word, int type) {
            this.word = word;
            this.type = type;
        }

        /**
         * The argument order is word, pinyin, zipin, then type, which differs from the table's
         * column order.
         */
        public HistoryItem(String word, String pinyin, int zipin, int type) {
            this.word = word;
            this.pinyin = pinyin;
            this.zipin = zipin;
            this.type = type;
        }
    }
}
