/*
 * Supplies the radical variant of HanziIndexActivity: the button page lists each RadicalTable
 * entry under a header, a tapped radical requests its characters, and results are grouped by the
 * strokes left after subtracting the radical's index, bucketed into four sections.
 */
package com.kk.dict.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kk.dict.analytics.Analytics;
import com.kk.dict.chengyu.R;
import com.kk.dict.data.HanziRequester;
import com.kk.dict.data.hanzi.ResultRecords.HanziRecord;
import com.kk.dict.util.RadicalTable;

import java.util.Arrays;
import java.util.List;

/**
 * 部首查字：部首表（按部首笔画分组），选中部首后按部外笔画列出它的字。
 */
public class BushouActivity extends HanziIndexActivity {
    private static final int BUTTONS_PER_ROW = 6;

    private String radical;
    private int radicalStrokes;

    public BushouActivity() {
        // Request code 14 must match the one used in requestByRadical for onResult to accept the
        // reply.
        super(R.string.s4_sliding_bushou, R.string.bushou_popupwindow_title_text_buwaibihuashu, 14,
                "bushou_bushou_resume", "bushou_result_resume");
    }

    @Override
    protected void addIndexButtons(LinearLayout container) {
        for (RadicalTable.RadicalEntry entry : RadicalTable.RADICALS) {
            // The header is inflated without a parent, and its parent from that layout is the view
            // that gets added to the container.
            TextView header = (TextView) getLayoutInflater().inflate(R.layout.word_list_header, null)
                    .findViewById(R.id.text_header);
            header.setText(String.format(getString(R.string.s4_radical_group), entry.name));
            container.addView((View) header.getParent());
            List<String> variants = Arrays.asList(entry.variants);
            // Each variant is both label and tag, so request receives the variant string.
            addButtonRows(container, variants, variants, BUTTONS_PER_ROW);
        }
    }

    @Override
    protected boolean request(Object tag) {
        if (!(tag instanceof String)) {
            return false;
        }
        radical = (String) tag;
        // Stored before the request because sectionOf and groupLabel read it when the reply comes
        // back.
        radicalStrokes = RadicalTable.indexOfRadical(radical);
        HanziRequester.getInstance(this).requestByRadical(14, radical, 5171L, this);
        Analytics.onEvent(this, "bushou_bushou_click");
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // The menu key opens or closes the sliding menu, and the event still goes on to the
            // superclass.
            toggle();
            Analytics.onEvent(this, "bushou_bushou_menu_click");
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected String[] sectionTitles() {
        return new String[] {getString(R.string.bihuashutype_1), getString(R.string.bihuashutype_2),
                getString(R.string.bihuashutype_3), getString(R.string.bihuashutype_4)};
    }

    @Override
    protected int sectionOf(HanziRecord record) {
        int count = remainingStrokes(record);
        // Example: 12 total strokes with a radical index of 3 leaves 9, which falls in section 1;
        // 15 or more left lands in section 3.
        return count < 5 ? 0 : count < 10 ? 1 : count < 15 ? 2 : 3;
    }

    @Override
    protected String groupLabel(HanziRecord record) {
        return String.format(getString(R.string.bihuashu_unit), remainingStrokes(record));
    }

    @Override
    protected String resultTitle(int count) {
        return String.format(getString(R.string.s4_radical_result_title), radical, count);
    }

    /** Records come by total strokes, so the remaining strokes ascend as well. */
    private int remainingStrokes(HanziRecord record) {
        return Math.max(0, record.zongbihua - radicalStrokes);
    }
}
