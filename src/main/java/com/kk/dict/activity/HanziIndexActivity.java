/*
 * Holds the flow shared by the index pages: onCreate builds the button page through
 * addIndexButtons, a tap hands the button's tag to request and flips to the result page, and the
 * requester's reply reaches onResult, which orders the records and turns them into headers and
 * rows for HanziListView. Subclasses supply the order, sections, group labels and titles;
 * atRootPage tracks which flipper page is showing and steers back handling and the analytics event
 * on resume.
 */
package com.kk.dict.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.kk.dict.analytics.Analytics;
import com.kk.dict.chengyu.R;
import com.kk.dict.data.CallbackHolder;
import com.kk.dict.data.hanzi.ResultRecords.HanziRecord;
import com.kk.dict.util.DebugUtil;
import com.kk.dict.view.HanziListView;
import com.kk.dict.view.SlidingMenuFragment;
import com.kk.dict.view.WordListAdapter;
import com.kk.dict.view.WordListAdapter.ListItem;
import com.kk.dict.view.WordListAdapter.WordItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 部首查字与笔画查字共用的索引页：上页是按钮表，选中一项后翻到下页，按组列出查到的字。
 */
public abstract class HanziIndexActivity extends SlidingFragmentActivity implements View.OnClickListener,
        CallbackHolder.ResultListener {
    private final int titleRes;
    private final int popupHeaderRes;
    /**
     * Replies with any other code are rejected in onResult; subclasses pass the same code they
     * give the requester.
     */
    private final int requestCode;
    private final String rootResumeKey;
    private final String resultResumeKey;

    private Button titleButton;
    private ViewFlipper flipper;
    private HanziListView resultList;
    /**
     * True while the button page shows; it changes together with every flip of the ViewFlipper.
     */
    private boolean atRootPage = true;

    protected HanziIndexActivity(int titleRes, int popupHeaderRes, int requestCode, String rootResumeKey,
            String resultResumeKey) {
        this.titleRes = titleRes;
        this.popupHeaderRes = popupHeaderRes;
        this.requestCode = requestCode;
        this.rootResumeKey = rootResumeKey;
        this.resultResumeKey = resultResumeKey;
    }

    /** Fills the index page with the buttons whose tags {@link #request} takes. */
    protected abstract void addIndexButtons(LinearLayout container);

    /** Requests the characters for a clicked button's tag; false when the tag is not an index entry. */
    protected abstract boolean request(Object tag);

    /** The records in the order they are listed; groups must come together. */
    protected List<HanziRecord> order(List<HanziRecord> records) {
        return records;
    }

    /**
     * One title per section; the array length caps the values sectionOf may return.
     */
    protected abstract String[] sectionTitles();

    /**
     * Must return an index below sectionTitles().length, or onResult fails when it indexes the
     * headers array.
     */
    protected abstract int sectionOf(HanziRecord record);

    /** The header of the group that the record belongs to. */
    protected abstract String groupLabel(HanziRecord record);

    protected abstract String resultTitle(int count);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hanzi_index);

        titleButton = (Button) findViewById(R.id.button_title);
        titleButton.setText(titleRes);
        titleButton.setOnClickListener(this);
        flipper = (ViewFlipper) findViewById(R.id.index_flipper_id);
        resultList = (HanziListView) findViewById(R.id.index_result_list_id);
        resultList.setIsShowAll(true);
        resultList.setPopupWindowHeaderText(popupHeaderRes);

        addIndexButtons((LinearLayout) findViewById(R.id.index_container_id));

        SlidingMenuFragment.attach(this);
    }

    /** Adds the buttons in rows of perRow, the last row padded with blank cells. */
    protected void addButtonRows(LinearLayout container, List<String> labels, List<?> tags, int perRow) {
        // Index 0 always creates the first row, so row is never null when a button is added.
        LinearLayout row = null;
        for (int i = 0; i < labels.size(); i++) {
            if (i % perRow == 0) {
                row = new LinearLayout(this);
                container.addView(row);
            }
            Button button = new Button(this);
            button.setText(labels.get(i));
            button.setTag(tags.get(i));
            button.setOnClickListener(this);
            // Zero width with weight 1 gives every cell in a row the same width.
            row.addView(button, new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        // Pads only a partial last row: 10 labels with 4 per row leave a remainder of 2, so two
        // blank cells are added; a remainder of 0 adds none, and an empty list never touches the
        // null row.
        for (int i = labels.size() % perRow; i > 0 && i < perRow; i++) {
            row.addView(new View(this), new LinearLayout.LayoutParams(0, 1, 1));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
        Analytics.onEvent(this, atRootPage ? rootResumeKey : resultResumeKey);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(titleButton)) {
            // The title button acts as back, so on the result page it returns to the buttons
            // instead of closing.
            onBackPressed();
        } else if (request(v.getTag())) {
            flipper.showNext();
            atRootPage = false;
        }
    }

    @Override
    public void onBackPressed() {
        if (atRootPage) {
            super.onBackPressed();
        } else {
            flipper.showPrevious();
            atRootPage = true;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResult(int code, Object result) {
        if (code != requestCode) {
            // A reply with an unexpected code goes to DebugUtil and is otherwise ignored.
            DebugUtil.failIfDebuggable(code);
            return;
        }
        List<HanziRecord> records = order((List<HanziRecord>) result);
        String[] sectionTitles = sectionTitles();
        HanziListView.SectionHeader[] headers = new HanziListView.SectionHeader[sectionTitles.length];
        ArrayList<HashMap<String, Object>> jumps = new ArrayList<HashMap<String, Object>>();
        List<ListItem> items = new ArrayList<ListItem>();
        String lastLabel = null;
        List<WordItem> row = null;
        for (HanziRecord record : records) {
            int section = sectionOf(record);
            String label = groupLabel(record);
            // A new group starts whenever the label changes, so order must keep equal labels
            // adjacent; a label that shows up again later gets a second header.
            if (!label.equals(lastLabel)) {
                // Each section header points at the first group header of its section; sections
                // with no records keep a null slot.
                if (headers[section] == null) {
                    headers[section] = new HanziListView.SectionHeader();
                    headers[section].title = sectionTitles[section];
                    headers[section].position = items.size();
                }
                HashMap<String, Object> info = new HashMap<String, Object>();
                info.put("text", label);
                // Each jump entry pairs the group label with the list position of its header item.
                info.put("listViewindex", items.size());
                jumps.add(info);
                items.add(newItem(WordListAdapter.TYPE_HEADER, label, section));
                lastLabel = label;
                row = null;
            }
            // Words fill content rows of ROW_SIZE, and a new group always starts a fresh row; if
            // ROW_SIZE were 4, six records under one label would make a header, a row of 4 and a
            // row of 2.
            if (row == null || row.size() >= WordListAdapter.ROW_SIZE) {
                row = new LinkedList<WordItem>();
                // The row list is added to items before it is filled, and later words go into that
                // same list object.
                items.add(newItem(WordListAdapter.TYPE_CONTENT, row, section));
            }
            WordItem word = new WordItem();
            word.character = record.zi;
            // Several readings separated by '#' are shown comma-separated.
            word.pinyin = record.pinyin.replace("#", ",");
            word.pinyinInitials = record.zipin;
            row.add(word);
        }
        // The title gets the total record count across all groups.
        resultList.setSectionHeaders(resultTitle(records.size()), headers);
        resultList.setBuwaiBihuashuInfos(jumps);
        resultList.setItems(items);
    }

    private ListItem newItem(int type, Object data, int index) {
        ListItem item = new ListItem();
        item.type = type;
        item.data = data;
        item.index = index;
        return item;
    }
}
