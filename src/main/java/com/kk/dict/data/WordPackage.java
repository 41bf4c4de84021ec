/*
 * Word packages key records by the word itself, so getWord is a direct first-field lookup, and
 * markedWord turns a record into the display form word lists use.
 */
package com.kk.dict.data;

/**
 * A package of one record a word, "word TAB pinyin TAB type(1 ciyu, 2 chengyu) TAB tongyici TAB
 * fanyici TAB html" (types 3, 8 and 10).
 */
public abstract class WordPackage extends PackageFile {

    protected WordPackage(String fileName, int supportVersion) {
        super(fileName, supportVersion);
    }

    /** The record of a word, null when the package has none. */
    public String[] getWord(String word) {
        return first(word);
    }

    /** The word of a record, a chengyu marked with a leading '@'. */
    protected static String markedWord(String[] record) {
        return ("2".equals(field(record, 2)) ? "@" : "") + record[0];
    }
}
