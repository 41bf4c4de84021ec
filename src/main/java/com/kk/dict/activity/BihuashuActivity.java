/*
 * Supplies the stroke-count variant of HanziIndexActivity: buttons come from PageTable, a tapped
 * stroke count requests the matching characters, and the results are sorted and grouped by
 * radical, with sections taken from the RadicalTable groups.
 */
package com.kk.dict.activity;

import android.widget.LinearLayout;

import com.kk.dict.chengyu.R;
import com.kk.dict.data.HanziRequester;
import com.kk.dict.data.hanzi.ResultRecords.HanziRecord;
import com.kk.dict.util.PageTable;
import com.kk.dict.util.RadicalTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 笔画查字：总笔画数表，选中笔画数后按部首列出这些字。
 */
public class BihuashuActivity extends HanziIndexActivity {
    private static final int BUTTONS_PER_ROW = 4;

    private int strokes;

    public BihuashuActivity() {
        // Request code 15 must match the one passed to requestByStrokes, or
        // HanziIndexActivity.onResult drops the reply.
        super(R.string.s4_sliding_bihuashu, R.string.bihua_popupwindow_title_text_bushou, 15,
                "bihua_bihua_resume", "bihua_result_resume");
    }

    @Override
    protected void addIndexButtons(LinearLayout container) {
        List<String> labels = new ArrayList<String>();
        List<Integer> numbers = new ArrayList<Integer>();
        for (PageTable.PageItem page : PageTable.PAGES) {
            // Pages with an empty label get no button, and their numbers are skipped along with
            // them so both lists stay aligned.
            if (page.label.length() == 0) {
                continue;
            }
            labels.add(page.label);
            numbers.add(page.number);
        }
        addButtonRows(container, labels, numbers, BUTTONS_PER_ROW);
    }

    @Override
    protected boolean request(Object tag) {
        if (!(tag instanceof Integer)) {
            return false;
        }
        // Kept so resultTitle can name the stroke count once the reply arrives.
        strokes = (Integer) tag;
        HanziRequester.getInstance(this).requestByStrokes(15, strokes, 5171L, this);
        return true;
    }

    @Override
    protected List<HanziRecord> order(List<HanziRecord> result) {
        List<HanziRecord> records = new ArrayList<HanziRecord>(result);
        // Grouped by radical, radicals in the order of their strokes.
        Collections.sort(records, new Comparator<HanziRecord>() {
            @Override
            public int compare(HanziRecord a, HanziRecord b) {
                // Ties fall back to the radical text and then to id, so records sharing a radical
                // stay adjacent, which the grouping in onResult relies on.
                int diff = RadicalTable.indexOfRadical(a.bushou) - RadicalTable.indexOfRadical(b.bushou);
                if (diff == 0) {
                    diff = a.bushou.compareTo(b.bushou);
                }
                return diff == 0 ? a.id - b.id : diff;
            }
        });
        return records;
    }

    @Override
    protected String[] sectionTitles() {
        String[] titles = new String[RadicalTable.GROUP_COUNT];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = String.format(getString(R.string.s4_radical_group), RadicalTable.GROUP_LABELS[i]);
        }
        return titles;
    }

    @Override
    protected int sectionOf(HanziRecord record) {
        // An index of 1 maps to section 0 and an index of 3 to section 2; an index of 0 or below
        // also lands in section 0 instead of going out of range.
        return Math.max(0, RadicalTable.indexOfRadical(record.bushou) - 1);
    }

    @Override
    protected String groupLabel(HanziRecord record) {
        return record.bushou;
    }

    @Override
    protected String resultTitle(int count) {
        return String.format(getString(R.string.s4_strokes_result_title), strokes, count);
    }
}
