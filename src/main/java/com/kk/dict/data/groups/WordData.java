/*
 * Holds the id and name of one recommended book, one page of the recommend list.
 */
package com.kk.dict.data.groups;

/**
 * Pages of the recommended books.
 */
public class WordData {

    public static class WordItem {
        public int id;
        public String name;
    }
}
