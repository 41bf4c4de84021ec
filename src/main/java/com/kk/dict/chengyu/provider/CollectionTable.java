/*
 * Holds CollectionEntry, the key of a collected study list as it is stored in and read from the
 * user database's collection table.
 */
package com.kk.dict.chengyu.provider;

/**
 * Collected study lists.
 */
public class CollectionTable {

    /** A collected list: category 1 a recommended list, 2 an exam list. */
    public static class CollectionEntry {
        /**
         * id and category together form the table key, so the same id can be collected once under
         * each category.
         */
        public int id;
        public int category;

        public CollectionEntry(int id, int category) {
            this.id = id;
            this.category = category;
        }
    }
}
