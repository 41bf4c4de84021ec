package com.kk.dict.data.chengyu;

import com.kk.dict.data.PackageFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Package type 10 (成语词典): one record a word, "word TAB pinyin TAB type(1 ciyu, 2 chengyu) TAB
 * tongyici TAB fanyici TAB html".
 */
public class UserSession extends PackageFile {

    private static UserSession instance;

    public static synchronized UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    @Override
    public String getFileName() {
        return "chengyu.txt";
    }

    @Override
    protected int getSupportVersion() {
        return 2;
    }

    /** The record of a word, null when the package has none. */
    public String[] getWord(String word) {
        for (String[] record : find(word)) {
            return record;
        }
        return null;
    }

    /** The words starting with firstChar; a chengyu is marked with a leading '@'. */
    public List<String> getWordsByPrefix(String firstChar) {
        List<String> words = new ArrayList<String>();
        for (String[] record : getRecords()) {
            if (record[0].startsWith(firstChar)) {
                words.add(("2".equals(field(record, 2)) ? "@" : "") + record[0]);
            }
        }
        return words;
    }
}
