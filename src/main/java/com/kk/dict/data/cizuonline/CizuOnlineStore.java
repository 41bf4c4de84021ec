package com.kk.dict.data.cizuonline;

import com.kk.dict.data.PackageFile;

/**
 * Package type 8 (完整词库), a local file despite its name: one record a word, "word TAB pinyin TAB
 * type TAB tongyici TAB fanyici TAB html".
 */
public class CizuOnlineStore extends PackageFile {

    private static CizuOnlineStore instance;

    public static synchronized CizuOnlineStore getInstance() {
        if (instance == null) {
            instance = new CizuOnlineStore();
        }
        return instance;
    }

    @Override
    public String getFileName() {
        return "ciku_full.txt";
    }

    @Override
    protected int getSupportVersion() {
        return 1;
    }

    /** The record of a word, null when the package has none. */
    public String[] getWord(String word) {
        for (String[] record : find(word)) {
            return record;
        }
        return null;
    }
}
