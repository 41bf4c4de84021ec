/*
 * Gives the single shared HtmlPackage for kangxi.txt, created lazily under the class lock;
 * HtmlPackage does all the reading.
 */
package com.kk.dict.data.kangxi;

import com.kk.dict.data.HtmlPackage;

/**
 * Package type 7 (康熙字典): one record a character, "id TAB html".
 */
public class KangxiPackage extends HtmlPackage {

    private static KangxiPackage instance;

    public static synchronized KangxiPackage getInstance() {
        if (instance == null) {
            instance = new KangxiPackage();
        }
        return instance;
    }

    private KangxiPackage() {
        super("kangxi.txt", 1);
    }
}
