/*
 * Singleton view of chengyu.txt, which needs package version 2 or later. Besides word lookup, it
 * scans every record to list words by their first character.
 */
package com.kk.dict.data.chengyu;

import com.kk.dict.data.WordPackage;

import java.util.ArrayList;
import java.util.List;

/**
 * Package type 10 (成语词典): one record a word, "word TAB pinyin TAB type(1 ciyu, 2 chengyu) TAB
 * tongyici TAB fanyici TAB html".
 */
public class ChengyuPackage extends WordPackage {

    private static ChengyuPackage instance;

    public static synchronized ChengyuPackage getInstance() {
        if (instance == null) {
            instance = new ChengyuPackage();
        }
        return instance;
    }

    private ChengyuPackage() {
        super("chengyu.txt", 2);
    }

    /** The words starting with firstChar; a chengyu is marked with a leading '@'. */
    public List<String> getWordsByPrefix(String firstChar) {
        List<String> words = new ArrayList<String>();
        for (String[] record : getRecords()) {
            // One linear pass over all records in file order. startsWith matches any prefix, so
            // firstChar may also be longer than one character.
            if (record[0].startsWith(firstChar)) {
                words.add(markedWord(record));
            }
        }
        return words;
    }
}
