package com.kk.dict.data.kangxi;

import com.kk.dict.data.HtmlPackage;

/**
 * Package type 7 (康熙字典): one record a character, "id TAB html".
 */
public class DictResource7 extends HtmlPackage {

    private static DictResource7 instance;

    public static synchronized DictResource7 getInstance() {
        if (instance == null) {
            instance = new DictResource7();
        }
        return instance;
    }

    private DictResource7() {
        super("kangxi.txt", 1);
    }
}
