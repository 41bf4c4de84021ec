/*
 * Holds the detail-page fields of one character. HanziRepository.getDetail fills all of them, and
 * getHomophones fills only the first four.
 */
package com.kk.dict.data.word.entity;

/**
 * A character as the detail page shows it. fanti holds traditional forms separated by '#';
 * zhujieFile and wysFile are html file names under ResourcePath.getZhujieDir, empty when there is
 * none.
 */
public class HanziRecord {
    public int id;
    public String word = "";
    public String pinyin = "";
    /**
     * Defaults to 1, the common value, for a record that no row has filled.
     */
    public int zipinType = 1;
    public String bushou = "";
    public int jiegouType;
    public String wubi = "";
    public String fanti = "";
    public int bihuaCount;
    public int buweiCount;
    public String zhujieFile = "";
    public String wysFile = "";
}
