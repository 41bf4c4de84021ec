/*
 * Records are keyed by the character id as decimal text, so getHtml finds the first record with
 * that id and returns its second field.
 */
package com.kk.dict.data;

/**
 * A package of one record a character, "id TAB html" (types 1, 6 and 7).
 */
public abstract class HtmlPackage extends PackageFile {

    protected HtmlPackage(String fileName, int supportVersion) {
        super(fileName, supportVersion);
    }

    /** The html of the character, "" when the package has none. */
    public String getHtml(int id) {
        String[] record = first(String.valueOf(id));
        return record == null ? "" : field(record, 1);
    }
}
