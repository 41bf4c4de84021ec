/*
 * Gives the single shared HtmlPackage for shuowen.txt, created lazily under the class lock;
 * HtmlPackage does all the reading.
 */
package com.kk.dict.data.shuowen;

import com.kk.dict.data.HtmlPackage;

/**
 * Package type 6 (说文解字): one record a character, "id TAB html".
 */
public class ShuowenPackage extends HtmlPackage {

    private static ShuowenPackage instance;

    public static synchronized ShuowenPackage getInstance() {
        if (instance == null) {
            instance = new ShuowenPackage();
        }
        return instance;
    }

    private ShuowenPackage() {
        super("shuowen.txt", 1);
    }
}
