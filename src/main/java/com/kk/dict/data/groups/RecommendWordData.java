/*
 * Plain public fields for one recommended list, with type choosing between the two kinds.
 */
package com.kk.dict.data.groups;

/**
 * Recommended lists; type 1 is a grade word list, type 2 a text.
 */
public class RecommendWordData {

    public static class RecommendWord {
        public int id;
        public String title;
        public String name;
        public String description;
        public int type;
    }
}
