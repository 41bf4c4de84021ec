package com.kk.dict.data.xiangjie;

import com.kk.dict.data.HtmlPackage;

/**
 * Package type 1 (详解): one record a character, "id TAB html".
 */
public class DictResource extends HtmlPackage {

    private static DictResource instance;

    public static synchronized DictResource getInstance() {
        if (instance == null) {
            instance = new DictResource();
        }
        return instance;
    }

    private DictResource() {
        super("xiangjie.txt", 1);
    }
}
