/*
 * Gives the single shared HtmlPackage for xiangjie.txt, created lazily under the class lock;
 * HtmlPackage does all the reading.
 */
package com.kk.dict.data.xiangjie;

import com.kk.dict.data.HtmlPackage;

/**
 * Package type 1 (详解): one record a character, "id TAB html".
 */
public class XiangjiePackage extends HtmlPackage {

    private static XiangjiePackage instance;

    public static synchronized XiangjiePackage getInstance() {
        if (instance == null) {
            instance = new XiangjiePackage();
        }
        return instance;
    }

    private XiangjiePackage() {
        super("xiangjie.txt", 1);
    }
}
