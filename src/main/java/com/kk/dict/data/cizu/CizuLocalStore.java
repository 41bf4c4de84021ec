/*
 * Singleton view of ciku.txt, version 2 or later, used to gather every word that contains a given
 * character.
 */
package com.kk.dict.data.cizu;

import com.kk.dict.data.WordPackage;

/**
 * Package type 3 (词库): one record a word, "word TAB pinyin TAB type(1 ciyu, 2 chengyu) TAB tongyici TAB
 * fanyici TAB html"; the html is empty in this package.
 */
public class CizuLocalStore extends WordPackage {

    private static CizuLocalStore instance;

    public static synchronized CizuLocalStore getInstance() {
        if (instance == null) {
            instance = new CizuLocalStore();
        }
        return instance;
    }

    private CizuLocalStore() {
        super("ciku.txt", 2);
    }

    /** The words holding the character, '#'-separated, a chengyu marked with a leading '@'. */
    public String getWordList(String zi) {
        StringBuilder sb = new StringBuilder();
        for (String[] record : getRecords()) {
            // contains matches the character anywhere in the word. For example, records ab and ca
            // with zi a give ab#ca, with any chengyu among them written as @word.
            if (record[0].contains(zi)) {
                sb.append(sb.length() > 0 ? "#" : "").append(markedWord(record));
            }
        }
        return sb.toString();
    }
}
