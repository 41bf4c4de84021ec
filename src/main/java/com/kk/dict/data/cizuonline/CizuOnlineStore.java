package com.kk.dict.data.cizuonline;

import com.kk.dict.data.WordPackage;

/**
 * Package type 8 (完整词库), a local file despite its name: one record a word, "word TAB pinyin TAB
 * type TAB tongyici TAB fanyici TAB html".
 */
public class CizuOnlineStore extends WordPackage {

    private static CizuOnlineStore instance;

    public static synchronized CizuOnlineStore getInstance() {
        if (instance == null) {
            instance = new CizuOnlineStore();
        }
        return instance;
    }

    private CizuOnlineStore() {
        super("ciku_full.txt", 1);
    }
}
