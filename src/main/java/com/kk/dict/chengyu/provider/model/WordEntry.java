/*
 * Holds one vocabulary-book word as DataManager reads it from the new_word table. pinyin is "" and
 * zipin is 1 unless set.
 */
package com.kk.dict.chengyu.provider.model;

/**
 * A word of the vocabulary book: type 1 ciyu, 2 chengyu, 4 hanzi; date in milliseconds.
 */
public class WordEntry {
    public String word;
    public int type;
    public String pinyin = "";
    public int zipin = 1;
    public long date;

    /**
     * The argument order is word, pinyin, zipin, then type, which is not the table's column order.
     */
    public WordEntry(String word, String pinyin, int zipin, int type) {
        this.word = word;
        this.pinyin = pinyin;
        this.zipin = zipin;
        this.type = type;
    }

    public WordEntry(String word, int type) {
        this.word = word;
        this.type = type;
    }
}
