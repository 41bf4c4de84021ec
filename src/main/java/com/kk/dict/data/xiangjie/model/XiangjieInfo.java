package com.kk.dict.data.xiangjie.model;

/**
 * The 详解 entry of a character: status 0 = none, path = html file under ResourcePath's xiangjie dir.
 */
public class XiangjieInfo {
    public int status;
    public String path = "";
}
