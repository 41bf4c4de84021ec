package com.kk.dict.data.kangxi;

import com.kk.dict.data.PackageFile;

/**
 * Package type 7 (康熙字典): one record a character, "id TAB html".
 */
public class DictResource7 extends PackageFile {

    private static DictResource7 instance;

    public static synchronized DictResource7 getInstance() {
        if (instance == null) {
            instance = new DictResource7();
        }
        return instance;
    }

    @Override
    public String getFileName() {
        return "kangxi.txt";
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
