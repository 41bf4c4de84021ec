/*
 * Lists the characters read with one pinyin syllable, under a header for each toned reading.
 * Loading takes two requests through HanziRequester: onCreate asks for page counts under marker
 * 10, and onResult uses them to choose between fetching everything or only part, then asks for
 * records under marker 2. The reply to marker 2 is turned by buildResultList into headers and rows
 * of up to four words. An optional pinyin extra picks one reading whose header position is handed
 * to the list, and the footer button and similar-syllable links either re-request all records or
 * restart this screen for another syllable.
 */
package com.kk.dict.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.kk.dict.analytics.Analytics;
import com.kk.dict.chengyu.R;
import com.kk.dict.chengyu.provider.AppSettings;
import com.kk.dict.data.CallbackHolder;
import com.kk.dict.data.HanziRequester;
import com.kk.dict.data.hanzi.ResultPage;
import com.kk.dict.data.hanzi.ResultRecords;
import com.kk.dict.util.CommonUtils;
import com.kk.dict.util.DebugUtil;
import com.kk.dict.util.PinyinUtils;
import com.kk.dict.view.PinyinListView;
import com.kk.dict.view.WordListAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PinyinResultActivity extends Activity implements View.OnClickListener,
        CallbackHolder.ResultListener, PinyinListView.FooterButtonListener {

    /**
     * Required: an empty or missing value ends the activity in onCreate.
     */
    public static final String EXTRA_PY = "py";
    /**
     * Optional toned reading; when set, its header position is passed to the list with the items.
     */
    public static final String EXTRA_PINYIN = "pinyin";

    private Button titleButton;
    private PinyinListView resultList;

    private String syllable;
    private String filterPinyin;
    /**
     * List position of the header whose reading equals filterPinyin; stays 0 if no header matches.
     */
    private int highlightIndex;
    /**
     * Set by each marker 2 reply and read by buildResultList, which must therefore run only after
     * that assignment.
     */
    private List<ResultRecords.HanziRecord> records;
    private PinyinListView.PinyinGroup[] groups;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        syllable = getIntent().getStringExtra(EXTRA_PY);
        filterPinyin = getIntent().getStringExtra(EXTRA_PINYIN);
        // The return is needed: without it the layout would be set up and a request sent for an
        // activity that is already finishing.
        if (TextUtils.isEmpty(syllable)) {
            finish();
            return;
        }

        setContentView(R.layout.pinyin_result_list);
        titleButton = (Button) findViewById(R.id.button_title);
        resultList = (PinyinListView) findViewById(R.id.pinyin_result_list_id);
        resultList.setOnFooterViewButtonClickListener(this);

        titleButton.setOnClickListener(this);
        resultList.setSyllable(syllable);
        // Marker 10 asks for page counts. The reply comes back to onResult under the same
        // marker, which then requests records under marker 2.
        HanziRequester.getInstance(this).request(10, syllable, this);
        String[] similarPinyins = PinyinUtils.SYLLABLE_TONES.get(syllable);
        resultList.setTones(similarPinyins);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
        Analytics.onEvent(this, "pinyin_result_resume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(titleButton)) {
            finish();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResult(int marker, Object result) {
        switch (marker) {
        case 10:
            ResultPage.PageCounts counts = (ResultPage.PageCounts) result;
            // load everything at once when the total or the remainder is small
            boolean showAll = (counts.totalCount <= 10);
            // A small remainder also triggers loading everything: total 30 with 27 common leaves
            // 3, so all records are fetched, while total 30 with 10 common leaves 20 and only part
            // is requested.
            if (counts.totalCount - counts.commonCount <= 5) {
                showAll = true;
            }
            // A result mode setting of 2 always fetches everything and marks the list as showing
            // all, whatever the counts say.
            if (AppSettings.getResultMode(this) == 2) {
                HanziRequester.getInstance(this).request(2, syllable, 0, 50L,
                        this);
                showAll = true;
            } else {
                if (showAll) {
                    HanziRequester.getInstance(this).request(2, syllable, 0,
                            50L, this);
                } else {
                    HanziRequester.getInstance(this).request(2, syllable, 1,
                            50L, this);
                }
            }
            resultList.setIsShowAll(showAll);
            break;

        case 2:
            // Each marker 2 reply, including the one from onShowAllClick, rebuilds the whole list
            // from the new records.
            records = (List<ResultRecords.HanziRecord>) result;
            List<WordListAdapter.ListItem> list = buildResultList();
            if (TextUtils.isEmpty(filterPinyin)) {
                resultList.setGroups(syllable, groups);
                resultList.setItems(list);
            } else {
                resultList.setGroups(syllable, groups, filterPinyin);
                resultList.setItems(list, highlightIndex);
            }

            break;
        default:
            DebugUtil.failIfDebuggable(marker);
        }
    }

    /**
     * Example: nine records matching one reading produce a header, a row of four, a row of four
     * and a row of one, and groups[i].position is the header's list index.
     */
    private List<WordListAdapter.ListItem> buildResultList() {
        List<WordListAdapter.ListItem> list = new ArrayList<WordListAdapter.ListItem>();
        // Five slots. getTonedSyllables must return at most five parts, and slot i pairs with part i.
        groups = new PinyinListView.PinyinGroup[5];
        String[] tonedSyllables = PinyinUtils.getTonedSyllables(syllable);
        // Slots past the number of toned parts stay null; a slot whose part is empty or matched no
        // record keeps the group created with an empty string.
        for (int i = 0; i < tonedSyllables.length; i++) {
            groups[i] = new PinyinListView.PinyinGroup("");
            String py = tonedSyllables[i];
            if (TextUtils.isEmpty(py))
                continue;

            List<WordListAdapter.WordItem> words = new LinkedList<WordListAdapter.WordItem>();
            for (ResultRecords.HanziRecord record : records) {
                // pinyin holds '#'-separated readings. A record matches only on a whole
                // reading equal to py.
                if (CommonUtils.contains(record.pinyin.split("#"), py)) {
                    WordListAdapter.ListItem header = null;

                    if (TextUtils.isEmpty(groups[i].syllable)) {
                        groups[i].syllable = py;
                        groups[i].position = list.size();
                        if (py.equals(filterPinyin)) {
                            highlightIndex = list.size();
                        }
                        header = new WordListAdapter.ListItem();
                        header.type = WordListAdapter.TYPE_HEADER;
                        header.data = py;
                        list.add(header);
                    }
                    // The row is flushed before the fifth word is added, so rows hold four words
                    // and the last row takes the remainder.
                    if (words.size() >= 4) {
                        // add a group of words
                        WordListAdapter.ListItem group = new WordListAdapter.ListItem();
                        group.type = WordListAdapter.TYPE_CONTENT;
                        group.data = words;
                        list.add(group);
                        words = new LinkedList<WordListAdapter.WordItem>();
                    }
                    WordListAdapter.WordItem word = new WordListAdapter.WordItem();
                    word.character = record.zi;
                    String pinyins = record.pinyin.replace("#", ",");
                    // Moves py to the front of the reading list: "hao3#hao4" with py "hao4"
                    // becomes "hao3,hao4", the trailing comma lets ",hao4," be removed, and the
                    // result is "hao4,hao3". At index 0 the text is left as it is.
                    int keyIndex = pinyins.indexOf(py);
                    if (keyIndex > 0) {
                        String others = (pinyins + ",").replace("," + py + ",", ",");
                        pinyins = py + "," + others.substring(0, others.length() - 1);
                    }
                    word.pinyin = pinyins;
                    word.pinyinInitials = record.zipin;
                    words.add(word);
                }
            }
            // Flushes the last partial row, so no matched word is dropped.
            if (words.size() > 0) {
                // add the rest words
                WordListAdapter.ListItem group = new WordListAdapter.ListItem();
                group.type = WordListAdapter.TYPE_CONTENT;
                group.data = words;
                list.add(group);
            }
        }

        return list;
    }

    @Override
    public void onShowAllClick() {
        HanziRequester.getInstance(this).request(2, syllable, 0, 50L, this);
    }

    @Override
    public void onSyllableClick(String similar) {
        Intent intent = new Intent(this, PinyinResultActivity.class);
        intent.putExtra(PinyinResultActivity.EXTRA_PY, similar);
        startActivity(intent);
        // Finishing this instance means Back skips it and returns to the screen that opened it.
        finish();
        Analytics.onEvent(this, "pinyin_result_similar_click",
                "pinyin_result_similar_key", similar);
    }
}
