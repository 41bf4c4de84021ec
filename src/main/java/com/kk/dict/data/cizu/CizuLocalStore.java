package com.kk.dict.data.cizu;

import com.kk.dict.data.PackageFile;

/**
 * Package type 3 (词库): one record a word, "word TAB pinyin TAB type(1 ciyu, 2 chengyu) TAB tongyici TAB
 * fanyici TAB html"; the html is empty in this package.
 */
public class CizuLocalStore extends PackageFile {

    private static CizuLocalStore instance;

    public static synchronized CizuLocalStore getInstance() {
        if (instance == null) {
            instance = new CizuLocalStore();
        }
        return instance;
    }

    @Override
    public String getFileName() {
        return "ciku.txt";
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

    /** The words holding the character, '#'-separated, a chengyu marked with a leading '@'. */
    public String getWordList(String zi) {
        StringBuilder sb = new StringBuilder();
        for (String[] record : getRecords()) {
            if (record[0].contains(zi)) {
                sb.append(sb.length() > 0 ? "#" : "").append("2".equals(field(record, 2)) ? "@" : "")
                        .append(record[0]);
            }
        }
        return sb.toString();
    }
}
