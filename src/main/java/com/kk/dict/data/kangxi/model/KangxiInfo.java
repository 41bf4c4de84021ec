package com.kk.dict.data.kangxi.model;

/**
 * The 康熙字典 entry of a character: status 0 = none, path = html file under ResourcePath's kangxi dir.
 */
public class KangxiInfo {
    public int status;
    public String path = "";
}
