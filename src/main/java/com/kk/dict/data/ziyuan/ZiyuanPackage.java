/*
 * Returns every image record for a character id from zyzx.txt through PackageFile's find, on one
 * lazily created shared instance.
 */
package com.kk.dict.data.ziyuan;

import com.kk.dict.data.PackageFile;

import java.util.List;

/**
 * Package type 9 (字源字形): one record an image, "id TAB section title TAB label TAB base64 PNG".
 */
public class ZiyuanPackage extends PackageFile {

    private static ZiyuanPackage instance;

    public static synchronized ZiyuanPackage getInstance() {
        if (instance == null) {
            instance = new ZiyuanPackage();
        }
        return instance;
    }

    private ZiyuanPackage() {
        super("zyzx.txt", 1);
    }

    /** The image records of a character, in file order. */
    public List<String[]> getImages(int id) {
        // The id is matched as its decimal string, which is the form of the first field of each
        // record.
        return find(String.valueOf(id));
    }
}
