package com.kk.dict.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.kk.dict.analytics.Analytics;
import com.kk.dict.chengyu.R;
import com.kk.dict.data.CallbackHolder;
import com.kk.dict.data.DataRequester2;
import com.kk.dict.data.hanzi.ResultRecords.HanziRecord;
import com.kk.dict.util.DebugUtil;
import com.kk.dict.util.PageTable;
import com.kk.dict.util.RadicalTable;
import com.kk.dict.view.HanziListView;
import com.kk.dict.view.SlidingMenuFragment;
import com.kk.dict.view.WordListAdapter;
import com.kk.dict.view.WordListAdapter.ListItem;
import com.kk.dict.view.WordListAdapter.WordItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 笔画查字：总笔画数表，选中笔画数后按部首列出这些字。
 */
public class BihuashuActivity extends SlidingFragmentActivity implements View.OnClickListener,
        CallbackHolder.ResultListener {
    private static final int BUTTONS_PER_ROW = 4;

    private Button titleButton;
    private ViewFlipper flipper;
    private HanziListView resultList;
    private boolean atRootPage = true;
    private int strokes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hanzi_index);

        titleButton = (Button) findViewById(R.id.button_title);
        titleButton.setText(R.string.s4_sliding_bihuashu);
        titleButton.setOnClickListener(this);
        flipper = (ViewFlipper) findViewById(R.id.index_flipper_id);
        resultList = (HanziListView) findViewById(R.id.index_result_list_id);
        resultList.setIsShowAll(true);
        resultList.setPopupWindowHeaderText(R.string.bihua_popupwindow_title_text_bushou);

        LinearLayout container = (LinearLayout) findViewById(R.id.index_container_id);
        LinearLayout row = null;
        int count = 0;
        for (PageTable.PageItem page : PageTable.PAGES) {
            if (page.label.length() == 0) {
                continue;
            }
            if (count++ % BUTTONS_PER_ROW == 0) {
                row = new LinearLayout(this);
                container.addView(row);
            }
            Button button = new Button(this);
            button.setText(page.label);
            button.setTag(page.number);
            button.setOnClickListener(this);
            row.addView(button, new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        for (int i = count % BUTTONS_PER_ROW; i > 0 && i < BUTTONS_PER_ROW; i++) {
            row.addView(new View(this), new LinearLayout.LayoutParams(0, 1, 1));
        }

        initSlidingMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
        Analytics.onEvent(this, atRootPage ? "bihua_bihua_resume" : "bihua_result_resume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(titleButton)) {
            onBackPressed();
        } else if (v.getTag() instanceof Integer) {
            strokes = (Integer) v.getTag();
            DataRequester2.getInstance(this).requestByStrokes(15, strokes, 5171L, this);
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
        if (code != 15) {
            DebugUtil.failIfDebuggable(code);
            return;
        }
        List<HanziRecord> records = new ArrayList<HanziRecord>((List<HanziRecord>) result);
        // Grouped by radical, radicals in the order of their strokes.
        Collections.sort(records, new Comparator<HanziRecord>() {
            @Override
            public int compare(HanziRecord a, HanziRecord b) {
                int diff = RadicalTable.indexOfRadical(a.bushou) - RadicalTable.indexOfRadical(b.bushou);
                if (diff == 0) {
                    diff = a.bushou.compareTo(b.bushou);
                }
                return diff == 0 ? a.id - b.id : diff;
            }
        });
        HanziListView.SectionHeader[] headers = new HanziListView.SectionHeader[RadicalTable.RADICAL_COUNT];
        ArrayList<HashMap<String, Object>> jumps = new ArrayList<HashMap<String, Object>>();
        List<ListItem> items = new ArrayList<ListItem>();
        String lastRadical = null;
        List<WordItem> row = null;
        for (HanziRecord record : records) {
            int section = Math.max(0, RadicalTable.indexOfRadical(record.bushou) - 1);
            if (!record.bushou.equals(lastRadical)) {
                if (headers[section] == null) {
                    headers[section] = new HanziListView.SectionHeader();
                    headers[section].title = String.format(getString(R.string.s4_radical_group),
                            RadicalTable.RADICAL_CHARS[section]);
                    headers[section].position = items.size();
                }
                HashMap<String, Object> info = new HashMap<String, Object>();
                info.put("text", record.bushou);
                info.put("listViewindex", items.size());
                jumps.add(info);
                items.add(newItem(WordListAdapter.TYPE_HEADER, record.bushou, section));
                lastRadical = record.bushou;
                row = null;
            }
            if (row == null || row.size() >= WordListAdapter.ROW_SIZE) {
                row = new LinkedList<WordItem>();
                items.add(newItem(WordListAdapter.TYPE_CONTENT, row, section));
            }
            WordItem word = new WordItem();
            word.character = record.zi;
            word.pinyin = record.pinyin.replace("#", ",");
            word.pinyinInitials = record.zipin;
            row.add(word);
        }
        resultList.setSectionHeaders(String.format(getString(R.string.s4_strokes_result_title),
                strokes, records.size()), headers);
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

    private void initSlidingMenu() {
        setBehindContentView(R.layout.menu_frame);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.menu_frame, new SlidingMenuFragment()).commit();
        SlidingMenu slidingMenu = getSlidingMenu();
        slidingMenu.setMode(0);
        slidingMenu.setTouchModeAbove(0);
        slidingMenu.setBehindOffsetRes(R.dimen.sliding_menu_margin_left);
        slidingMenu.setFadeDegree(0.35f);
    }
}
