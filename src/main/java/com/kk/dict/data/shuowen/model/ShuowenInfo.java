package com.kk.dict.data.shuowen.model;

/**
 * The 说文解字 entry of a character: status 0 = none, path = html file under ResourcePath's shuowen dir.
 */
public class ShuowenInfo {
    public int status;
    public String path = "";
}
