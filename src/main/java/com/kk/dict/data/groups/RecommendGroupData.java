/*
 * Plain field holder for one group: an id and a display name.
 */
package com.kk.dict.data.groups;

/**
 * Groups of a recommended book page.
 */
public class RecommendGroupData {

    public static class RecommendGroup {
        public int id;
        public String name;
    }
}
