/*
 * Shows the characters returned for a component search on one Hanzi, grouped under stroke-count
 * headers. onCreate rebuilds the queried record from intent extras. searchWord then derives a
 * search string from its chaizibishun value and sends request type 12, with this activity as
 * listener. onResult takes the returned list and hands it to buildResultItems, which turns it into
 * header items, row items, section headers and a stroke-count index for the HanziListView. The
 * list's "all words" action repeats the request with the full string, so onResult can run more
 * than once, and each run replaces the shown items.
 */
package com.kk.dict.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.kk.dict.analytics.Analytics;
import com.kk.dict.chengyu.R;
import com.kk.dict.data.CallbackHolder.ResultListener;
import com.kk.dict.data.HanziRequester;
import com.kk.dict.data.hanzi.ResultRecords.HanziRecord;
import com.kk.dict.util.CommonUtils;
import com.kk.dict.util.DebugUtil;
import com.kk.dict.view.HanziListView;
import com.kk.dict.view.HanziListView.OnGotoAllWordClickListener;
import com.kk.dict.view.HanziListView.SectionHeader;
import com.kk.dict.view.WordListAdapter;
import com.kk.dict.view.WordListAdapter.ListItem;
import com.kk.dict.view.WordListAdapter.WordItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class HanziSearchResultActivity extends Activity implements OnClickListener,
        ResultListener, OnGotoAllWordClickListener {
    /**
     * Intent extra keys read in onCreate; callers must put EXTRA_ID as a nonzero int or the
     * activity closes at once.
     */
    public final static String EXTRA_ID = "id";
    public final static String EXTRA_ZI = "zi";
    public final static String EXTRA_PINYIN = "pinyin";
    public final static String EXTRA_BUSHOU = "bushou";
    public final static String EXTRA_ZONGBIHUA = "zongbihua";
    public final static String EXTRA_ZIPIN = "zipin";
    public final static String EXTRA_CHAIZIBISHUN = "chaizibishun";
    
    private Button titleButton;
    private Resources resources;
    private TextView wordText;
    private HanziListView resultListView;

    /**
     * Record built from the intent extras; only its fields are read here, it is not itself passed
     * to the requester.
     */
    private HanziRecord query;
    /**
     * chaizibishun with every "#" removed, kept so onGotoAllWordClick can search the full string.
     */
    private String searchWords;
    private TextView resultCountText;
    private long scrollGap;
    private List<HanziRecord> results;
    private String[] strokeTypeNames;
    private String[] strokeTypeNamesLocal;
    /**
     * One section header per stroke-count band, indexed like strokeTypeNamesLocal; rebuilt on
     * every result.
     */
    private SectionHeader[] bihuashuHeaders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_hanzi);
        resources = getResources();

        query = new HanziRecord();
        query.id = getIntent().getIntExtra(EXTRA_ID, 0);
        // Zero is the default when the extra is absent, so a missing id ends the activity;
        // finish() does not return from onCreate, hence the else around the rest of the setup.
        if (query.id == 0) {
            finish();
        } else {
            query.zi = getIntent().getStringExtra(EXTRA_ZI);
            query.pinyin = getIntent().getStringExtra(EXTRA_PINYIN);
            query.bushou = getIntent().getStringExtra(EXTRA_BUSHOU);
            query.zongbihua = getIntent().getIntExtra(EXTRA_ZONGBIHUA, 0);
            // zipin defaults to 1, not 0, when absent.
            query.zipin = getIntent().getIntExtra(EXTRA_ZIPIN, 1);
            query.chaizibishun = getIntent().getStringExtra(EXTRA_CHAIZIBISHUN);
            titleButton = (Button) findViewById(R.id.button_title);
            resultCountText = (TextView) findViewById(R.id.result_count_text_id);
            wordText = (TextView) findViewById(R.id.search_hanzi_word_text_id);

            resultListView = (HanziListView) findViewById(R.id.search_word_result);

            // These must run before searchWord, because onResult reads strokeTypeNamesLocal
            // whenever the result arrives; loadStrokeTypeNamesLocal also needs resources, set
            // above.
            loadStrokeTypeNamesLocal();
            loadScrollGap();
            loadStrokeTypeNames();

            resultListView.setTitleVisibility(View.GONE);
            resultListView.setDetailHeaderTextSize(13F);
            resultListView.setPopupWindowHeaderText(R.string.bushou_popupwindow_title_text_zongbihuashu);
            // 查询
            searchWord();
            titleButton.setOnClickListener(this);
            resultListView.setOnGotoAllWordClickListener(this);
            wordText.setText(query.zi);
        }
    }

    /**
     * Picks the string to search: normally the part of chaizibishun before the first "#", but the
     * whole string without "#" when it is short. For "abc#defghijklm", word is "abc" and
     * searchWords is "abcdefghijklm" (13 chars); 13 > 10 and 13 - 3 = 10 > 5, so only "abc" is
     * sent and isShowAll stays false. chaizibishun must be non-null here, since indexOf is called
     * on it.
     */
    private void searchWord() {
        // 第一步分解
        String word = "";
        int index = query.chaizibishun.indexOf("#");
        // index > 0 excludes a leading "#", which leaves word empty and so falls through to the
        // full string below.
        if (index > 0) {
            word = query.chaizibishun.substring(0, index);
        }

        searchWords = query.chaizibishun.replace("#", "");

        boolean isShowAll = false;
        String showWord = word;
        // Any one of the following conditions switches to the full string and marks the list as
        // showing everything.
        if (searchWords.length() <= 10) {
            isShowAll = true;
            showWord = searchWords;
        }

        if (searchWords.length() - word.length() <= 5) {
            isShowAll = true;
            showWord = searchWords;
        }

        if (word.length() == 0) {
            isShowAll = true;
            showWord = searchWords;
        }

        if (TextUtils.isEmpty(showWord)) {
            isShowAll = true;
            showWord = searchWords;
        }

        resultListView.setIsShowAll(isShowAll);
        // Request type 12 must match the case handled in onResult.
        HanziRequester.getInstance(this).request(12, showWord,
                 4147L, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
        Analytics.onEvent(this, "searchresult_hanzi_result_resume");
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

    @Override
    public void onResult(int requestType, Object result) {
        switch (requestType) {
        case 12:
            results = (List<HanziRecord>) result;
            // buildResultItems reassigns bihuashuHeaders, so it has to run before
            // setSectionHeaders below.
            List<ListItem> items = buildResultItems();
            String countText = String.format(getResources().getString(
                    R.string.hanzi_search_result_count_text), results.size());
  
            resultCountText.setText(countText);
            resultListView.setSectionHeaders("", bihuashuHeaders);
            resultListView.setItems(items);
            break;
        default:
            DebugUtil.failIfDebuggable(requestType);
            break;
        }
    }

    private void loadStrokeTypeNames() {
        strokeTypeNames = new String[4];
        strokeTypeNames[0] = getResources().getString(R.string.bihuashutype_1);
        strokeTypeNames[1] = getResources().getString(R.string.bihuashutype_2);
        strokeTypeNames[2] = getResources().getString(R.string.bihuashutype_3);
        strokeTypeNames[3] = getResources().getString(R.string.bihuashutype_4);
    }

    /**
     * Reads ScrollView.ANIMATED_SCROLL_GAP by name through CommonUtils; a result of 0 is taken as
     * not found and replaced by 250.
     */
    private void loadScrollGap() {
        scrollGap = CommonUtils.getStaticFieldValue("android.widget.ScrollView", "ANIMATED_SCROLL_GAP");
        if (scrollGap == 0) {
            scrollGap = 250L;
        }
    }

    private void loadStrokeTypeNamesLocal() {
        // 笔画类型
        strokeTypeNamesLocal = new String[4];
        strokeTypeNamesLocal[0] = resources.getString(R.string.bihuashutype_1);
        strokeTypeNamesLocal[1] = resources.getString(R.string.bihuashutype_2);
        strokeTypeNamesLocal[2] = resources.getString(R.string.bihuashutype_3);
        strokeTypeNamesLocal[3] = resources.getString(R.string.bihuashutype_4);

    }

    /**
     * Walks results once, emitting a header item each time the stroke count rises and content rows
     * of at most four WordItems. Six 3-stroke characters give header "3" at index 0, a row of four
     * at 1 and a row of two at 2. Band 0's SectionHeader gets position 0, and bihuaList gets one
     * entry with listViewindex 0. A header is added only when the count rises, so records are
     * expected in ascending stroke order; a lower count simply joins the current group.
     */
    private List<ListItem> buildResultItems() {
        List<ListItem> items = new ArrayList<ListItem>();
        bihuashuHeaders = new SectionHeader[4];
        ArrayList<HashMap<String, Object>> bihuaList = new ArrayList<HashMap<String, Object>>();

        // Starting at -1 lets the first record, even one with 0 strokes, open a header.
        int lastStrokeCount = -1;

        List<WordItem> words = new LinkedList<WordItem>();
        int lastHeaderGroup = -1;
        int groupIndex = -1;
        for (HanziRecord record : results) {
            int strokeCount = record.zongbihua;
            if (strokeCount > lastStrokeCount) {
                ListItem item;

                // Flushes the previous count's partial row before the new header, so a row never
                // mixes stroke counts.
                if (words.size() > 0) {
                    item = new ListItem();
                    item.type = WordListAdapter.TYPE_CONTENT;
                    item.data = words;
                    item.index = groupIndex;
                    items.add(item);

                    words = new LinkedList<WordItem>();
                }
                // Bands: 0–4 strokes map to 0, 5–9 to 1, 10–14 to 2, anything else to 3; the empty
                // cases fall through to share a band.
                switch (strokeCount) {
                case 0:

                case 1:

                case 2:

                case 3:

                case 4:
                    groupIndex = 0;
                    break;
                case 5:

                case 6:

                case 7:

                case 8:

                case 9:
                    groupIndex = 1;
                    break;
                case 10:

                case 11:

                case 12:

                case 13:

                case 14:
                    groupIndex = 2;
                    break;
                default:
                    groupIndex = 3;
                    break;
                }
                // Only the first stroke count of each band creates a SectionHeader, positioned at
                // the header item added below; bands with no records stay null in the array.
                if (groupIndex > lastHeaderGroup) {
                    bihuashuHeaders[groupIndex] = new SectionHeader();
                    bihuashuHeaders[groupIndex].title = strokeTypeNamesLocal[groupIndex];
                    bihuashuHeaders[groupIndex].position = items.size();
                    lastHeaderGroup = groupIndex;
                    
                }

                String strokeUnitFormat = resources.getString(R.string.bihuashu_unit);
                
                HashMap<String, Object> info = new HashMap<String, Object>();
                info.put("text", String.format(strokeUnitFormat, strokeCount));
                // listViewindex is the position the header item below is about to take.
                info.put("listViewindex", items.size());
                bihuaList.add(info);
                
                item = new ListItem();
                item.type = WordListAdapter.TYPE_HEADER;
                item.data = String.format(strokeUnitFormat, strokeCount);
                item.index = groupIndex;
                items.add(item);
            }
            // Flushes a full row before adding, so each row holds at most four words.
            if (words.size() >= 4) {
                ListItem item = new ListItem();
                item.type = WordListAdapter.TYPE_CONTENT;
                item.data = words;
                item.index = groupIndex;
                items.add(item);

                words = new LinkedList<WordItem>();
            }
            WordItem wordItem = new WordItem();
            wordItem.character = record.zi;
            // Multiple readings arrive "#"-separated and are shown comma-separated.
            wordItem.pinyin = record.pinyin.replace("#", ",");
            wordItem.pinyinInitials = record.zipin;
            words.add(wordItem);
            lastStrokeCount = strokeCount;
        }

        // Emits the trailing partial row; with empty results nothing is added and the item list is
        // empty.
        if (words.size() > 0) {
            ListItem item = new ListItem();
            item.type = WordListAdapter.TYPE_CONTENT;
            item.data = words;
            item.index = groupIndex;
            items.add(item);
        }
        resultListView.setBuwaiBihuashuInfos(bihuaList);
        return items;
    }

    @Override
    public void onGotoAllWordClick() {
        HanziRequester.getInstance(this).request(12, searchWords,
                 4147L, this);
    }

}
