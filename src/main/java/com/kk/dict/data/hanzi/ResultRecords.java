/*
 * Holds the list-level character row that HanziRepository.query fills from seven columns of the
 * hanzi table.
 */
package com.kk.dict.data.hanzi;

/**
 * Rows of the character database (zidian.db).
 */
public class ResultRecords {

    /**
     * One character. pinyin holds toned readings separated by '#'; zipin is 1 for a common
     * character and 2 otherwise; chaizibishun lists the characters built on this one, the common
     * ones before a '#' and the others after it.
     */
    public static class HanziRecord {
        public int id;
        /**
         * These defaults make the blank record returned for a missing lookup read as a common
         * character with empty text and zero strokes.
         */
        public String zi = "";
        public String pinyin = "";
        public int zipin = 1;
        public String bushou = "";
        public int zongbihua;
        public String chaizibishun = "";
    }
}
