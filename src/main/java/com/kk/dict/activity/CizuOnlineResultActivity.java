/*
 * Shows online word-group search results for one input word across four tabs, each backed by its
 * own TabState holding a loader, adapter, page counter, accumulated entries and a state code. A
 * tab's request is started from onCreate for the first tab, from a tab button, a retry line or the
 * list footer. The matching SearchCallback appends the returned words as CizuEntry objects,
 * regroups all of them into display rows with buildRows, picks the next state code and calls
 * refreshTabView, which maps that code onto the tab's views. One shared footer view is moved by
 * attachFooter to whichever tab's list last reached its end, and ScrollWatermarkTask decides after
 * each list update whether the watermark is shown.
 */
package com.kk.dict.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kk.dict.analytics.Analytics;
import com.kk.dict.chengyu.R;
import com.kk.dict.chengyu.provider.AppSettings;
import com.kk.dict.chengyu.provider.HistoryProvider;
import com.kk.dict.util.CizuDataLoader;
import com.kk.dict.util.CommonUtils;
import com.kk.dict.util.DebugUtil;
import com.kk.dict.util.NetworkUtil;
import com.kk.dict.view.FooterViewOfCizu;
import com.kk.dict.view.PullRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as click listener for the back button and for every tab's retry and network lines, and as
 * the pull-refresh listener for all four lists; each handler tells the tabs apart by comparing the
 * clicked view or list with the views stored in each TabState.
 */
