/*
 * Maps the app-list config reply, whose data object holds one integer key.
 */
package com.kk.dict.chengyu.wxapi;

/**
 * Reply of the app-list config query: {"data":{"key":int}}.
 */
public class AppConfigInfo {

    public Data data;

    public static class Data {
        public int key;
    }
}
