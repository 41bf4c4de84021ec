package com.kk.dict.data.xiangjie;

import com.kk.dict.data.PackageFile;

/**
 * Package type 1 (详解): one record a character, "id TAB html".
 */
public class DictResource extends PackageFile {

    private static DictResource instance;

    public static synchronized DictResource getInstance() {
        if (instance == null) {
            instance = new DictResource();
        }
        return instance;
    }

    @Override
    public String getFileName() {
        return "xiangjie.txt";
    }

    @Override
    protected int getSupportVersion() {
        return 1;
    }

    /** The html of the character, "" when the package has none. */
    public String getHtml(int id) {
        for (String[] record : find(String.valueOf(id))) {
            return field(record, 1);
        }
        return "";
    }
}
