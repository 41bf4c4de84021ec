/*
 * Plain result holder with non-null string defaults, so a word that is not found reads as empty
 * strings rather than null fields.
 */
package com.kk.dict.data.cizu.result;

/**
 * A word looked up in the word package (type 3): status 0 = not found; tongyici and fanyici are
 * '#'-separated; zhujie is an html path under ResourcePath.getBasePath, "" when there is none;
 * cizuType 1 ciyu, 2 chengyu.
 */
public class CizuLookupResult {
    public int status;
    public String text = "";
    public String tongyici = "";
    public String fanyici = "";
    public String pinyin = "";
    public String zhujie = "";
    public int cizuType;
}
