/*
 * Same form as CizuLocalStore.getWordList returns; empty when there are none.
 */
package com.kk.dict.data.cizu.entity;

/**
 * Words of a character: '#'-separated, a chengyu marked with a leading '@'.
 */
public class CizuEntry {
    public String wordList = "";
}
