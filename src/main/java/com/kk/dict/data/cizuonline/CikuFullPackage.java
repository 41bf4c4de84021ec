/*
 * Singleton view of ciku_full.txt, readable from version 1. ContentLoader falls back to it for
 * words the chengyu package lacks.
 */
package com.kk.dict.data.cizuonline;

import com.kk.dict.data.WordPackage;

/**
 * Package type 8 (完整词库): one record a word, "word TAB pinyin TAB
 * type TAB tongyici TAB fanyici TAB html".
 */
public class CikuFullPackage extends WordPackage {

    private static CikuFullPackage instance;

    public static synchronized CikuFullPackage getInstance() {
        if (instance == null) {
            instance = new CikuFullPackage();
        }
        return instance;
    }

    private CikuFullPackage() {
        super("ciku_full.txt", 1);
    }
}
