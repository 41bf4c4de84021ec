/*
 * Only a holder of plain public fields for one exam list entry.
 */
package com.kk.dict.data.groups;

/**
 * Exam lists of the vocabulary database.
 */
public class ExamData {

    public static class ExamItem {
        public int textId;
        public String name;
        public String title;
        public String detail;
    }
}
