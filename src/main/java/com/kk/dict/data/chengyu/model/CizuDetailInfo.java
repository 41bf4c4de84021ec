/*
 * Filled in by ContentLoader.requestCizuDetail; fields keep these defaults when neither package
 * has the word.
 */
package com.kk.dict.data.chengyu.model;

/**
 * A word's detail: status 0 = not found; type 1 ciyu, 2 chengyu; pinyin, tongyici and fanyici are
 * '#'-separated; zhujie is an html path under ResourcePath.getBasePath.
 */
public class CizuDetailInfo {
    public int status;
    public String text = "";
    public int type;
    public String pinyin = "";
    public String zhujie = "";
    public String tongyici = "";
    public String fanyici = "";
}
