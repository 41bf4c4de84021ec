package com.kk.dict.data.shuowen;

import com.kk.dict.data.PackageFile;

/**
 * Package type 6 (说文解字): one record a character, "id TAB html".
 */
public class DictResource6 extends PackageFile {

    private static DictResource6 instance;

    public static synchronized DictResource6 getInstance() {
        if (instance == null) {
            instance = new DictResource6();
        }
        return instance;
    }

    @Override
    public String getFileName() {
        return "shuowen.txt";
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
