/*
 * Holds the total and common character counts for one syllable.
 */
package com.kk.dict.data.hanzi;

/**
 * Counts of a syllable's characters.
 */
public class ResultPage {

    public static class PageCounts {
        public int totalCount;
        public int commonCount;
    }
}
