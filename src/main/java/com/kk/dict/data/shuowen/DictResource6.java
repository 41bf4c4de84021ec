package com.kk.dict.data.shuowen;

import com.kk.dict.data.HtmlPackage;

/**
 * Package type 6 (说文解字): one record a character, "id TAB html".
 */
public class DictResource6 extends HtmlPackage {

    private static DictResource6 instance;

    public static synchronized DictResource6 getInstance() {
        if (instance == null) {
            instance = new DictResource6();
        }
        return instance;
    }

    private DictResource6() {
        super("shuowen.txt", 1);
    }
}