public class CizuOnlineResultActivity extends Activity implements View.OnClickListener,
        PullRefreshListView.RefreshListener {
    /**
     * Intent extra keys read in onCreate; an empty or absent input word, or an absent source,
     * makes the activity finish before any view is wired.
     */
    public static final String INPUT_EXTRA = "input";
    public static final String FROM_EXTRA = "from";
    /**
     * Source codes passed in FROM_EXTRA. SOURCE_NONE is also the default when the extra is absent,
     * which closes the activity; only SOURCE_OTHER makes the first page of the all tab write the
     * word to history.
     */
    public static final int SOURCE_NONE = 0;
    public static final int SOURCE_HISTORY = 1;
    public static final int SOURCE_SEARCH = 2;
    public static final int SOURCE_OTHER = 3;
    /**
     * Fraction of the screen height that must remain free in a list's parent, beyond the list
     * itself, for ScrollWatermarkTask to show the watermark.
     */
    private static final double SCREEN_RATIO = 0.25;
    // 在线词组搜索页面，每页请求如下数目的词
    private static final int PAGE_SIZE = 60;
    /**
     * Longest entry text, in chars, allowed in a row of four, three and two entries respectively;
     * buildRows falls to a smaller row when any candidate entry is longer.
     */
    private static final int MAX_LEN_FOUR = 3;
    private static final int MAX_LEN_THREE = 5;
    private static final int MAX_LEN_TWO = 8;
    /**
     * Entries per row; these are also the CizuRow.count values that ResultAdapter.getView switches
     * on.
     */
    private static final int ROW_SIZE_FOUR = 4;
    private static final int ROW_SIZE_THREE = 3;
    private static final int ROW_SIZE_TWO = 2;
    private static final int ROW_SIZE_ONE = 1;
    /**
     * Per-tab state codes kept in TabState.state. INIT means never requested; LOADING and
     * REFRESHING mean a first-page or later-page request is in flight; MORE and APPENDING mean a
     * first or later page arrived with more to come; END and APPEND_END mean every result is held;
     * EMPTY is a failed request with no rows; NO_NETWORK is an offline first request; LOAD_FAILED
     * and REFRESH_FAILED are a failed request or offline load-more while rows are shown.
     */
    private static final int STATE_INIT = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_MORE = 2;
    private static final int STATE_END = 3;
    private static final int STATE_EMPTY = 4;
    private static final int STATE_NO_NETWORK = 5;
    private static final int STATE_REFRESHING = 6;
    private static final int STATE_APPENDING = 7;
    private static final int STATE_APPEND_END = 8;
    private static final int STATE_LOAD_FAILED = 9;
    private static final int STATE_REFRESH_FAILED = 10;
    private Button backButton;
    private TextView titleText;
    private Button allButton;
    private Button startButton;
    private Button endButton;
    private Button middleButton;
    private TextView searchText;

    /**
     * The searched word, required non-empty in onCreate and sent with every request of every tab.
     */
    private String inputWord;
    private int sourceType;
    /**
     * Mode passed to every search; onCreate sets it to 2 for each of the three accepted sources,
     * and it keeps the field default of 0 for any other nonzero source.
     */
    private int searchMode;
    /**
     * Count header format, filled by refreshTabView with the latest response's total.
     */
    private String countFormat;
    /**
     * Single footer shared by all four lists; a view can sit in only one list at a time, so
     * attachFooter moves it. Its download receiver is registered in onCreate and released in
     * onDestroy.
     */
    private FooterViewOfCizu footerView;
    /**
     * One TabState per tab; onCreate fills all four, and the click, load-more and callback
     * handlers each pick the tab they act on.
     */
    private TabState allTab;
    private TabState startTab;
    private TabState endTab;
    private TabState middleTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ciyu_online_result);

        inputWord = getIntent().getStringExtra(INPUT_EXTRA);
        sourceType = getIntent().getIntExtra(FROM_EXTRA, SOURCE_NONE);
        // Without both extras there is nothing to search, so the activity closes here; returning
        // keeps the rest of onCreate from touching views with a null word.
        if (TextUtils.isEmpty(inputWord) || sourceType == SOURCE_NONE) {
            finish();
            return;
        }

        countFormat = getResources().getString(R.string.ciyu_online_result_count_text);

        backButton = (Button) findViewById(R.id.button_title);
        titleText = (TextView) findViewById(R.id.ciyu_online_result_title_text_id);

        allButton = (Button) findViewById(R.id.ciyu_online_result_all_button_id);
        startButton = (Button) findViewById(R.id.ciyu_online_result_start_button_id);
        endButton = (Button) findViewById(R.id.ciyu_online_result_end_button_id);
        middleButton = (Button) findViewById(R.id.ciyu_online_result_middle_button_id);

        searchText = (TextView) findViewById(R.id.ciyu_online_result_search_text_id);
        searchText.setText(inputWord);

        footerView = new FooterViewOfCizu(this);
        footerView.refreshState(true, false);
        // Registered only after the extras check, so an early finish leaves footerView null;
        // onDestroy checks for that before unregistering.
        footerView.registerDownloadReceiver();
        footerView.setFooterButtonClickListener(new FooterClickListener());

        // Each tab gets a distinct type value, sent to the loader with every request, and its own
        // callback, so a response updates only the tab that asked for it.
        allTab = new TabState(0, new AllSearchCallback());
        allTab.watermarkText = findViewById(R.id.ciyu_online_result_all_watermark_text_id);
        allTab.watermarkImage = findViewById(R.id.ciyu_online_result_all_watermark_imageview_id);
        allTab.listViewParent = findViewById(R.id.ciyu_online_result_all_listview_parent_id);
        allTab.listView = (PullRefreshListView) findViewById(R.id.ciyu_online_result_all_listview_id);
        allTab.loadingLine = findViewById(R.id.ciyu_online_result_all_loading_line_id);
        allTab.researchLine = findViewById(R.id.ciyu_online_result_all_research_line_id);
        allTab.networkLine = findViewById(R.id.ciyu_online_result_all_network_line_id);
        // Each tab inflates a separate copy of the header layout, so the same count text id
        // resolves to a different TextView per tab; the header is added to that tab's list further
        // down.
        View allHeader = LinearLayout.inflate(this,
                R.layout.ciyu_online_result_header_view, null);
        allTab.countText = (TextView) allHeader.findViewById(R.id.ciyu_online_result_count_text_id);

        startTab = new TabState(1, new StartSearchCallback());
        startTab.watermarkText = findViewById(R.id.ciyu_online_result_start_watermark_text_id);
        startTab.watermarkImage = findViewById(R.id.ciyu_online_result_start_watermark_imageview_id);
        startTab.listViewParent = findViewById(R.id.ciyu_online_result_start_listview_parent_id);
        startTab.listView = (PullRefreshListView) findViewById(R.id.ciyu_online_result_start_listview_id);
        startTab.loadingLine = findViewById(R.id.ciyu_online_result_start_loading_line_id);
        startTab.researchLine = findViewById(R.id.ciyu_online_result_start_research_line_id);
        startTab.networkLine = findViewById(R.id.ciyu_online_result_start_network_line_id);
        View startHeader = LinearLayout.inflate(this,
                R.layout.ciyu_online_result_header_view, null);
        startTab.countText = (TextView) startHeader.findViewById(R.id.ciyu_online_result_count_text_id);

        endTab = new TabState(2, new EndSearchCallback());
        endTab.watermarkText = findViewById(R.id.ciyu_online_result_end_watermark_text_id);
        endTab.watermarkImage = findViewById(R.id.ciyu_online_result_end_watermark_imageview_id);
        endTab.listViewParent = findViewById(R.id.ciyu_online_result_end_listview_parent_id);
        endTab.listView = (PullRefreshListView) findViewById(R.id.ciyu_online_result_end_listview_id);
        endTab.loadingLine = findViewById(R.id.ciyu_online_result_end_loading_line_id);
        endTab.researchLine = findViewById(R.id.ciyu_online_result_end_research_line_id);
        endTab.networkLine = findViewById(R.id.ciyu_online_result_end_network_line_id);
        View endHeader = LinearLayout.inflate(this,
                R.layout.ciyu_online_result_header_view, null);
        endTab.countText = (TextView) endHeader.findViewById(R.id.ciyu_online_result_count_text_id);

        middleTab = new TabState(3, new MiddleSearchCallback());
        middleTab.watermarkText = findViewById(R.id.ciyu_online_result_middle_watermark_text_id);
        middleTab.watermarkImage = findViewById(R.id.ciyu_online_result_middle_watermark_imageview_id);
        middleTab.listViewParent = findViewById(R.id.ciyu_online_result_middle_listview_parent_id);
        middleTab.listView = (PullRefreshListView) findViewById(R.id.ciyu_online_result_middle_listview_id);
        middleTab.loadingLine = findViewById(R.id.ciyu_online_result_middle_loading_line_id);
        middleTab.researchLine = findViewById(R.id.ciyu_online_result_middle_research_line_id);
        middleTab.networkLine = findViewById(R.id.ciyu_online_result_middle_network_line_id);
        View middleHeader = LinearLayout.inflate(this,
                R.layout.ciyu_online_result_header_view, null);
        middleTab.countText = (TextView) middleHeader.findViewById(R.id.ciyu_online_result_count_text_id);

        backButton.setOnClickListener(this);

        // Each list gets its own adapter and header. Header pull-to-refresh is turned off, which
        // is why onHeaderRefresh does nothing and only footer load-more reaches onFooterLoadMore.
        allTab.adapter = new ResultAdapter();
        allTab.listView.setActivity(this);
        allTab.listView.setOnActionListener(this);
        allTab.listView.setHeaderCanRefresh(false);
        allTab.listView.addHeaderView(allHeader);
        allTab.listView.setAdapter(allTab.adapter);
        allTab.researchLine.setOnClickListener(this);
        allTab.networkLine.setOnClickListener(this);
        allTab.requester = new CizuDataLoader();
        // A new TabClickListener per button; the listener keeps no state and identifies the
        // pressed button by comparison.
        allButton.setOnClickListener(new TabClickListener());

        startTab.adapter = new ResultAdapter();
        startTab.listView.setActivity(this);
        startTab.listView.setOnActionListener(this);
        startTab.listView.setHeaderCanRefresh(false);
        startTab.listView.addHeaderView(startHeader);
        startTab.listView.setAdapter(startTab.adapter);
        startTab.researchLine.setOnClickListener(this);
        startTab.networkLine.setOnClickListener(this);
        startTab.requester = new CizuDataLoader();
        startButton.setOnClickListener(new TabClickListener());

        endTab.adapter = new ResultAdapter();
        endTab.listView.setActivity(this);
        endTab.listView.setOnActionListener(this);
        endTab.listView.setHeaderCanRefresh(false);
        endTab.listView.addHeaderView(endHeader);
        endTab.listView.setAdapter(endTab.adapter);
        endTab.researchLine.setOnClickListener(this);
        endTab.networkLine.setOnClickListener(this);
        endTab.requester = new CizuDataLoader();
        endButton.setOnClickListener(new TabClickListener());

        middleTab.adapter = new ResultAdapter();
        middleTab.listView.setActivity(this);
        middleTab.listView.setOnActionListener(this);
        middleTab.listView.setHeaderCanRefresh(false);
        middleTab.listView.addHeaderView(middleHeader);
        middleTab.listView.setAdapter(middleTab.adapter);
        middleTab.researchLine.setOnClickListener(this);
        middleTab.networkLine.setOnClickListener(this);
        middleTab.requester = new CizuDataLoader();
        middleButton.setOnClickListener(new TabClickListener());

        // The all tab starts selected; the selected tab button is made non-focusable and the
        // others focusable, a pattern TabClickListener repeats for every switch.
        allButton.setSelected(true);
        allButton.setFocusable(false);

        // Only the title text differs between the three accepted sources; the search mode is the
        // same for all of them.
        if (sourceType == SOURCE_OTHER) {
            searchMode = 2;
            titleText.setText(R.string.lookup_with_ciyu_online);
        } else if (sourceType == SOURCE_HISTORY) {
            searchMode = 2;
            titleText.setText(R.string.lookup_with_ciyu_online);
        } else if (sourceType == SOURCE_SEARCH) {
            searchMode = 2;
            titleText.setText(R.string.lookup_with_chengyu_online);
        }

        // Only the first tab loads eagerly, with page 1 and PAGE_SIZE 60 words; the other tabs
        // stay in STATE_INIT until their button is pressed. Offline, the tab shows its network
        // line instead.
        if (NetworkUtil.isNetworkAvailable(this)) {
            allTab.requester.search(this, inputWord, allTab.type, allTab.page, PAGE_SIZE,
                    searchMode, allTab.callback);
            allTab.state = STATE_LOADING;
        } else {
            allTab.state = STATE_NO_NETWORK;
        }
        refreshTabView(allTab);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);

        // Logged on every resume, in addition to the session tracking of Analytics.onResume.
        Analytics.onEvent(this, "ciyu_online_result_resume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // footerView is null when onCreate finished early, since it is created only after the
        // extras check.
        if (footerView != null) {
            footerView.unregisterDownloadReceiver();
        }
        super.onDestroy();
    }

    /**
     * Maps a tab's state code onto its views; it reads tab.state, tab.rows and tab.response, so
     * every caller sets those before calling. States that show results push tab.rows into the
     * adapter and post a ScrollWatermarkTask 20 ms later, so the watermark check runs after the
     * list update rather than within it. An unknown code is passed to DebugUtil.failIfDebuggable.
     */
    private void refreshTabView(TabState tab) {
        switch (tab.state) {
            // Shows only the loading line while the first page is fetched; the list and the count
            // header are hidden.
            case STATE_LOADING:
                tab.loadingLine.setVisibility(View.VISIBLE);
                tab.researchLine.setVisibility(View.GONE);
                tab.networkLine.setVisibility(View.GONE);
                tab.countText.setVisibility(View.GONE);
                tab.watermarkImage.setVisibility(View.GONE);
                tab.watermarkText.setVisibility(View.GONE);
                tab.listView.setVisibility(View.GONE);
                break;
            // Reached only when a request fails before any row exists: the retry line is offered,
            // the count is cleared and load-more is switched off.
            case STATE_EMPTY:
                tab.loadingLine.setVisibility(View.GONE);
                tab.researchLine.setVisibility(View.VISIBLE);
                tab.networkLine.setVisibility(View.GONE);
                tab.watermarkImage.setVisibility(View.GONE);
                tab.watermarkText.setVisibility(View.GONE);
                tab.countText.setText("");
                tab.countText.setVisibility(View.GONE);
                tab.listView.stopRefresh();
                tab.listView.setVisibility(View.GONE);
                tab.listView.setFooterCanRefresh(false);
                break;
            // The network line is offered; the tab keeps this state until a click finds the
            // network back or its tab button is pressed again.
            case STATE_NO_NETWORK:
                tab.loadingLine.setVisibility(View.GONE);
                tab.researchLine.setVisibility(View.GONE);
                tab.networkLine.setVisibility(View.VISIBLE);
                tab.watermarkImage.setVisibility(View.GONE);
                tab.watermarkText.setVisibility(View.GONE);
                tab.countText.setText("");
                tab.countText.setVisibility(View.GONE);
                tab.listView.stopRefresh();
                tab.listView.setVisibility(View.GONE);
                tab.listView.setFooterCanRefresh(false);
                break;
            // First page received with more to come: the count uses response.total and footer
            // load-more stays enabled.
            case STATE_MORE:
                tab.loadingLine.setVisibility(View.GONE);
                tab.researchLine.setVisibility(View.GONE);
                tab.networkLine.setVisibility(View.GONE);
                tab.watermarkImage.setVisibility(View.GONE);
                tab.watermarkText.setVisibility(View.GONE);
                tab.countText.setText(String.format(countFormat, tab.response.total));
                tab.countText.setVisibility(View.VISIBLE);
                tab.listView.stopRefresh();
                tab.listView.setVisibility(View.VISIBLE);
                tab.listView.setFooterCanRefresh(true);
                tab.adapter.setRows(tab.rows);
                tab.adapter.notifyDataSetChanged();
                tab.listView.postDelayed(new ScrollWatermarkTask(tab), 20);
                break;
            // Everything received in the first page: load-more is switched off, and the callback
            // has already attached the shared footer.
            case STATE_END:
                tab.loadingLine.setVisibility(View.GONE);
                tab.researchLine.setVisibility(View.GONE);
                tab.networkLine.setVisibility(View.GONE);
                tab.watermarkImage.setVisibility(View.GONE);
                tab.watermarkText.setVisibility(View.GONE);
                tab.countText.setText(String.format(countFormat, tab.response.total));
                tab.countText.setVisibility(View.VISIBLE);
                tab.listView.stopRefresh();
                tab.listView.setVisibility(View.VISIBLE);
                tab.listView.setFooterCanRefresh(false);
                tab.adapter.setRows(tab.rows);
                tab.adapter.notifyDataSetChanged();
                tab.listView.postDelayed(new ScrollWatermarkTask(tab), 20);
                break;
            // A later-page request is in flight; only stopRefresh is called, and the rows already
            // shown stay as they are until the callback changes the state.
            case STATE_REFRESHING:
                tab.listView.stopRefresh();
                break;
            // A later page arrived with more to come; tab.rows already covers every page received
            // so far.
            case STATE_APPENDING:
                tab.loadingLine.setVisibility(View.GONE);
                tab.researchLine.setVisibility(View.GONE);
                tab.networkLine.setVisibility(View.GONE);
                tab.watermarkImage.setVisibility(View.GONE);
                tab.watermarkText.setVisibility(View.GONE);
                tab.countText.setText(String.format(countFormat, tab.response.total));
                tab.countText.setVisibility(View.VISIBLE);
                tab.listView.stopRefresh();
                tab.listView.setVisibility(View.VISIBLE);
                tab.listView.setFooterCanRefresh(true);
                tab.adapter.setRows(tab.rows);
                tab.adapter.notifyDataSetChanged();
                tab.listView.postDelayed(new ScrollWatermarkTask(tab), 20);
                break;
            // Last page received: load-more is switched off, and the count text keeps whatever it
            // was last set to rather than being reformatted here.
            case STATE_APPEND_END:
                tab.loadingLine.setVisibility(View.GONE);
                tab.researchLine.setVisibility(View.GONE);
                tab.networkLine.setVisibility(View.GONE);
                tab.watermarkImage.setVisibility(View.GONE);
                tab.watermarkText.setVisibility(View.GONE);
                tab.countText.setVisibility(View.VISIBLE);
                tab.listView.stopRefresh();
                tab.listView.setVisibility(View.VISIBLE);
                tab.listView.setFooterCanRefresh(false);
                tab.adapter.setRows(tab.rows);
                tab.adapter.notifyDataSetChanged();
                tab.listView.postDelayed(new ScrollWatermarkTask(tab), 20);
                break;
            // A request failed while rows exist: the rows stay and load-more stays enabled, and
            // onFooterLoadMore accepts this state, so pulling the footer asks for the same page
            // again.
            case STATE_LOAD_FAILED:
                tab.loadingLine.setVisibility(View.GONE);
                tab.researchLine.setVisibility(View.GONE);
                tab.networkLine.setVisibility(View.GONE);
                tab.watermarkImage.setVisibility(View.GONE);
                tab.watermarkText.setVisibility(View.GONE);
                tab.countText.setVisibility(View.VISIBLE);
                tab.listView.stopRefresh();
                tab.listView.setVisibility(View.VISIBLE);
                tab.listView.setFooterCanRefresh(true);
                tab.listView.postDelayed(new ScrollWatermarkTask(tab), 20);
                break;
            // Set by onFooterLoadMore when offline; only a toast appears and the list is kept, and
            // a later load-more is still accepted from this state.
            case STATE_REFRESH_FAILED:
                tab.listView.stopRefresh();
                Toast.makeText(this, R.string.network_disabled, Toast.LENGTH_SHORT).show();
                break;
            default:
                DebugUtil.failIfDebuggable(tab.state);
                break;
        }
    }

    /**
     * The back button closes the activity. A retry line restarts its tab's request at the tab's
     * current page, which is still 1 after a first-page failure, and falls back to NO_NETWORK when
     * offline.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(backButton)) {
            finish();
        } else if (v.equals(allTab.researchLine)) {
            if (NetworkUtil.isNetworkAvailable(this)) {
                allTab.requester.search(this, inputWord, allTab.type, allTab.page, PAGE_SIZE,
                        searchMode, allTab.callback);
                allTab.state = STATE_LOADING;
            } else {
                allTab.state = STATE_NO_NETWORK;
            }
            refreshTabView(allTab);
        } else if (v.equals(startTab.researchLine)) {
            if (NetworkUtil.isNetworkAvailable(this)) {
                startTab.requester.search(this, inputWord, startTab.type, startTab.page, PAGE_SIZE,
                        searchMode, startTab.callback);
                startTab.state = STATE_LOADING;
            } else {
                startTab.state = STATE_NO_NETWORK;
            }
            refreshTabView(startTab);
        } else if (v.equals(endTab.researchLine)) {
            if (NetworkUtil.isNetworkAvailable(this)) {
                endTab.requester.search(this, inputWord, endTab.type, endTab.page, PAGE_SIZE,
                        searchMode, endTab.callback);
                endTab.state = STATE_LOADING;
            } else {
                endTab.state = STATE_NO_NETWORK;
            }
            refreshTabView(endTab);
        } else if (v.equals(middleTab.researchLine)) {
            if (NetworkUtil.isNetworkAvailable(this)) {
                middleTab.requester.search(this, inputWord, middleTab.type, middleTab.page,
                        PAGE_SIZE, searchMode, middleTab.callback);
                middleTab.state = STATE_LOADING;
            } else {
                middleTab.state = STATE_NO_NETWORK;
            }
            refreshTabView(middleTab);
        } else if (v.equals(allTab.networkLine)) {
            if (NetworkUtil.isNetworkAvailable(this)) {
                allTab.requester.search(this, inputWord, allTab.type, allTab.page, PAGE_SIZE,
                        searchMode, allTab.callback);
                allTab.state = STATE_LOADING;
                refreshTabView(allTab);
            }
        } else if (v.equals(startTab.networkLine)) {
            if (NetworkUtil.isNetworkAvailable(this)) {
                startTab.requester.search(this, inputWord, startTab.type, startTab.page, PAGE_SIZE,
                        searchMode, startTab.callback);
                startTab.state = STATE_LOADING;
                refreshTabView(startTab);
            }
        } else if (v.equals(endTab.networkLine)) {
            if (NetworkUtil.isNetworkAvailable(this)) {
                endTab.requester.search(this, inputWord, endTab.type, endTab.page, PAGE_SIZE,
                        searchMode, endTab.callback);
                endTab.state = STATE_LOADING;
                refreshTabView(endTab);
            }
        } else if (v.equals(middleTab.networkLine)) {
            if (NetworkUtil.isNetworkAvailable(this)) {
                middleTab.requester.search(this, inputWord, middleTab.type, middleTab.page,
                        PAGE_SIZE, searchMode, middleTab.callback);
                middleTab.state = STATE_LOADING;
                refreshTabView(middleTab);
            }
        }
    }

    /**
     * The one footer view belongs to one list at a time: the ended tab shown last.
     */
    private void attachFooter(TabState tab) {
        // Removing from all four lists first keeps the footer in at most one list;
        // ListView.removeFooterView just returns false for a list that does not hold it.
        for (TabState t : new TabState[] {allTab, startTab, endTab, middleTab}) {
            t.listView.removeFooterView(footerView);
        }
        tab.listView.addFooterView(footerView);
    }

    /**
     * Opens a web search for the input word in the browser through CommonUtils.openUrl.
     */
    private class FooterClickListener implements FooterViewOfCizu.OnFooterButtonClickListener {
        @Override
        public void onSearchClick() {
            String word = inputWord;
            // A one-character word is wrapped with a format string resource before searching;
            // longer words are searched exactly as typed.
            if (inputWord.length() == 1) {
                word = String.format(getResources().getString(
                        R.string.cizu_baidu_search_url_word), word);
            }
            // Uri.encode percent-escapes the word, so non-ASCII and reserved characters fit in the
            // query string.
            String url = "http://m.baidu.com/s?word=" + Uri.encode(word);
            CommonUtils.openUrl(CizuOnlineResultActivity.this, url);
        }
    }

    /**
     * Packs entries into rows greedily: at each position it takes the widest row, four, then
     * three, then two, whose every candidate entry fits that row's length limit, else a row of
     * one. Positions past the end are filled with empty-text entries, which pass every length test
     * and show as invisible buttons. It reads entries only and returns a new list, so it can be
     * rerun over the whole item list after every page.
     */
    static List<CizuRow> buildRows(List<CizuEntry> data) {
        List<CizuRow> rows = new ArrayList<CizuRow>();
        int count = data.size();
        int i = 0;
        while (i < count) {
            CizuEntry first = data.get(i);
            // Fillers for positions past the end; their empty text counts as length 0, and getView
            // turns empty slots into INVISIBLE buttons.
            CizuEntry second = new CizuEntry("");
            CizuEntry third = new CizuEntry("");
            CizuEntry fourth = new CizuEntry("");
            if (i + 1 < count) {
                second = data.get(i + 1);
            }
            if (i + 2 < count) {
                third = data.get(i + 2);
            }
            if (i + 3 < count) {
                fourth = data.get(i + 3);
            }
            int firstLen = first.text.length();
            int secondLen = second.text.length();
            int thirdLen = third.text.length();
            int fourthLen = fourth.text.length();

            // Example with lengths 2,3,6,2,2: at 0 four fails (6 > 3) and three fails (6 > 5), so
            // 2 and 3 form a row of two; at 2 the entries 6 and 2 form a row of two; at 4 the last
            // word plus three fillers pass the four test and form a row of four holding one word.
            if (firstLen <= MAX_LEN_FOUR && secondLen <= MAX_LEN_FOUR
                    && thirdLen <= MAX_LEN_FOUR && fourthLen <= MAX_LEN_FOUR) {
                CizuRow row = new CizuRow();
                row.count = ROW_SIZE_FOUR;
                row.entries = new CizuEntry[ROW_SIZE_FOUR];
                row.entries[0] = first;
                row.entries[1] = second;
                row.entries[2] = third;
                row.entries[3] = fourth;
                rows.add(row);
                // Advancing by the row size can step past count when fillers were used; the loop
                // condition i < count still ends the loop.
                i += ROW_SIZE_FOUR;
            } else if (firstLen <= MAX_LEN_THREE && secondLen <= MAX_LEN_THREE
                    && thirdLen <= MAX_LEN_THREE) {
                CizuRow row = new CizuRow();
                row.count = ROW_SIZE_THREE;
                row.entries = new CizuEntry[ROW_SIZE_THREE];
                row.entries[0] = first;
                row.entries[1] = second;
                row.entries[2] = third;
                rows.add(row);
                i += ROW_SIZE_THREE;
            } else if (firstLen <= MAX_LEN_TWO && secondLen <= MAX_LEN_TWO) {
                CizuRow row = new CizuRow();
                row.count = ROW_SIZE_TWO;
                row.entries = new CizuEntry[ROW_SIZE_TWO];
                row.entries[0] = first;
                row.entries[1] = second;
                rows.add(row);
                i += ROW_SIZE_TWO;
            } else {
                CizuRow row = new CizuRow();
                row.count = ROW_SIZE_ONE;
                row.entries = new CizuEntry[ROW_SIZE_ONE];
                row.entries[0] = first;
                rows.add(row);
                i++;
            }
        }
        return rows;
    }

    /**
     * Header refresh is switched off on every list in onCreate, so this is never needed.
     */
    @Override
    public void onHeaderRefresh(PullRefreshListView listView) {
        // do nothing
    }

    /**
     * Load-more for the list's tab is accepted only in MORE, APPENDING, LOAD_FAILED and
     * REFRESH_FAILED; in REFRESHING, END and the rest it is ignored, so a second request for the
     * same page cannot start while one is pending. The request uses tab.page, which the callback
     * advanced only after the previous success. Offline, the state becomes REFRESH_FAILED, which
     * shows a toast and keeps the rows.
     */
    @Override
    public void onFooterLoadMore(PullRefreshListView listView) {
        if (listView.equals(allTab.listView)) {
            if (allTab.state == STATE_MORE || allTab.state == STATE_APPENDING
                    || allTab.state == STATE_LOAD_FAILED || allTab.state == STATE_REFRESH_FAILED) {
                if (NetworkUtil.isNetworkAvailable(this)) {
                    allTab.requester.search(this, inputWord, allTab.type, allTab.page, PAGE_SIZE,
                            searchMode, allTab.callback);
                    allTab.state = STATE_REFRESHING;
                } else {
                    allTab.state = STATE_REFRESH_FAILED;
                }
                refreshTabView(allTab);
            }
        } else if (listView.equals(startTab.listView)) {
            if (startTab.state == STATE_MORE || startTab.state == STATE_APPENDING
                    || startTab.state == STATE_LOAD_FAILED
                    || startTab.state == STATE_REFRESH_FAILED) {
                if (NetworkUtil.isNetworkAvailable(this)) {
                    startTab.requester.search(this, inputWord, startTab.type, startTab.page,
                            PAGE_SIZE, searchMode, startTab.callback);
                    startTab.state = STATE_REFRESHING;
                } else {
                    startTab.state = STATE_REFRESH_FAILED;
                }
                refreshTabView(startTab);
            }
        } else if (listView.equals(endTab.listView)) {
            if (endTab.state == STATE_MORE || endTab.state == STATE_APPENDING
                    || endTab.state == STATE_LOAD_FAILED || endTab.state == STATE_REFRESH_FAILED) {
                if (NetworkUtil.isNetworkAvailable(this)) {
                    endTab.requester.search(this, inputWord, endTab.type, endTab.page, PAGE_SIZE,
                            searchMode, endTab.callback);
                    endTab.state = STATE_REFRESHING;
                } else {
                    endTab.state = STATE_REFRESH_FAILED;
                }
                refreshTabView(endTab);
            }
        } else if (listView.equals(middleTab.listView)) {
            if (middleTab.state == STATE_MORE || middleTab.state == STATE_APPENDING
                    || middleTab.state == STATE_LOAD_FAILED
                    || middleTab.state == STATE_REFRESH_FAILED) {
                if (NetworkUtil.isNetworkAvailable(this)) {
                    middleTab.requester.search(this, inputWord, middleTab.type, middleTab.page,
                            PAGE_SIZE, searchMode, middleTab.callback);
                    middleTab.state = STATE_REFRESHING;
                } else {
                    middleTab.state = STATE_REFRESH_FAILED;
                }
                refreshTabView(middleTab);
            }
        }
    }

    /**
     * Adapter over display rows. setRows stores the list reference it is given, so callers pass
     * the list built by buildRows and follow with notifyDataSetChanged.
     */
    private class ResultAdapter extends BaseAdapter {

        private List<CizuRow> rows = new ArrayList<CizuRow>();

        public void setRows(List<CizuRow> rows) {
            this.rows = rows;
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int index) {
            return rows.get(index);
        }

        @Override
        public long getItemId(int index) {
            // Positions double as ids; rows are rebuilt wholesale on each response, so an id names
            // a position, not a word.
            return index;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            View view = convertView;
            // A recycled view is reused only when its id shows it is this item layout; any other
            // view gets a fresh inflation.
            if (convertView == null || convertView.getId() != R.id.ciyu_online_result_item_id) {
                view = getLayoutInflater().inflate(R.layout.ciyu_online_result_listview_item, null);
            }
            Button button1 = (Button) view.findViewById(R.id.ciyu_online_result_item_button_1);
            Button button2 = (Button) view.findViewById(R.id.ciyu_online_result_item_button_2);
            Button button3 = (Button) view.findViewById(R.id.ciyu_online_result_item_button_3);
            Button button4 = (Button) view.findViewById(R.id.ciyu_online_result_item_button_4);
            // Listeners are set on each bind; ItemClickListener reads the entry from the button's
            // tag, so the listener itself holds no row data and stays correct after recycling.
            button1.setOnClickListener(new ItemClickListener());
            button2.setOnClickListener(new ItemClickListener());
            button3.setOnClickListener(new ItemClickListener());
            button4.setOnClickListener(new ItemClickListener());
            CizuRow row = rows.get(index);
            switch (row.count) {
                case ROW_SIZE_ONE:
                    if (TextUtils.isEmpty(row.entries[0].text)) {
                        button1.setVisibility(View.INVISIBLE);
                        button1.setTag("");
                    } else {
                        button1.setText(row.entries[0].text);
                        button1.setVisibility(View.VISIBLE);
                        button1.setTag(row.entries[0]);
                    }
                    // Clearing the unused buttons removes words left over when a view recycled
                    // from a wider row is bound to a row of one.
                    button2.setText("");
                    button3.setText("");
                    button4.setText("");
                    button2.setVisibility(View.GONE);
                    button3.setVisibility(View.GONE);
                    button4.setVisibility(View.GONE);
                    break;
                case ROW_SIZE_TWO:
                    if (TextUtils.isEmpty(row.entries[0].text)) {
                        button1.setVisibility(View.INVISIBLE);
                        button1.setTag("");
                    } else {
                        button1.setText(row.entries[0].text);
                        button1.setVisibility(View.VISIBLE);
                        button1.setTag(row.entries[0]);
                    }
                    if (TextUtils.isEmpty(row.entries[1].text)) {
                        button2.setVisibility(View.INVISIBLE);
                        button2.setTag("");
                    } else {
                        button2.setText(row.entries[1].text);
                        button2.setVisibility(View.VISIBLE);
                        button2.setTag(row.entries[1]);
                    }
                    button3.setText("");
                    button4.setText("");
                    button3.setVisibility(View.GONE);
                    button4.setVisibility(View.GONE);
                    break;
                case ROW_SIZE_THREE:
                    if (TextUtils.isEmpty(row.entries[0].text)) {
                        button1.setVisibility(View.INVISIBLE);
                        button1.setTag("");
                    } else {
                        button1.setText(row.entries[0].text);
                        button1.setVisibility(View.VISIBLE);
                        button1.setTag(row.entries[0]);
                    }
                    if (TextUtils.isEmpty(row.entries[1].text)) {
                        button2.setVisibility(View.INVISIBLE);
                        button2.setTag("");
                    } else {
                        button2.setText(row.entries[1].text);
                        button2.setVisibility(View.VISIBLE);
                        button2.setTag(row.entries[1]);
                    }
                    if (TextUtils.isEmpty(row.entries[2].text)) {
                        button3.setVisibility(View.INVISIBLE);
                        button3.setTag("");
                    } else {
                        button3.setText(row.entries[2].text);
                        button3.setVisibility(View.VISIBLE);
                        button3.setTag(row.entries[2]);
                    }
                    button4.setText("");
                    button4.setVisibility(View.GONE);
                    break;
                case ROW_SIZE_FOUR:
                    if (TextUtils.isEmpty(row.entries[0].text)) {
                        button1.setVisibility(View.INVISIBLE);
                        button1.setTag("");
                    } else {
                        button1.setText(row.entries[0].text);
                        button1.setVisibility(View.VISIBLE);
                        button1.setTag(row.entries[0]);
                    }
                    if (TextUtils.isEmpty(row.entries[1].text)) {
                        button2.setVisibility(View.INVISIBLE);
                        button2.setTag("");
                    } else {
                        button2.setText(row.entries[1].text);
                        button2.setVisibility(View.VISIBLE);
                        button2.setTag(row.entries[1]);
                    }
                    if (TextUtils.isEmpty(row.entries[2].text)) {
                        button3.setVisibility(View.INVISIBLE);
                        button3.setTag("");
                    } else {
                        button3.setText(row.entries[2].text);
                        button3.setVisibility(View.VISIBLE);
                        button3.setTag(row.entries[2]);
                    }
                    if (TextUtils.isEmpty(row.entries[3].text)) {
                        button4.setVisibility(View.INVISIBLE);
                        button4.setTag("");
                    } else {
                        button4.setText(row.entries[3].text);
                        button4.setVisibility(View.VISIBLE);
                        button4.setTag(row.entries[3]);
                    }
                    break;
                default:
                    DebugUtil.failIfDebuggable(row.count);
                    break;
            }
            return view;
        }

    }

    private class ItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            CizuEntry entry = (CizuEntry) v.getTag();
            if (entry == null || TextUtils.isEmpty(entry.text)) {
                return;
            }
            // Opens the detail screen with the tapped entry's text and its type, 1 or 2, as
            // extras.
            Intent i = new Intent(CizuOnlineResultActivity.this, CizuOnlineDetailActivity.class);
            i.putExtra("text", entry.text);
            i.putExtra("cizu_type", entry.cizuType);
            CizuOnlineResultActivity.this.startActivity(i);
        }
    }

    // Switches the visible tab and loads its first page if it has not been loaded yet
    private class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Resolves the pressed button to its tab; any view matching none of the first three
            // buttons is treated as the middle tab.
            TabState shown = v.equals(allButton) ? allTab : v.equals(startButton) ? startTab
                    : v.equals(endButton) ? endTab : middleTab;
            // A tab that already holds all its results takes back the shared footer, since another
            // tab may have taken it while this tab was hidden.
            if (shown.state == STATE_END || shown.state == STATE_APPEND_END) {
                attachFooter(shown);
            }
            if (v.equals(allButton)) {
                allTab.listViewParent.setVisibility(View.VISIBLE);
                startTab.listViewParent.setVisibility(View.GONE);
                endTab.listViewParent.setVisibility(View.GONE);
                middleTab.listViewParent.setVisibility(View.GONE);
                allButton.setSelected(true);
                startButton.setSelected(false);
                endButton.setSelected(false);
                middleButton.setSelected(false);
                allButton.setFocusable(false);
                startButton.setFocusable(true);
                endButton.setFocusable(true);
                middleButton.setFocusable(true);
                // Loads the first page only when the tab never loaded or was offline. A tab that
                // failed into EMPTY still has page 1 but is not retried here; its retry line does
                // that.
                if (allTab.page == 1
                        && (allTab.state == STATE_INIT || allTab.state == STATE_NO_NETWORK)) {
                    if (NetworkUtil.isNetworkAvailable(CizuOnlineResultActivity.this)) {
                        allTab.requester.search(CizuOnlineResultActivity.this, inputWord,
                                allTab.type, allTab.page, PAGE_SIZE, searchMode, allTab.callback);
                        allTab.state = STATE_LOADING;
                    } else {
                        allTab.state = STATE_NO_NETWORK;
                    }
                    refreshTabView(allTab);
                }
            } else if (v.equals(startButton)) {
                allTab.listViewParent.setVisibility(View.GONE);
                startTab.listViewParent.setVisibility(View.VISIBLE);
                endTab.listViewParent.setVisibility(View.GONE);
                middleTab.listViewParent.setVisibility(View.GONE);
                allButton.setSelected(false);
                startButton.setSelected(true);
                endButton.setSelected(false);
                middleButton.setSelected(false);
                allButton.setFocusable(true);
                startButton.setFocusable(false);
                endButton.setFocusable(true);
                middleButton.setFocusable(true);
                if (startTab.page == 1
                        && (startTab.state == STATE_INIT || startTab.state == STATE_NO_NETWORK)) {
                    if (NetworkUtil.isNetworkAvailable(CizuOnlineResultActivity.this)) {
                        startTab.requester.search(CizuOnlineResultActivity.this, inputWord,
                                startTab.type, startTab.page, PAGE_SIZE, searchMode,
                                startTab.callback);
                        startTab.state = STATE_LOADING;
                    } else {
                        startTab.state = STATE_NO_NETWORK;
                    }
                    refreshTabView(startTab);
                }
            } else if (v.equals(endButton)) {
                allTab.listViewParent.setVisibility(View.GONE);
                startTab.listViewParent.setVisibility(View.GONE);
                endTab.listViewParent.setVisibility(View.VISIBLE);
                middleTab.listViewParent.setVisibility(View.GONE);
                allButton.setSelected(false);
                startButton.setSelected(false);
                endButton.setSelected(true);
                middleButton.setSelected(false);
                allButton.setFocusable(true);
                startButton.setFocusable(true);
                endButton.setFocusable(false);
                middleButton.setFocusable(true);
                if (endTab.page == 1
                        && (endTab.state == STATE_INIT || endTab.state == STATE_NO_NETWORK)) {
                    if (NetworkUtil.isNetworkAvailable(CizuOnlineResultActivity.this)) {
                        endTab.requester.search(CizuOnlineResultActivity.this, inputWord,
                                endTab.type, endTab.page, PAGE_SIZE, searchMode, endTab.callback);
                        endTab.state = STATE_LOADING;
                    } else {
                        endTab.state = STATE_NO_NETWORK;
                    }
                    refreshTabView(endTab);
                }
            } else if (v.equals(middleButton)) {
                allTab.listViewParent.setVisibility(View.GONE);
                startTab.listViewParent.setVisibility(View.GONE);
                endTab.listViewParent.setVisibility(View.GONE);
                middleTab.listViewParent.setVisibility(View.VISIBLE);
                allButton.setSelected(false);
                startButton.setSelected(false);
                endButton.setSelected(false);
                middleButton.setSelected(true);
                allButton.setFocusable(true);
                startButton.setFocusable(true);
                endButton.setFocusable(true);
                middleButton.setFocusable(false);
                if (middleTab.page == 1
                        && (middleTab.state == STATE_INIT || middleTab.state == STATE_NO_NETWORK)) {
                    if (NetworkUtil.isNetworkAvailable(CizuOnlineResultActivity.this)) {
                        middleTab.requester.search(CizuOnlineResultActivity.this, inputWord,
                                middleTab.type, middleTab.page, PAGE_SIZE, searchMode,
                                middleTab.callback);
                        middleTab.state = STATE_LOADING;
                    } else {
                        middleTab.state = STATE_NO_NETWORK;
                    }
                    refreshTabView(middleTab);
                }
            }
        }
    }

    /**
     * Everything one tab needs: its views, adapter, loader, callback, the last response, the state
     * code and the paging data. items accumulates every entry received across pages and rows is
     * rebuilt from it after each success.
     */
    public class TabState {
        public int type;
        public PullRefreshListView listView;
        public View listViewParent;
        public View loadingLine;
        public View researchLine;
        public View networkLine;
        public View watermarkImage;
        public View watermarkText;
        public TextView countText;
        public ResultAdapter adapter;
        public CizuDataLoader.SearchResponse response;
        public CizuDataLoader.SearchCallback callback;
        public int state = STATE_INIT;
        /**
         * Next page to request, starting at 1 and advanced by the callback only after a successful
         * response.
         */
        public int page;
        public CizuDataLoader requester;
        public List<CizuEntry> items;
        public List<CizuRow> rows;

        public TabState(int type, CizuDataLoader.SearchCallback callback) {
            this.type = type;
            this.callback = callback;
            page = 1;
            requester = new CizuDataLoader();
            items = new ArrayList<CizuEntry>();
            rows = new ArrayList<CizuRow>();
        }
    }

    /**
     * One display row; buildRows always sets count from 1 to 4 and makes entries exactly count
     * long.
     */
    public static class CizuRow {
        public int count;
        public CizuEntry[] entries;
    }

    /**
     * One result word and its type; the callbacks set type 2 for words carrying the marker and 1
     * otherwise, and the one-argument constructor defaults to 1.
     */
    public static class CizuEntry {
        public int cizuType;
        public String text;

        public CizuEntry(String text, int cizuType) {
            this.text = text;
            this.cizuType = cizuType;
        }

        public CizuEntry(String text) {
            this.text = text;
            cizuType = 1;
        }
    }

    /**
     * Success needs both the transport code and the response's own statusCode to be 200. Words are
     * appended to allTab.items, all rows are rebuilt, the state is chosen by page and by whether
     * items now number response.total, then page advances. Example with total 130 and pages of 60:
     * page 1 gives 60 items and MORE, page 2 gives 120 and APPENDING, page 3 gives 130, APPEND_END
     * and the footer.
     */
    private class AllSearchCallback implements CizuDataLoader.SearchCallback {

        @Override
        public void onSearchResult(int statusCode, CizuDataLoader.SearchResponse response) {
            if (statusCode == 200 && response != null && response.statusCode == 200) {
                allTab.response = response;
                // a leading "@" marks an entry of type 2, the rest are type 1
                for (String text : response.words) {
                    if (text.startsWith("@")) {
                        CizuEntry cizu = new CizuEntry(text.substring(1), 2);
                        allTab.items.add(cizu);
                    } else {
                        CizuEntry cizu = new CizuEntry(text, 1);
                        allTab.items.add(cizu);
                    }
                }
                // Rebuilt from every item, not just the new page, so a previous last row padded
                // with fillers is regrouped with the newly arrived words.
                allTab.rows = buildRows(allTab.items);
                if (allTab.page == 1) {
                    // Equality with response.total is the only end test; a response bringing the
                    // item count exactly to total ends paging.
                    if (response.total == allTab.items.size()) {
                        allTab.state = STATE_END;
                        attachFooter(allTab);
                    } else {
                        allTab.state = STATE_MORE;
                    }
                    // Only for SOURCE_OTHER and only on the first page, the input word is written
                    // to history, if enabled, with a kind value chosen by whether the words
                    // contain it plainly, with the leading marker, or not at all. The lookup and
                    // write run on a new thread, away from the thread running this callback.
                    if (sourceType == SOURCE_OTHER) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (response.words.contains(inputWord)) {
                                    if (AppSettings.isHistoryEnabled(CizuOnlineResultActivity.this)) {
                                        HistoryProvider.add(CizuOnlineResultActivity.this,
                                                inputWord, 4);
                                    }
                                } else if (response.words.contains("@" + inputWord)) {
                                    if (AppSettings.isHistoryEnabled(CizuOnlineResultActivity.this)) {
                                        HistoryProvider.add(CizuOnlineResultActivity.this,
                                                inputWord, 3);
                                    }
                                } else {
                                    if (AppSettings.isHistoryEnabled(CizuOnlineResultActivity.this)) {
                                        HistoryProvider.add(CizuOnlineResultActivity.this,
                                                inputWord, 6);
                                    }
                                }
                            }
                        }).start();
                    }
                } else {
                    if (response.total == allTab.items.size()) {
                        allTab.state = STATE_APPEND_END;
                        attachFooter(allTab);
                    } else {
                        allTab.state = STATE_APPENDING;
                    }
                }
                // page moves on only here, after a success, so a failed page is requested again by
                // the next retry or load-more.
                allTab.page++;
            } else {
                // A failure with nothing shown yet falls back to the retry screen; with rows
                // already shown they are kept and load-more stays available.
                if (allTab.rows.size() == 0) {
                    allTab.state = STATE_EMPTY;
                } else {
                    allTab.state = STATE_LOAD_FAILED;
                }
            }
            refreshTabView(allTab);
        }

    }

    /**
     * Same parsing, row rebuild and failure handling as AllSearchCallback, without the history
     * write. The footer is attached whenever the tab becomes complete, before END or APPEND_END is
     * chosen by page.
     */
    private class StartSearchCallback implements CizuDataLoader.SearchCallback {

        @Override
        public void onSearchResult(int statusCode, CizuDataLoader.SearchResponse response) {
            if (statusCode == 200 && response != null && response.statusCode == 200) {
                startTab.response = response;
                for (String text : response.words) {
                    if (text.startsWith("@")) {
                        CizuEntry cizu = new CizuEntry(text.substring(1), 2);
                        startTab.items.add(cizu);
                    } else {
                        CizuEntry cizu = new CizuEntry(text, 1);
                        startTab.items.add(cizu);
                    }
                }
                startTab.rows = buildRows(startTab.items);
                if (response.total == startTab.items.size()) {
                    attachFooter(startTab);
                    if (startTab.page == 1) {
                        startTab.state = STATE_END;
                    } else {
                        startTab.state = STATE_APPEND_END;
                    }
                } else {
                    if (startTab.page == 1) {
                        startTab.state = STATE_MORE;
                    } else {
                        startTab.state = STATE_APPENDING;
                    }
                }
                // Advanced only on success, as in AllSearchCallback, so a failed page is retried
                // at the same number.
                startTab.page++;
            } else {
                if (startTab.rows.size() == 0) {
                    startTab.state = STATE_EMPTY;
                } else {
                    startTab.state = STATE_LOAD_FAILED;
                }
            }
            refreshTabView(startTab);
        }

    }

    /**
     * Same flow as StartSearchCallback, applied to endTab.
     */
    private class EndSearchCallback implements CizuDataLoader.SearchCallback {

        @Override
        public void onSearchResult(int statusCode, CizuDataLoader.SearchResponse response) {
            if (statusCode == 200 && response != null && response.statusCode == 200) {
                endTab.response = response;
                for (String text : response.words) {
                    if (text.startsWith("@")) {
                        CizuEntry cizu = new CizuEntry(text.substring(1), 2);
                        endTab.items.add(cizu);
                    } else {
                        CizuEntry cizu = new CizuEntry(text, 1);
                        endTab.items.add(cizu);
                    }
                }
                endTab.rows = buildRows(endTab.items);
                if (response.total == endTab.items.size()) {
                    attachFooter(endTab);
                    if (endTab.page == 1) {
                        endTab.state = STATE_END;
                    } else {
                        endTab.state = STATE_APPEND_END;
                    }
                } else {
                    if (endTab.page == 1) {
                        endTab.state = STATE_MORE;
                    } else {
                        endTab.state = STATE_APPENDING;
                    }
                }
                endTab.page++;
            } else {
                if (endTab.rows.size() == 0) {
                    endTab.state = STATE_EMPTY;
                } else {
                    endTab.state = STATE_LOAD_FAILED;
                }
            }
            refreshTabView(endTab);
        }

    }

    /**
     * Same flow as StartSearchCallback, applied to middleTab.
     */
    private class MiddleSearchCallback implements CizuDataLoader.SearchCallback {

        @Override
        public void onSearchResult(int statusCode, CizuDataLoader.SearchResponse response) {
            if (statusCode == 200 && response != null && response.statusCode == 200) {
                middleTab.response = response;
                for (String text : response.words) {
                    if (text.startsWith("@")) {
                        CizuEntry cizu = new CizuEntry(text.substring(1), 2);
                        middleTab.items.add(cizu);
                    } else {
                        CizuEntry cizu = new CizuEntry(text, 1);
                        middleTab.items.add(cizu);
                    }
                }
                middleTab.rows = buildRows(middleTab.items);
                if (response.total == middleTab.items.size()) {
                    attachFooter(middleTab);
                    if (middleTab.page == 1) {
                        middleTab.state = STATE_END;
                    } else {
                        middleTab.state = STATE_APPEND_END;
                    }
                } else {
                    if (middleTab.page == 1) {
                        middleTab.state = STATE_MORE;
                    } else {
                        middleTab.state = STATE_APPENDING;
                    }
                }
                middleTab.page++;
            } else {
                if (middleTab.rows.size() == 0) {
                    middleTab.state = STATE_EMPTY;
                } else {
                    middleTab.state = STATE_LOAD_FAILED;
                }
            }
            refreshTabView(middleTab);
        }

    }

    /**
     * Shows the tab's watermark only when the height of the list's parent exceeds the list's own
     * height by at least SCREEN_RATIO of the screen height; refreshTabView posts one after every
     * update that shows rows.
     */
    private class ScrollWatermarkTask implements Runnable {

        public TabState tab;

        public ScrollWatermarkTask(TabState tab) {
            this.tab = tab;
        }

        @Override
        public void run() {
            // Example: a 1920 px screen gives a threshold of 480 px; a 1500 px parent holding a
            // 1200 px list leaves 300 px, so the watermark is hidden, while a 600 px list leaves
            // 900 px and shows it.
            if (tab.listViewParent.getHeight() - tab.listView.getHeight() <
                    CommonUtils.getScreenHeight(CizuOnlineResultActivity.this) * SCREEN_RATIO) {
                tab.watermarkImage.setVisibility(View.GONE);
                tab.watermarkText.setVisibility(View.GONE);
            } else {
                tab.watermarkImage.setVisibility(View.VISIBLE);
                tab.watermarkText.setVisibility(View.VISIBLE);
            }
        }
    }
}
