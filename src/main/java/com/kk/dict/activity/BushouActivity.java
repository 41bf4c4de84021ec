package com.kk.dict.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.kk.dict.analytics.Analytics;
import com.kk.dict.chengyu.R;
import com.kk.dict.data.CallbackHolder;
import com.kk.dict.data.DataRequester2;
import com.kk.dict.data.hanzi.ResultRecords.HanziRecord;
import com.kk.dict.util.DebugUtil;
import com.kk.dict.util.RadicalTable;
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
 * 部首查字：部首表（按部首笔画分组），选中部首后按部外笔画列出它的字。
 */
public class BushouActivity extends SlidingFragmentActivity implements View.OnClickListener,
        CallbackHolder.ResultListener {
    private static final int BUTTONS_PER_ROW = 6;

    private Button titleButton;
    private ViewFlipper flipper;
    private HanziListView resultList;
    private boolean atRootPage = true;
    private String radical;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hanzi_index);

        titleButton = (Button) findViewById(R.id.button_title);
        titleButton.setText(R.string.s4_sliding_bushou);
        titleButton.setOnClickListener(this);
        flipper = (ViewFlipper) findViewById(R.id.index_flipper_id);
        resultList = (HanziListView) findViewById(R.id.index_result_list_id);
        resultList.setIsShowAll(true);
        resultList.setPopupWindowHeaderText(R.string.bushou_popupwindow_title_text_buwaibihuashu);

        LinearLayout container = (LinearLayout) findViewById(R.id.index_container_id);
        for (RadicalTable.RadicalEntry entry : RadicalTable.RADICALS) {
            TextView header = (TextView) getLayoutInflater().inflate(R.layout.word_list_header, null)
                    .findViewById(R.id.text_header);
            header.setText(String.format(getString(R.string.s4_radical_group), entry.name));
            container.addView((View) header.getParent());
            LinearLayout row = null;
            for (int i = 0; i < entry.variants.length; i++) {
                if (i % BUTTONS_PER_ROW == 0) {
                    row = new LinearLayout(this);
                    container.addView(row);
                }
                Button button = new Button(this);
                button.setText(entry.variants[i]);
                button.setTag(entry.variants[i]);
                button.setOnClickListener(this);
                row.addView(button, new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
            for (int i = entry.variants.length % BUTTONS_PER_ROW; i > 0 && i < BUTTONS_PER_ROW; i++) {
                row.addView(new View(this), new LinearLayout.LayoutParams(0, 1, 1));
            }
        }

        initSlidingMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
        Analytics.onEvent(this, atRootPage ? "bushou_bushou_resume" : "bushou_result_resume");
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
        } else if (v.getTag() instanceof String) {
            radical = (String) v.getTag();
            DataRequester2.getInstance(this).requestByRadical(14, radical, 5171L, this);
            flipper.showNext();
            atRootPage = false;
            Analytics.onEvent(this, "bushou_bushou_click");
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

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            toggle();
            Analytics.onEvent(this, "bushou_bushou_menu_click");
        }
        return super.onKeyUp(keyCode, event);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResult(int code, Object result) {
        if (code != 14) {
            DebugUtil.failIfDebuggable(code);
            return;
        }
        List<HanziRecord> records = (List<HanziRecord>) result;
        String[] sectionNames = {getString(R.string.bihuashutype_1), getString(R.string.bihuashutype_2),
                getString(R.string.bihuashutype_3), getString(R.string.bihuashutype_4)};
        HanziListView.SectionHeader[] headers = new HanziListView.SectionHeader[4];
        ArrayList<HashMap<String, Object>> jumps = new ArrayList<HashMap<String, Object>>();
        List<ListItem> items = new ArrayList<ListItem>();
        // Records come by total strokes, so the remaining strokes ascend as well.
        int radicalStrokes = RadicalTable.indexOfRadical(radical);
        int lastCount = -1;
        List<WordItem> row = null;
        for (HanziRecord record : records) {
            int count = Math.max(0, record.zongbihua - radicalStrokes);
            int section = count < 5 ? 0 : count < 10 ? 1 : count < 15 ? 2 : 3;
            if (count != lastCount) {
                if (headers[section] == null) {
                    headers[section] = new HanziListView.SectionHeader();
                    headers[section].title = sectionNames[section];
                    headers[section].position = items.size();
                }
                String label = String.format(getString(R.string.bihuashu_unit), count);
                HashMap<String, Object> info = new HashMap<String, Object>();
                info.put("text", label);
                info.put("listViewindex", items.size());
                jumps.add(info);
                items.add(newItem(WordListAdapter.TYPE_HEADER, label, section));
                lastCount = count;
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
        resultList.setSectionHeaders(String.format(getString(R.string.s4_radical_result_title),
                radical, records.size()), headers);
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
