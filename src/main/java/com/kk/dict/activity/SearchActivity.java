/*
 * Runs the dictionary's search screen, where the text box drives what is shown. An empty box shows
 * history: it is rebuilt at once from HistoryProvider, and HistoryLoadTask then adds pinyin and
 * character details in the background. Typing starts a SearchQueryTask chosen by the kind of text:
 * pinyin, one character, or other words from ChengyuPackage. Submitting the box or tapping a row
 * opens a result or detail activity and may record history. Every view change goes through
 * setState, guarded by showStateIfTextMatches. The activity's fields carry state across callbacks
 * and tasks: inputText, historyItems, resultItems, prefixCache and the isQuerying and
 * isCizuRequesting flags.
 */
package com.kk.dict.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.kk.dict.analytics.Analytics;
import com.kk.dict.chengyu.R;
import com.kk.dict.chengyu.provider.AppSettings;
import com.kk.dict.chengyu.provider.DataManager;
import com.kk.dict.chengyu.provider.HistoryProvider;
import com.kk.dict.chengyu.provider.HistoryRecord;
import com.kk.dict.data.CallbackHolder;
import com.kk.dict.data.ContentLoader;
import com.kk.dict.data.HanziRequester;
import com.kk.dict.data.hanzi.HanziRepository;
import com.kk.dict.data.hanzi.ResultRecords;
import com.kk.dict.data.cizu.CizuLocalStore;
import com.kk.dict.data.cizuonline.CikuFullPackage;
import com.kk.dict.data.chengyu.ChengyuPackage;
import com.kk.dict.data.chengyu.model.CizuDetailInfo;
import com.kk.dict.download.ResourceManager;
import com.kk.dict.util.CommonUtils;
import com.kk.dict.util.DebugUtil;
import com.kk.dict.util.NetworkUtil;
import com.kk.dict.util.PinyinUtils;
import com.kk.dict.view.ConfirmDialog;
import com.lorvalin.ads.AdConfig;
import com.lorvalin.ads.display.AdCallback;
import com.lorvalin.ads.display.NativeAdLoader;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

/**
 * The activity is its own listener for button clicks, list clicks and long clicks, the editor's
 * search action and text changes. It also takes the asynchronous results that ContentLoader and
 * HanziRequester deliver through CallbackHolder.ResultListener, so onResult tells them apart by
 * the task number given when each request was made.
 */
public class SearchActivity extends Activity implements TextWatcher, View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, TextView.OnEditorActionListener,
        CallbackHolder.ResultListener {
    /**
     * Limits text length in three places. search() refuses longer text with a toast, and
     * SearchQueryTask type 3 returns no rows for it. buildSuggestions also reuses this value as
     * the number of collected suggestions it examines before stopping.
     */
    private static final int MAX_INPUT_LENGTH = 19;
    /**
     * Caps the rows a type 3 word search returns, with exact matches counted. For example, if both
     * exact forms are found, addedCount starts at 2 and the loop adds at most 18 more.
     */
    private static final int MAX_RESULT_COUNT = 20;

    /**
     * Each state constant is one case in setState, which decides which prompt, list and buttons
     * are visible. Any value not listed there goes to DebugUtil.failIfDebuggable.
     */
    private static final int STATE_NO_HISTORY = 1;
    private static final int STATE_HISTORY = 2;
    private static final int STATE_INPUT_WITH_HISTORY = 3;
    private static final int STATE_INPUT_NO_RESULT = 4;
    private static final int STATE_PINYIN_NO_CONTENT = 5;
    private static final int STATE_HANZI_NO_CONTENT = 6;
    private static final int STATE_CIZU_DOWNLOAD_PROMPT = 7;
    private static final int STATE_CIZU_UPDATE_PROMPT = 8;
    private static final int STATE_CIZU_NO_CONTENT = 9;
    private static final int STATE_RESULT_LIST = 10;
    private static final int STATE_HANZI_INPUT_PROMPT = 11;
    private FrameLayout adsContainer;
    private ImageView topImage;

    private EditText searchInput;
    private Button clearButton;
    private ImageView backButton, searchButton;
    private TextView noHistoryPrompt, historyPrompt, deleteAllButton;
    private ListView historyList, resultList;
    private View searchContent;
    private FrameLayout topLayout;

    private SearchItemAdapter historyAdapter;
    private List<SearchItem> historyItems;
    private List<SearchItem> resultItems;
    private SearchItemAdapter resultAdapter;
    private InputMethodManager inputMethodManager;
    /**
     * inputText is the raw box text, leading and trailing spaces included. It is updated only in
     * afterTextChanged while no query is running. lastInputText is the trimmed text from before
     * the latest edit, so an edit that only adds or removes spaces starts no new search. For
     * example, going from "ab" to "ab " compares "ab" with "ab" and skips the search.
     */
    private String inputText, lastInputText;
    /**
     * Holds the words that share the first character of a type 3 query, so that longer queries
     * with the same start reuse them. It is created with an empty prefix, which forces a load on
     * the first word search.
     */
    private PrefixCache prefixCache;
    /**
     * isQuerying is set by search() while a submitted lookup is running, and afterTextChanged
     * ignores edits while it is set. Each synchronous branch of search() clears it; the character
     * lookup path leaves it set until onResult case 4. isCizuRequesting only blocks repeated
     * detail requests in openCizuDetail.
     */
    private boolean isQuerying,isCizuRequesting;
    /**
     * Registered in onCreate and unregistered in onDestroy. The null check there covers the case
     * where onCreate never reached registration.
     */
    private UnzipFinishedReceiver unzipReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search);
        inputText = "";
        lastInputText = "";
        backButton = (ImageView) findViewById(R.id.button_back);
        searchInput = (EditText) findViewById(R.id.edit_search_input);
        clearButton = (Button) findViewById(R.id.button_clear_input);
        searchButton = (ImageView) findViewById(R.id.button_do_search);
        noHistoryPrompt = (TextView) findViewById(R.id.text_without_history_prompt);
        historyPrompt = (TextView) findViewById(R.id.text_history_prompt);
        historyList = (ListView) findViewById(R.id.list_history);
        resultList = (ListView) findViewById(R.id.list_result);
        searchContent = findViewById(R.id.search_content_id);

        backButton.setOnClickListener(this);
        searchInput.setOnEditorActionListener(this);
        searchInput.addTextChangedListener(this);
        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        noHistoryPrompt.setOnClickListener(this);

        LayoutInflater li = LayoutInflater.from(this);
        // The delete-all text lives in a footer row, so it scrolls along at the end of the history
        // list. The footer is added before setAdapter because older platform versions accept
        // footers only before an adapter is set.
        View v = li.inflate(R.layout.delete_all_history_button, null);
        deleteAllButton = (TextView) v.findViewById(R.id.text_delete_all_hostory);
        deleteAllButton.setOnClickListener(this);
        deleteAllButton.setVisibility(View.GONE);
        historyList.addFooterView(v);

        // The activity owns historyItems and resultItems, while each adapter keeps its own copy.
        // After either list changes, setItems must be called before notifyDataSetChanged, or the
        // screen keeps showing the old rows.
        historyItems = new ArrayList<SearchItem>();
        historyAdapter = new SearchItemAdapter();
        historyList.setAdapter(historyAdapter);
        historyList.setOnItemClickListener(this);
        historyList.setOnItemLongClickListener(this);

        resultItems = new ArrayList<SearchItem>();
        resultAdapter = new SearchItemAdapter();
        resultList.setAdapter(resultAdapter);
        // Only the history list gets a long-click listener, so only history rows can be deleted by
        // a long press. onItemLongClick therefore always indexes historyItems.
        resultList.setOnItemClickListener(this);
        

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // for auto hidden softkeyboard.
        historyList.setOnTouchListener(new HideKeyboardTouchListener());
        resultList.setOnTouchListener(new HideKeyboardTouchListener());
        noHistoryPrompt.setOnTouchListener(new HideKeyboardTouchListener());
        historyPrompt.setOnTouchListener(new HideKeyboardTouchListener());
        searchContent.setOnTouchListener(new HideKeyboardTouchListener());
        
        topLayout = (FrameLayout) findViewById(R.id.top_layout);
        int screenHeight = CommonUtils.getScreenHeight(this);
        // The top area is half the screen height; for example, a 1920 px tall screen gives it 960
        // px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, screenHeight / 2);
        topLayout.setLayoutParams(params);
        
        adsContainer = (FrameLayout) findViewById(R.id.ads_container);
        topImage = (ImageView) findViewById(R.id.top_image);
        registerUnzipReceiver();
        prefixCache = new PrefixCache("", new ArrayList<String>(0));
        // The Handler is bound to the main looper, so loadAds runs on the UI thread 100 ms after
        // onCreate, once the first layout has been set up.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
               loadAds();
            }
        }, 100);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
        Analytics.onEvent(this, "search_resume");
        // Focuses the box on every resume. Only when the box is empty is history rebuilt:
        // loadHistory reads the records synchronously, then HistoryLoadTask adds details and picks
        // the history or no-history state. If the box has text, the current results are left as
        // they are.
        searchInput.requestFocus();
        if (TextUtils.isEmpty(searchInput.getText())) {
            loadHistory();
            refreshHistoryDetails();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity in a fixed order, and any other view that uses this
        // listener does nothing.
        if (v.equals(backButton)) {
            finish();
        } else if (v.equals(clearButton)) {
            // Clearing the box fires afterTextChanged with empty text, and that path reloads
            // history and resets the screen state.
            searchInput.setText("");
            clearButton.setVisibility(View.GONE);
        } else if (v.equals(searchButton)) {
            // Submitting text that is empty after trimming only shows a hint toast; otherwise the
            // trimmed text is searched with fromHistory false.
            if (TextUtils.isEmpty(inputText.trim())) {
                Toast.makeText(this, R.string.search_hint_text, Toast.LENGTH_SHORT).show();
            } else {
                search(inputText.trim(),false);
            }
        } else if (v.equals(noHistoryPrompt)) {
            // The prompt reacts only while setState has made it clickable, and a tap starts or
            // reports the package download.
            startCizuDownload();
        } else if (v.equals(deleteAllButton)) {
            // Clearing all history asks for confirmation first. On yes, every record is deleted,
            // the now-empty list is reloaded and pushed to the adapter, and STATE_NO_HISTORY is
            // set directly without checking the box text.
            final ConfirmDialog dialog = new ConfirmDialog(SearchActivity.this);
            dialog.setMessage(R.string.delete_search_history_all_click);
            dialog.setNegativeText(R.string.no);
            dialog.setPositiveText(R.string.yes);
            dialog.setNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HistoryProvider.deleteAll(SearchActivity.this);
                    loadHistory();
                    historyAdapter.setItems(historyItems);
                    historyAdapter.notifyDataSetChanged();
                    setState(STATE_NO_HISTORY);
                    dialog.dismiss();
                }
            });
            dialog.show();
            Analytics.onEvent(this, "search_clear_history_click");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SearchItem item;
        // A box with more than spaces means the result list is showing; otherwise the history
        // list is.
        if (inputText.trim().length() > 0) {
            // Non-blank box text means the tapped row belongs to the result list, so it indexes
            // resultItems. A position at or past the end, such as the delete-all footer row of the
            // history list, is ignored.
            if (resultItems.size() <= position) {
                return;
            } else {
                item = resultItems.get(position);
            }

        } else {
            if (historyItems.size() <= position) {
                return;
            } else {
                item = historyItems.get(position);
            }
        }
        // Rows with an empty word do nothing, and neither the keyboard nor the analytics events
        // are touched for them.
        if (!TextUtils.isEmpty(item.info.word)) {
            // Types 3 and 4 are cizu entries and type 2 a character: they open a detail page. Other
            // types run a search with the stored word instead of the box text.
            if (item.info.type == 3) {
                openCizuDetail(item);
            } else if (item.info.type == 4) {
                openCizuDetail(item);
            } else if (item.info.type == 2) {
                // Passes 0 when the row has no WordInfo yet, so openDetail fetches the record
                // itself, and 1 when HistoryLoadTask or fillDetails has already attached one. A
                // history row tapped before HistoryLoadTask finishes takes the 0 path.
                openDetail(item.extra == null ? 0 : 1, item);
            } else {
            	Log.d("xxxx", "dfdfd  "+ item.info.word);
               // With fromHistory true, the word stored in the row is sent to the result page
               // instead of the box text.
               search(item.info.word,true);
            }
            // The event is chosen from the raw text length, so a box that holds only spaces
            // reports a content click.
            if (inputText.length() > 0) {
                Analytics.onEvent(this, "search_content_click");
            } else {
                Analytics.onEvent(this, "search_history_click");
            }
            inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
    }

    private void openCizuResult(SearchItem item) {
        // Opens the local result page when CizuLocalStore has data and needs no upgrade; otherwise
        // it opens the online result page, passing "from" instead of "type".
        if (CizuLocalStore.getInstance().isAvailable() && !CizuLocalStore.getInstance().needsUpgrade()) { // data ok, not upgrade
            Intent intent = new Intent(this, CizuResultActivity.class);
            intent.putExtra("input", item.info.word);
            intent.putExtra("type", 3);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, CizuOnlineResultActivity.class);
            intent.putExtra("input", item.info.word);
            intent.putExtra("from", 3);
            startActivity(intent);
        }
    }
    
    /**
     * isCizuRequesting stops a second detail request while one is pending. It is cleared in
     * onResult case 3003, and the result comes back through this activity's
     * ResultListener.
     */
    private void openCizuDetail(SearchItem item) {
        // Detail data comes from the local package only when ChengyuPackage is ready; otherwise
        // the online detail page opens at once. On the online path, history is added here, while
        // on the local path onResult case 3003 adds it after the detail arrives.
        if (ChengyuPackage.getInstance().isAvailable() && !ChengyuPackage.getInstance().needsUpgrade()) { // data ok, not upgrade
            if(!isCizuRequesting){
                ContentLoader.getInstance(this).requestCizuDetail(3003, item.info.word, 486L, this);
                isCizuRequesting = true;
            }
        } else {
            Intent intent = new Intent(this, CizuOnlineDetailActivity.class);
            intent.putExtra("text", item.info.word);
            // The row type is mapped to the detail page's type: type 4 becomes 1, and any other
            // type, such as 3, becomes 2.
            intent.putExtra("cizu_type", item.info.type == 4 ? 1 : 2);
            // Asks the online page to offer adding a new word only when the row came from typed
            // input and history recording is on.
            if (inputText.length() > 0 && AppSettings.isHistoryEnabled(this)) { // input view activity
                intent.putExtra("is_add_newword", true);
            } else {
                intent.putExtra("is_add_newword", false);
            }
            startActivity(intent);
            if (AppSettings.isHistoryEnabled(this)) {
            	HistoryProvider.add(this, item.info.word, item.info.type);
            }
        }
    }
    
    
    /**
     * Typed pinyin lists its characters, or its syllables first when it holds several.
     */
    private void openPinyinResult(String pinyin) {
        Intent intent = new Intent(this, PinyinSearchResultActivity.class);
        // The page gets the text lowercased with all spaces removed, while history keeps the text
        // exactly as given, stored with type 1. For example, "Zhong Guo" is sent as "zhongguo" but
        // recorded as "Zhong Guo".
        intent.putExtra("search", pinyin.toLowerCase().replace(" ", ""));
        startActivity(intent);
        if (AppSettings.isHistoryEnabled(this)) {
            HistoryProvider.add(this, pinyin, 1);
        }
        Analytics.onEvent(this, "search_pinyin_lookup");
    }

    /**
     * Opens DetailActivity for a single character. With text in the box, id 0 fetches the record
     * from HanziRepository, and id 1 uses the WordInfo in item.extra. Both add the character to
     * HistoryProvider with type 2 and to DataManager's history with type 4. With an empty box,
     * only rows that carry WordInfo open anything, and DataManager history is not touched.
     */
    private void openDetail(int id, SearchItem item){
        if (inputText.length() > 0) { // input view activity

            if (id == 0) {
                // The repository is looked up by the numeric id that CommonUtils.toWordId derives
                // from the character, and the record's own id, character, pinyin and frequency are
                // forwarded.
                int wordId = CommonUtils.toWordId(item.info.word);
                ResultRecords.HanziRecord record = HanziRepository.getInstance().getRecordById(wordId, 51L);

                Intent intent = new Intent(this, DetailActivity.class);
                intent.putExtra("id", record.id);
                intent.putExtra("zi", record.zi);
                intent.putExtra("pinyin", record.pinyin);
                intent.putExtra("zipin", record.zipin);
                startActivity(intent);
                if (AppSettings.isHistoryEnabled(this)) {
                    HistoryProvider.add(this, record.zi, 2);
                    HistoryRecord.HistoryItem historyItem = new HistoryRecord.HistoryItem(record.zi, record.pinyin,
                            record.zipin, 4);
                    DataManager.getInstance(this).addHistory(this, historyItem);
                }
            } else {
                // A row whose extra is null opens nothing on this branch.
                WordInfo wordInfo = (WordInfo) item.extra;
                if (wordInfo != null) {
                    Intent intent = new Intent(this, DetailActivity.class);
                    intent.putExtra("id", CommonUtils.toWordId(item.info.word));
                    intent.putExtra("zi", item.info.word);
                    intent.putExtra("pinyin", wordInfo.pinyin);
                    intent.putExtra("zipin", wordInfo.zipin);
                    startActivity(intent);
                    if (AppSettings.isHistoryEnabled(this)) {
                        HistoryRecord.HistoryItem historyItem = new HistoryRecord.HistoryItem(item.info.word,
                                wordInfo.pinyin, wordInfo.zipin, 4);
                        DataManager.getInstance(this).addHistory(this, historyItem);
                        HistoryProvider.add(this, item.info.word, 2);
                    }
                }

            }
        } else {
            // A history row opens the page only once its WordInfo is present. Before
            // HistoryLoadTask fills it in, the tap has no effect here.
            int wordId = CommonUtils.toWordId(item.info.word);
            WordInfo wordInfo = (WordInfo) item.extra;

            if (wordInfo != null) {
                Intent intent = new Intent(this, DetailActivity.class);
                intent.putExtra("id", wordId);
                intent.putExtra("zi", item.info.word);
                intent.putExtra("pinyin", wordInfo.pinyin);
                intent.putExtra("zipin", wordInfo.zipin);
                startActivity(intent);
                if (AppSettings.isHistoryEnabled(this)) {
                    HistoryProvider.add(this, item.info.word, 2);
                }
            }
        }
    
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean result = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (TextUtils.isEmpty(inputText.trim())) {
                Toast.makeText(this, R.string.search_hint_text, Toast.LENGTH_SHORT).show();
                result = true;
            } else {
               result = search(inputText.trim(),false);
            }
        }
        return result;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Stores the trimmed text from before the edit, which afterTextChanged compares with the
        // new trimmed text.
        lastInputText = s.toString().trim();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {   
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Edits made while a submitted lookup is running are ignored entirely, so inputText keeps
        // its old value until another edit arrives after isQuerying is cleared.
        if (!isQuerying) {
            inputText = s.toString();
            if (inputText.length() > 0) {
                // Text made only of spaces clears the results. It shows the history prompt if any
                // history exists, or the no-result prompt otherwise.
                if (TextUtils.isEmpty(inputText.trim())) {
                    resultItems.clear();
                    resultAdapter.setItems(resultItems);
                    resultAdapter.notifyDataSetChanged();
                    if (historyItems.size() > 0) {
                        showStateIfTextMatches(STATE_INPUT_WITH_HISTORY, inputText);
                    } else {
                        showStateIfTextMatches(STATE_INPUT_NO_RESULT, inputText);
                    }
                } else {
                    // A search task starts only when the trimmed text changed and is not a
                    // full-character string. Full-character text starts no task here; submitting
                    // it later shows the character-input prompt in search().
                    if ((!lastInputText.equals(inputText.trim()))// input text has been changed.
                            && (!CommonUtils.isFullCharacterString(inputText.trim()))) {// input text is not full character string.
                        // Pinyin lists its syllables (type 1), one character its own row (type 2);
                        // other text is looked up in the chengyu package (type 3).
                        if (PinyinUtils.isPinyinString(inputText.trim())) {
                            startSearchTask(1, inputText);
                        } else if (inputText.trim().length() == 1) {
                            startSearchTask(2, inputText);
                        } else
                        if (ChengyuPackage.getInstance().isAvailable()) { // data ok
                            // The package is present but needs an upgrade, so results are cleared
                            // and the update prompt, which can be tapped to download, is shown.
                            if (ChengyuPackage.getInstance().needsUpgrade()) { // data on update
                                resultItems.clear();
                                resultAdapter.setItems(resultItems);
                                resultAdapter.notifyDataSetChanged();
                                showStateIfTextMatches(STATE_CIZU_UPDATE_PROMPT, inputText);
                            } else {
                                startSearchTask(3,inputText);
                            }
                        } else { // data error
                            resultItems.clear();
                            resultAdapter.setItems(resultItems);
                            resultAdapter.notifyDataSetChanged();
                            showStateIfTextMatches(STATE_CIZU_DOWNLOAD_PROMPT, inputText);
                        }
                    }
                }
            } else {
                // An emptied box drops the results and rebuilds history; HistoryLoadTask then sets
                // the history or no-history state.
                resultItems.clear();
                loadHistory();
                refreshHistoryDetails();
            }
        }
    }

    @Override
    public void onResult(int task, Object result) {
        switch (task) {
            case 4:
                ResultRecords.HanziRecord record = (ResultRecords.HanziRecord) result;
                // An id above zero means the character was found. Otherwise a no-result toast
                // appears, and isQuerying is cleared in both cases so typing is handled again.
                if (record.id > 0) {
                    if (AppSettings.isHistoryEnabled(this)) {
                        HistoryProvider.add(this, record.zi, 2);
                    }

                    Intent intent = new Intent(this, HanziSearchResultActivity.class);
                    intent.putExtra("id", record.id);
                    intent.putExtra("zi", record.zi);
                    intent.putExtra("pinyin", record.pinyin);
                    intent.putExtra("bushou", record.bushou);
                    intent.putExtra("zongbihua", record.zongbihua);
                    intent.putExtra("zipin", record.zipin);
                    intent.putExtra("chaizibishun",record.chaizibishun);
                    startActivity(intent);
                    inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                    Analytics.onEvent(this, "search_hanzi_lookup");
                } else {
                    Toast.makeText(this, R.string.search_without_result, Toast.LENGTH_SHORT).show();
                    Analytics.onEvent(this, "search_error_char_lookup");
                }
                isQuerying = false;                
                break;
            case 3002:
                CizuDetailInfo cizuDetailInfoLocal = (CizuDetailInfo) result;
                // Chooses the local or online detail page by whether CikuFullPackage is ready and
                // needs no upgrade, rather than by ChengyuPackage as case 3003 does.
                if (CikuFullPackage.getInstance().isAvailable() && !CikuFullPackage.getInstance().needsUpgrade()) { // data ok, not upgrade
                    Intent intent = new Intent(this, CizuDetailActivity.class);
                    intent.putExtra("text", cizuDetailInfoLocal.text);
                    intent.putExtra("tongyici", cizuDetailInfoLocal.tongyici);
                    intent.putExtra("fanyici", cizuDetailInfoLocal.fanyici);
                    intent.putExtra("pinyin", cizuDetailInfoLocal.pinyin);
                    intent.putExtra("cizu_type", 1);
                    if (inputText.length() > 0) { // input view activity
                        intent.putExtra("is_add_newword", true);
                    } else {
                        intent.putExtra("is_add_newword", false);
                    }
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, CizuOnlineDetailActivity.class);
                    intent.putExtra("text", cizuDetailInfoLocal.text);
                    intent.putExtra("cizu_type", 1);
                    if (inputText.length() > 0 && AppSettings.isHistoryEnabled(this)) { // input view activity
                        intent.putExtra("is_add_newword", true);
                    } else {
                        intent.putExtra("is_add_newword", false);
                    }
                    startActivity(intent);
                }
                if (AppSettings.isHistoryEnabled(this))
                    HistoryProvider.add(this, cizuDetailInfoLocal.text, 4);
                // Clearing the flag lets openCizuDetail send a new request.
                isCizuRequesting = false;
                break;
            case 3003:
            	CizuDetailInfo cizuDetailInfoOnline = (CizuDetailInfo) result;
                // Package readiness is checked again because it may have changed while the request
                // was running. The local page gets synonyms, antonyms and pinyin; the online page
                // gets only the text.
                if (ChengyuPackage.getInstance().isAvailable() && !ChengyuPackage.getInstance().needsUpgrade()) { // data ok, not upgrade
                    Intent intent = new Intent(this, CizuDetailActivity.class);
                    intent.putExtra("text", cizuDetailInfoOnline.text);
                    intent.putExtra("tongyici", cizuDetailInfoOnline.tongyici);
                    intent.putExtra("fanyici", cizuDetailInfoOnline.fanyici);
                    intent.putExtra("pinyin", cizuDetailInfoOnline.pinyin);
                    intent.putExtra("cizu_type", 2);
                    if (inputText.length() > 0) { // input view activity
                        intent.putExtra("is_add_newword", true);
                    } else {
                        intent.putExtra("is_add_newword", false);
                    }
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, CizuOnlineDetailActivity.class);
                    intent.putExtra("text", cizuDetailInfoOnline.text);
                    intent.putExtra("cizu_type", 2);
                    if (inputText.length() > 0 && AppSettings.isHistoryEnabled(this)) { // input view activity
                        intent.putExtra("is_add_newword", true);
                    } else {
                        intent.putExtra("is_add_newword", false);
                    }
                    startActivity(intent);
                }
                if (AppSettings.isHistoryEnabled(this))
                    HistoryProvider.add(this, cizuDetailInfoOnline.text, 3);
                isCizuRequesting = false;
            	break;
                default:
                    DebugUtil.failIfDebuggable(task);
                    break;
        }
    }

    /**
     * The full box text, spaces included, must equal the text the caller worked on. This keeps a
     * late task result from overwriting the screen for newer input: a search for "ab" that
     * finishes after the box reads "abc" changes nothing.
     */
    private void showStateIfTextMatches(int state, String text) {
        if (searchInput.getText().toString().equals(text)) {
            setState(state);
        }
    }

    /**
     * Every case sets the visibility of the clear button, prompt, history header, delete-all
     * footer and both lists, and whether the prompt can be clicked. Most hidden lists are also
     * detached with setAdapter(null), and a list is re-attached to its adapter when it is shown.
     */
    private void setState(int state) {
        switch (state) {
            case STATE_NO_HISTORY:
                clearButton.setVisibility(View.GONE);
                // The prompt is clickable only in the download and update prompt states, where a
                // tap runs startCizuDownload.
                noHistoryPrompt.setVisibility(View.VISIBLE);
                noHistoryPrompt.setText(R.string.without_search_history_prompt);
                noHistoryPrompt.setClickable(false);
                historyPrompt.setVisibility(View.GONE);
                deleteAllButton.setVisibility(View.GONE);
                historyList.setVisibility(View.GONE);
                // Because the delete-all footer belongs to the history list, detaching and hiding
                // the list also hides the footer row.
                historyList.setAdapter(null);
                resultList.setVisibility(View.GONE);
                resultList.setAdapter(null);
                break;
            case STATE_HISTORY:
                clearButton.setVisibility(View.GONE);
                noHistoryPrompt.setVisibility(View.GONE);
                noHistoryPrompt.setClickable(false);
                historyPrompt.setVisibility(View.VISIBLE);
                deleteAllButton.setVisibility(View.VISIBLE);
                historyList.setVisibility(View.VISIBLE);
                historyList.setAdapter(historyAdapter);
                resultList.setVisibility(View.GONE);
                resultList.setAdapter(null);
                break;
            case STATE_INPUT_WITH_HISTORY:
                clearButton.setVisibility(View.VISIBLE);
                noHistoryPrompt.setVisibility(View.GONE);
                noHistoryPrompt.setClickable(false);
                historyPrompt.setVisibility(View.VISIBLE);
                deleteAllButton.setVisibility(View.VISIBLE);
                historyList.setVisibility(View.VISIBLE);
                historyList.setAdapter(historyAdapter);
                resultList.setVisibility(View.GONE);
                resultList.setAdapter(null);
                break;
            // Unlike the other prompt states, this one hides the result list without detaching its
            // adapter.
            case STATE_INPUT_NO_RESULT:
                clearButton.setVisibility(View.VISIBLE);
                noHistoryPrompt.setText(R.string.without_search_history_prompt);
                noHistoryPrompt.setVisibility(View.VISIBLE);
                noHistoryPrompt.setClickable(false);
                historyPrompt.setVisibility(View.GONE);
                deleteAllButton.setVisibility(View.GONE);
                historyList.setVisibility(View.GONE);
                historyList.setAdapter(null);
                resultList.setVisibility(View.GONE);
                break;
            case STATE_PINYIN_NO_CONTENT:
                clearButton.setVisibility(View.VISIBLE);
                noHistoryPrompt.setText(R.string.without_search_input_pinyin_not_content_prompt);
                noHistoryPrompt.setVisibility(View.VISIBLE);
                noHistoryPrompt.setClickable(false);
                historyPrompt.setVisibility(View.GONE);
                deleteAllButton.setVisibility(View.GONE);
                historyList.setVisibility(View.GONE);
                historyList.setAdapter(null);
                resultList.setVisibility(View.GONE);
                resultList.setAdapter(null);
                break;
            case STATE_HANZI_NO_CONTENT:
                clearButton.setVisibility(View.VISIBLE);
                noHistoryPrompt.setText(R.string.without_search_input_hanzi_not_content_prompt);
                noHistoryPrompt.setVisibility(View.VISIBLE);
                noHistoryPrompt.setClickable(false);
                historyPrompt.setVisibility(View.GONE);
                deleteAllButton.setVisibility(View.GONE);
                historyList.setVisibility(View.GONE);
                historyList.setAdapter(null);
                resultList.setVisibility(View.GONE);
                resultList.setAdapter(null);
                break;
            // The download and update prompts are the only clickable ones, and a tap runs
            // startCizuDownload from onClick.
            case STATE_CIZU_DOWNLOAD_PROMPT:
                clearButton.setVisibility(View.VISIBLE);
                noHistoryPrompt.setText(R.string.without_search_input_cizu_database_download_prompt);
                noHistoryPrompt.setVisibility(View.VISIBLE);
                noHistoryPrompt.setClickable(true);
                historyPrompt.setVisibility(View.GONE);
                deleteAllButton.setVisibility(View.GONE);
                historyList.setVisibility(View.GONE);
                historyList.setAdapter(null);
                resultList.setVisibility(View.GONE);
                resultList.setAdapter(null);
                break;
            case STATE_CIZU_UPDATE_PROMPT:
                clearButton.setVisibility(View.VISIBLE);
                noHistoryPrompt.setText(R.string.without_search_input_cizu_database_update_prompt);
                noHistoryPrompt.setVisibility(View.VISIBLE);
                noHistoryPrompt.setClickable(true);
                historyPrompt.setVisibility(View.GONE);
                deleteAllButton.setVisibility(View.GONE);
                historyList.setVisibility(View.GONE);
                historyList.setAdapter(null);
                resultList.setVisibility(View.GONE);
                resultList.setAdapter(null);
                break;
            case STATE_CIZU_NO_CONTENT:
                clearButton.setVisibility(View.VISIBLE);
                noHistoryPrompt.setText(R.string.without_search_input_cizu_not_content_prompt);
                noHistoryPrompt.setVisibility(View.VISIBLE);
                noHistoryPrompt.setClickable(false);
                historyPrompt.setVisibility(View.GONE);
                deleteAllButton.setVisibility(View.GONE);
                historyList.setVisibility(View.GONE);
                historyList.setAdapter(null);
                resultList.setVisibility(View.GONE);
                resultList.setAdapter(null);
                break;
            case STATE_RESULT_LIST:
                clearButton.setVisibility(View.VISIBLE);
                noHistoryPrompt.setVisibility(View.GONE);
                noHistoryPrompt.setClickable(false);
                historyPrompt.setVisibility(View.GONE);
                deleteAllButton.setVisibility(View.GONE);
                historyList.setVisibility(View.GONE);
                historyList.setAdapter(null);
                resultList.setVisibility(View.VISIBLE);
                resultList.setAdapter(resultAdapter);
                break;
            case STATE_HANZI_INPUT_PROMPT:
                clearButton.setVisibility(View.VISIBLE);
                noHistoryPrompt.setText(R.string.search_hanzi_intput);
                noHistoryPrompt.setVisibility(View.VISIBLE);
                noHistoryPrompt.setClickable(false);
                historyPrompt.setVisibility(View.GONE);
                deleteAllButton.setVisibility(View.GONE);
                historyList.setVisibility(View.GONE);
                historyList.setAdapter(null);
                resultList.setVisibility(View.GONE);
                resultList.setAdapter(null);
                break;

            default:
                DebugUtil.failIfDebuggable(state);
                break;
        }
    }

    /**
     * Rebuilds historyItems synchronously from HistoryProvider with no details attached, and
     * leaves the adapter and screen state unchanged. refreshHistoryDetails is called after it to
     * add details and show the list.
     */
    private void loadHistory() {
        historyItems.clear();
        List<HistoryProvider.HistoryRecord> historyRecords = HistoryProvider.queryAll(this);
        for (HistoryProvider.HistoryRecord record : historyRecords) {
            SearchItem item = new SearchItem();
            item.info = record;
            item.extra = null;
            historyItems.add(item);
        }
       
    }

    /**
     * Returns no rows for non-pinyin text. Otherwise it lists the text itself, then its scheme
     * pinyins, then its fuzzy pinyins, all as type 1. The first occurrence of each word is kept,
     * and no more than MAX_INPUT_LENGTH collected entries are examined. For example, if the text
     * also appears among the scheme pinyins, that later copy is dropped.
     */
    private List<SearchItem> buildSuggestions(String inputText) {
        List<SearchItem> suggestions = new ArrayList<SearchItem>();

        if (!PinyinUtils.isPinyinString(inputText)) {
            return suggestions;
        }

        SearchItem item = new SearchItem();
        item.info = new HistoryProvider.HistoryRecord();
        item.info.word = inputText;
        item.info.type = 1;
        suggestions.add(item);

        List<String> schemePinyins = PinyinUtils.getSchemePinyins(inputText);
        if (schemePinyins.size() > 0) {
            for (String s : schemePinyins) {
                item = new SearchItem();
                item.info = new HistoryProvider.HistoryRecord();
                item.info.word = s;
                item.info.type = 1;
                suggestions.add(item);
            }
        }

        List<String> fuzzyPinyins = PinyinUtils.getFuzzyPinyins(inputText);
        if (fuzzyPinyins.size() > 0) {
            for (String s : fuzzyPinyins) {
                item = new SearchItem();
                item.info = new HistoryProvider.HistoryRecord();
                item.info.word = s;
                item.info.type = 1;
                suggestions.add(item);
            }
        }

        List<SearchItem> finalSuggestions = new ArrayList<SearchItem>();
        int count = suggestions.size();
        for (int i = 0; i < count; i++) {
            // Stops after the first 19 collected suggestions, whether each was kept or dropped as
            // a duplicate.
            if (i == MAX_INPUT_LENGTH) {
                break;
            }
            SearchItem s = suggestions.get(i);
            if (!containsWord(finalSuggestions, s.info.word)) {
                finalSuggestions.add(s);
            }
        }
        return finalSuggestions;
    }

    /**
     * Always returns true. When isQuerying is already set, the call only clears the flag.
     * Otherwise the text is checked in this order: a full-character string, text that is too long,
     * pinyin, a single character with component data, and finally any other text, which opens a
     * word result page.
     */
    private boolean search(String inputText, boolean fromHistory ) {
       boolean result = true;
        if (isQuerying) {
        	isQuerying = false;
        	Log.d("xxxx", "mIsButtonDataQuerying");
        	
        } else {
            isQuerying = true;

            // This branch compares the field this.inputText, not the argument, with the box, so
            // the prompt appears only when the box still holds that text.
            if (CommonUtils.isFullCharacterString(inputText)) {
                showStateIfTextMatches(STATE_HANZI_INPUT_PROMPT, this.inputText);
                isQuerying = false;
                Log.d("xxxx","isFullCharacterString");
            } else {
                // Length is measured on the trimmed argument; for example, 20 characters trigger
                // the toast and nothing is opened.
                if (inputText.length() > MAX_INPUT_LENGTH) {
                    Toast.makeText(SearchActivity.this, R.string.search_input_max_prompt_text,
                            Toast.LENGTH_SHORT).show();
                    isQuerying = false;
                    Log.d("xxxx","SEARCH_INPUT_MAX_ITEM_COUNT");
                } else if (PinyinUtils.isPinyinString(inputText)) {
                    inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                    openPinyinResult(inputText);
                    isQuerying = false;
                } else if (inputText.length() == 1 && !TextUtils.isEmpty(
                        HanziRepository.getInstance().getRecordByZi(inputText, 4147L).chaizibishun)) {
                    // A character made of components looks up the characters made of them
                    // (result 4, which releases isQuerying); other text looks up words.
                    HanziRequester.getInstance(this).lookupHanzi(4, CommonUtils.toWordId(inputText), 4147L, this);
                } else {
                    // Uses the offline result page only when ChengyuPackage data is ready and not
                    // updating; otherwise the online page is used.
                    if (ChengyuPackage.getInstance().isAvailable() && !ChengyuPackage.getInstance().needsUpgrade()) { // data ok, not upgrade
                        inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                        Intent intent = new Intent(this, CizuResultActivity.class);
                        // A typed search sends the trimmed box text, while a history tap sends the
                        // stored word, even if the box holds something else.
                        if(!fromHistory) {
                            intent.putExtra("input", this.inputText.trim());
                        }else{
                            intent.putExtra("input",inputText);
                        }
                        intent.putExtra("type", 3);
                        startActivity(intent);
                        Log.d("xxxx", "CizuResultActivity");
                    }else {
                        inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                        Intent intent = new Intent(this, CizuOnlineResultActivity.class);
                        if(!fromHistory) {
                            intent.putExtra("input",this.inputText.trim());
                        }else{
                            intent.putExtra("input",inputText);
                        }
                        intent.putExtra("from", 3);
                        startActivity(intent);
                        Log.d("xxxx", "CizuOnlineResultActivity");
                    } 
                    isQuerying = false;
                }
            }
        }
        return result;
    }

    
    /**
     * If a download is already running, it shows the progress and a toast. On mobile data it asks
     * before downloading. On another connection it starts the download if CommonUtils.canDownload
     * allows it. Without a network it only shows a toast.
     */
    private void startCizuDownload() {
        if (ResourceManager.isDownloading(10)) {// already downloading
            ResourceManager.showDownloadProgress(10);
            Toast.makeText(this, R.string.package_downloading_search_page, Toast.LENGTH_SHORT).show();
        } else {
            if (NetworkUtil.isMobileData(this)) {
                showDownloadConfirm(R.string.mobiledata_download_ciku_package);
            } else if (NetworkUtil.isNetworkAvailable(this)) {
                if (!ResourceManager.isDownloading(10)) {
                    if (CommonUtils.canDownload(this, 10)) {
                        ResourceManager.startDownload(SearchActivity.this, 10, false);
                        Toast.makeText(SearchActivity.this, R.string.package_download_start,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
            	Toast.makeText(SearchActivity.this, R.string.without_network_to_download, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows a yes/no dialog with the given message. Yes starts the download when
     * CommonUtils.canDownload allows it; both buttons dismiss the dialog.
     */
    private void showDownloadConfirm(int resid) {
        final ConfirmDialog dialog = new ConfirmDialog(SearchActivity.this);
        dialog.setMessage(resid);
        dialog.setNegativeText(R.string.no);
        dialog.setPositiveText(R.string.yes);
        dialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.canDownload(SearchActivity.this, 10)) {
                    ResourceManager.startDownload(SearchActivity.this, 10, false);
                    Toast.makeText(SearchActivity.this, R.string.package_download_start, Toast.LENGTH_SHORT)
                            .show();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * A linear scan with exact string equality. Called once per suggestion, it makes deduplication
     * quadratic, which stays small because buildSuggestions caps the scan.
     */
    private boolean containsWord(List<SearchItem> suggestions, String word) {
        boolean result = false;
        for (SearchItem s : suggestions) {
            if (s.info.word.equals(word)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * From API 11 on, plain execute() runs tasks one at a time on a shared serial executor, so the
     * thread pool is chosen to let history loading run alongside other tasks.
     */
    private void refreshHistoryDetails() {
        HistoryLoadTask task = new HistoryLoadTask();
        if (Build.VERSION.SDK_INT > 10) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

    /**
     * Each edit may start a new task on the thread pool, so tasks can finish in any order.
     * showSearchResults drops a result whose queryText no longer equals the box.
     */
    private void startSearchTask(int type,String text) {
        SearchQueryTask task = new SearchQueryTask(type,text);
        if (Build.VERSION.SDK_INT > 10) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        boolean result = false;
        if (position < 0 || position >= historyItems.size()) {
            return result;
        }
        final SearchItem item = historyItems.get(position);
        result = true;
        final ConfirmDialog dialog = new ConfirmDialog(SearchActivity.this);
        dialog.setMessage(R.string.delete_search_history_item_longclick);
        dialog.setNegativeText(R.string.no);
        dialog.setPositiveText(R.string.yes);
        dialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryProvider.delete(SearchActivity.this, item.info.word);
                historyItems.remove(item);
                historyAdapter.setItems(historyItems);
                historyAdapter.notifyDataSetChanged();
                if (historyItems.size() <= 0) {
                    setState(SearchActivity.STATE_NO_HISTORY);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
        return result;
    }

    /**
     * Called from SearchQueryTask's background thread to compare the box with the query. An
     * IndexOutOfBoundsException while reading the text is reported to Analytics and counts as a
     * mismatch.
     */
    private boolean isCurrentText(String text) {
        boolean result = false;
        Editable e = searchInput.getText();
        try {
            if (e.toString().equals(text)) {
                result = true;
            }
        } catch (IndexOutOfBoundsException ex) {
            // Element 0 of a fresh Throwable's stack is this method's own frame, so the report
            // names this file and line.
            StackTraceElement[] stes = new Throwable().getStackTrace();
            Analytics.reportError(stes[0].getFileName() + ":" + stes[0].getLineNumber(),
                    "Children thread query value is :" + text);
        }
        return result;
    }

    /**
     * Listens for the unzip-finished broadcast so that a word search waiting for package data can
     * run again once the data is ready.
     */
    private void registerUnzipReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.kk.dict.chengyu.action.broadcast_unzip_finished");
        unzipReceiver = new UnzipFinishedReceiver();
        registerReceiver(unzipReceiver, intentFilter);
    }
    
    @Override
    protected void onDestroy() {
        if(unzipReceiver != null){
            unregisterReceiver(unzipReceiver);
        }
        super.onDestroy();
    }

    private class UnzipFinishedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.kk.dict.chengyu.action.broadcast_unzip_finished")) {
                // The defaults, 0 and false, make a broadcast without these extras do nothing.
                int type = intent.getIntExtra("param_unzip_type", 0);
                boolean success = intent.getBooleanExtra("param_unzip_result", false);
                // Only a successful type 10 (chengyu package) unzip matters. It re-runs the current query when the
                // trimmed text is longer than one character and not a full-character string.
                if (type == 10 && success) {
                    // Repeats the word branch of afterTextChanged, with the package state
                    // rechecked now that the unzip has finished.
                    if (inputText.trim().length() > 1 && !CommonUtils.isFullCharacterString(inputText.trim())) {
                        if (ChengyuPackage.getInstance().isAvailable()) { // data ok
                            if (ChengyuPackage.getInstance().needsUpgrade()) { // data on update
                                resultItems.clear();
                                resultAdapter.setItems(resultItems);
                                resultAdapter.notifyDataSetChanged();
                                showStateIfTextMatches(STATE_CIZU_UPDATE_PROMPT, inputText);
                            } else {
                                startSearchTask(3,inputText);
                            }
                        } else { // data error
                            resultItems.clear();
                            resultAdapter.setItems(resultItems);
                            resultAdapter.notifyDataSetChanged();
                            showStateIfTextMatches(STATE_CIZU_DOWNLOAD_PROMPT, inputText);
                        }
                    }
                }
            }
        }
    }

    /**
     * info holds the word and its type. extra holds an Integer character count for pinyin syllable
     * rows, a WordInfo for character rows, and null before details are added.
     */
    private class SearchItem {
        public HistoryProvider.HistoryRecord info;
        public Object extra;
    }

    /**
     * prefix is the single first character of a type 3 query, and words are the package entries
     * returned for it. Entries that begin with "@" mark type 3 words.
     */
    private class PrefixCache {
        public String prefix;
        public List<String> words;

        public PrefixCache(String prefix, List<String> words) {
            this.prefix = prefix;
            this.words = words;
        }
    }

    /**
     * The per-character details the adapter shows on type 2 rows: formatted pinyin, bushou, stroke
     * count, and the frequency passed on to DetailActivity.
     */
    private class WordInfo {
        public String pinyin;
        public String bushou;
        public int zongbihua;
        public int zipin;
    }

    /**
     * queryText is the raw box text when the task was created, and searchType picks the lookup: 1
     * pinyin, 2 single character, 3 words. The list is built in doInBackground and shown in
     * onPostExecute on the main thread.
     */
    private class SearchQueryTask extends AsyncTask<Object, Object, List<SearchItem>> {
        private String queryText;
        private int searchType;

        public SearchQueryTask(int type, String text) {
            searchType = type;
            queryText = text;
        }

        @Override
        protected List<SearchItem> doInBackground(Object... args) {
           return doSearch(args);
        }
        
        protected List<SearchItem> doSearch(Object... args) {
            List<SearchItem> suggestions = new ArrayList<SearchActivity.SearchItem>(resultItems.size());
            switch (searchType) {
            case 3:
                // Returns no rows when the trimmed text is empty or longer than MAX_INPUT_LENGTH.
                if ((queryText.trim().length() < 1) || (queryText.trim().length() > MAX_INPUT_LENGTH)) {
                    return suggestions;
                }
                // Stops early when the box no longer holds the raw queryText, saving a package
                // lookup for stale input.
                if (!isCurrentText(queryText)) {// input text has been changed.
                    suggestions.clear();
                    return suggestions;
                }
                // The cache is reloaded when it is empty or when the query no longer starts with
                // the cached first character. For example, after "ab", the query "abc" reuses it,
                // while "xb" reloads words for "x".
                if (TextUtils.isEmpty(prefixCache.prefix)
                        || (!queryText.trim().startsWith(prefixCache.prefix))) { // current prefix not match input prefix
                    String prefix = queryText.trim().substring(0, 1);
                    List<String> words = ChengyuPackage.getInstance().getWordsByPrefix(prefix);
                    prefixCache = new PrefixCache(prefix, words);
                }
                
                // Exact matches go first: the plain entry (type 4), then the "@"-marked entry
                // (type 3). The loop below skips both exact forms so they are not listed twice.
                // addedCount counts every item added, exact matches included.
                int addedCount = 0;
                if(prefixCache.words.contains(queryText.trim())){
                    SearchItem item = new SearchItem();
                    item.info = new HistoryProvider.HistoryRecord();
                    item.info.word = queryText.trim();
                    item.info.type = 4;
                    suggestions.add(item);
                    addedCount++;
                }
                
                if (prefixCache.words.contains("@"+queryText.trim())) {
                    SearchItem item = new SearchItem();
                    item.info = new HistoryProvider.HistoryRecord();
                    item.info.word = queryText.trim();
                    item.info.type = 3;
                    suggestions.add(item);
                    addedCount++;
                }
                // Any cached word containing the trimmed query is added. An entry starting with
                // "@" becomes a type 3 row without the "@"; other entries become type 4 rows. For
                // example, the query "bc" with the entry "@abcd" yields the row "abcd" of type 3.
                for (String word : prefixCache.words) {
                    if (word.contains(queryText.trim())) {
                        SearchItem item = new SearchItem();
                        item.info = new HistoryProvider.HistoryRecord();
                        if (word.startsWith("@")) {
                            if(word.equals("@" + queryText.trim())) 
                                continue;
                            item.info.word = word.substring(1);
                            item.info.type = 3;
                        } else {
                            if(word.equals(queryText.trim()))
                                continue;
                            item.info.word = word;
                            item.info.type = 4;
                        }
                        addedCount++;
                        suggestions.add(item);
                        // The check follows each add, so the list never holds more than
                        // MAX_RESULT_COUNT rows.
                        if (addedCount >= MAX_RESULT_COUNT) {
                            break;
                        }
                    }
                }
                break;
            case 1:
                // Pinyin suggestions get their syllable character counts from fillDetails.
                suggestions = fillDetails(buildSuggestions(queryText.trim()));
                break;
            case 2:
                // A character row is added only when the repository record has an id above zero,
                // so unknown characters give an empty list and the character no-content state.
                if (HanziRepository.getInstance().getRecordByZi(queryText.trim(), 51L).id > 0) {
                    SearchItem item = new SearchItem();
                    item.info = new HistoryProvider.HistoryRecord();
                    item.info.word = queryText.trim();
                    item.info.type = 2;
                    suggestions.add(item);
                }
                suggestions = fillDetails(suggestions);
                break;
            default:
                // No searchType other than 1, 2 and 3 is started in this activity; such a task
                // would return an empty list.
                suggestions = fillDetails(suggestions);
                break;
            }

            return suggestions;
        }

        @Override
        protected void onPostExecute(List<SearchItem> result) {
            super.onPostExecute(result);
            showSearchResults(result);
        }
        
        protected void showSearchResults(List<SearchItem> result) {
            // Results apply only while the box still holds exactly queryText. resultItems is
            // replaced by the returned list before it is copied into the adapter.
            if (searchInput.getText().toString().equals(queryText)) {
                resultItems = result;
                if (resultItems.size() > 0) {
                    showStateIfTextMatches(STATE_RESULT_LIST, queryText);
                    resultAdapter.setItems(resultItems);
                    resultAdapter.notifyDataSetChanged();
                } else { // search complete, no result found.
                    switch (searchType) {
                        case 1:
                            showStateIfTextMatches(STATE_PINYIN_NO_CONTENT, queryText);
                            break;
                        case 2:
                            showStateIfTextMatches(STATE_HANZI_NO_CONTENT, queryText);
                            break;
                        // Case 3 falls through to case 4, so an empty word search shows the cizu
                        // no-content state.
                        case 3:

                        case 4:
                            showStateIfTextMatches(STATE_CIZU_NO_CONTENT, queryText);
                            break;
                        default:
                            DebugUtil.failIfDebuggable(searchType);
                            break;
                    }
                }
            }
            
        }

        /**
         * Type 1 rows get an Integer count, but only when the word is a single syllable. Type 2
         * rows get a WordInfo. Any other type goes to DebugUtil.failIfDebuggable, and the type 3
         * search never calls this method.
         */
        private List<SearchItem> fillDetails(List<SearchItem> suggestions) {
            for (SearchItem item : suggestions) {
                switch (item.info.type) {
                    case 1:
                        if (PinyinUtils.isSyllable(item.info.word)) {
                            item.extra = HanziRepository.getInstance().getPinyinInfo(item.info.word).count;
                        }
                        break;
                    case 2:
                        item.extra = queryWordInfo(item.info.word);
                        break;
                    default:
                        DebugUtil.failIfDebuggable(item.info.type);
                        break;
                }
            }
            return suggestions;
        }

        /**
         * Fetches the character's record and formats its pinyin with CommonUtils.formatPinyin
         * before storing it.
         */
        private WordInfo queryWordInfo(String word) {
            WordInfo wordInfo = new WordInfo();
            ResultRecords.HanziRecord record = HanziRepository.getInstance().getRecordByZi(word, 5168L);
            wordInfo.pinyin = CommonUtils.formatPinyin(record.pinyin);
            wordInfo.bushou = record.bushou;
            wordInfo.zongbihua = record.zongbihua;
            wordInfo.zipin = record.zipin;
            return wordInfo;
        }

    }

    /**
     * Copies the current history rows and adds character and pinyin details off the main thread.
     * It then replaces historyItems and sets the history state on the main thread, but only while
     * the box is empty.
     */
    private class HistoryLoadTask extends AsyncTask<Object, Object, List<SearchItem>> {
        @Override
        protected List<SearchItem> doInBackground(Object... args) {
            return loadHistoryRecords(args);
        }

        @Override
        protected void onPostExecute(List<SearchItem> result) {
            showHistory(result);
        }

        protected List<SearchItem> loadHistoryRecords(Object[] args) {
            // If historyItems changes during the copy, the iteration throws
            // ConcurrentModificationException, and an empty list is returned, which shows the
            // no-history state.
            List<SearchItem> history = new ArrayList<SearchItem>(historyItems.size());
            try {
                for (SearchItem item : historyItems){
                    SearchItem copy = new SearchItem();
                    // Each copy shares its HistoryRecord with the original but gets its own extra,
                    // so details are never written into the rows the adapter currently shows.
                    copy.info = item.info;
                    history.add(copy);
                }                
            } catch (ConcurrentModificationException e) { // history changed while copying
                history.clear();
                return history;
            }
            
           
            // All type 2 words are looked up in one batched repository call instead of one call
            // per row.
            List<String> querys = new ArrayList<String>();
            for (SearchItem item : history) {
                if (item.info.type == 2) {
                    querys.add(item.info.word);
                }
            }
            List<ResultRecords.HanziRecord> hanziRecords = HanziRepository.getInstance().getRecordsByZi(querys, 5168L);
            for (SearchItem item : history) {
                if (item.info.type == 2) {
                    // Each type 2 row is matched against the returned records by character. A row
                    // with no matching record keeps a null extra and is shown without details.
                    for (ResultRecords.HanziRecord h : hanziRecords) {
                        if (item.info.word.equals(h.zi)) {
                            WordInfo wordInfo = new WordInfo();
                            wordInfo.pinyin = CommonUtils.formatPinyin(h.pinyin);
                            wordInfo.bushou = h.bushou;
                            wordInfo.zongbihua = h.zongbihua;
                            wordInfo.zipin = h.zipin;
                            item.extra = wordInfo;
                        }
                    }
                } else {
                    // Every other type, word rows included, gets the pinyin count lookup on its
                    // word. The adapter reads that count only for type 1 syllable rows.
                    item.extra = HanziRepository.getInstance().getPinyinInfo(item.info.word).count;
                }
            }
            
            return history;
        }

        /**
         * The task's list replaces historyItems. The state is set only when the box is empty,
         * while the adapter is refilled whenever the list is non-empty.
         */
        protected void showHistory(List<SearchItem> result) {
            super.onPostExecute(result);
            historyItems = result;
            if (historyItems.size() > 0) {
                showStateIfTextMatches(STATE_HISTORY, "");
                historyAdapter.setItems(historyItems);
                historyAdapter.notifyDataSetChanged();
            } else {
                showStateIfTextMatches(STATE_NO_HISTORY, "");
            }
            
        }
    }

    private class SearchItemAdapter extends BaseAdapter {
        private List<SearchItem> items;
        private TextView wordView;
        private TextView contentView;
        private TextView detailView;
        private TextView cizuView;

        public SearchItemAdapter() {
            items = new ArrayList<SearchItem>();
        }

        /**
         * References are copied into the adapter's own list, so when the caller later clears its
         * list, the rows stay on screen until the next setItems.
         */
        public void setItems(List<SearchItem> items) {
            this.items.clear();
            for (SearchItem i : items) {
                this.items.add(i);
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids; the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep the previous row's content. That is why each type below sets the
            // text and visibility of all four text views.
            if (convertView == null) { // first create, or view recycled.
                LayoutInflater layoutInflater = getLayoutInflater();
                convertView = layoutInflater.inflate(R.layout.history_item, null);
            }

            // These fields are rewritten on every call and only ever refer to the row most
            // recently bound.
            wordView = (TextView) convertView.findViewById(R.id.text_search);
            contentView = (TextView) convertView.findViewById(R.id.text_content);
            detailView = (TextView) convertView.findViewById(R.id.text_detail);
            cizuView = (TextView) convertView.findViewById(R.id.text_cizu);
            SearchItem item = items.get(position);

            wordView.setText(item.info.word);

            Resources res = getResources();
            switch (item.info.type) {
                case 1:
                    wordView.setText(item.info.word);
                    wordView.setVisibility(View.VISIBLE);
                    cizuView.setVisibility(View.GONE);
                    cizuView.setText("");

                    // Only syllable rows with a count show the pinyin label and the count,
                    // formatted through search_hanzi_count. Other pinyin rows show the word alone.
                    if (item.extra != null && PinyinUtils.isSyllable(item.info.word)) {
                        contentView.setText(R.string.search_pinyin_item);
                        int count = (Integer) item.extra;
                        String countString = String.format(res.getString(R.string.search_hanzi_count), count);
                        detailView.setText(countString);
                        contentView.setVisibility(View.VISIBLE);
                        detailView.setVisibility(View.VISIBLE);
                    } else {
                        contentView.setVisibility(View.GONE);
                        contentView.setText("");
                        detailView.setVisibility(View.GONE);
                        detailView.setText("");
                    }
                    break;
                case 2:
                    wordView.setText(item.info.word);
                    wordView.setVisibility(View.VISIBLE);
                    cizuView.setVisibility(View.GONE);
                    cizuView.setText("");
                    if (item.extra == null) {
                        contentView.setVisibility(View.GONE);
                        contentView.setText("");
                    } else {
                        // The template receives pinyin, bushou and stroke count in that order. An
                        // empty pinyin or bushou is replaced with the without_content string.
                        String contentTemp = res.getString(R.string.search_hanzi_item);
                        WordInfo wordInfo = (WordInfo) item.extra;
                        String pinyin = wordInfo.pinyin;
                        if (TextUtils.isEmpty(pinyin)) {
                            pinyin = getResources().getString(R.string.without_content);
                        }
                        String bushou = wordInfo.bushou;
                        if (TextUtils.isEmpty(bushou)) {
                            bushou = getResources().getString(R.string.without_content);
                        }
                        String content = String.format(contentTemp, pinyin, bushou, wordInfo.zongbihua);
                        contentView.setText(content);
                        contentView.setVisibility(View.VISIBLE);
                    }
                    detailView.setVisibility(View.GONE);
                    detailView.setText("");

                    break;
                case 3:
                    cizuView.setVisibility(View.VISIBLE);
                    cizuView.setText(item.info.word);

                    wordView.setText("");
                    wordView.setVisibility(View.GONE);
                    contentView.setText("");
                    contentView.setVisibility(View.GONE);
                    detailView.setText(R.string.detail_chengyu);
                    detailView.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    cizuView.setVisibility(View.VISIBLE);
                    cizuView.setText(item.info.word);

                    wordView.setText("");
                    wordView.setVisibility(View.GONE);
                    contentView.setText("");
                    contentView.setVisibility(View.GONE);
                    detailView.setText(R.string.detail_ciyu);
                    detailView.setVisibility(View.VISIBLE);
                    break;
                // Types 5 and 6 are only displayed here; this activity never creates them. Type 5
                // gets the online word label, and type 6 gets no label.
                case 5:
                    cizuView.setVisibility(View.VISIBLE);
                    cizuView.setText(item.info.word);

                    wordView.setText("");
                    wordView.setVisibility(View.GONE);
                    contentView.setText("");
                    contentView.setVisibility(View.GONE);
                    detailView.setText(R.string.detail_ciyu_online);
                    detailView.setVisibility(View.VISIBLE);
                    break;
                 case 6:
                    cizuView.setVisibility(View.VISIBLE);
                    cizuView.setText(item.info.word);

                    wordView.setText("");
                    wordView.setVisibility(View.GONE);
                    contentView.setText("");
                    contentView.setVisibility(View.GONE);
                    detailView.setText("");
                    detailView.setVisibility(View.GONE);
                    break;
                    
                default:
                    DebugUtil.failIfDebuggable(item.info.type);
                    break;
            }

            return convertView;
        }
    }

    /**
     * HIDE_IMPLICIT_ONLY hides the keyboard only if it was not opened explicitly. Returning false
     * leaves the touch for the view's own scrolling and clicks.
     */
    private class HideKeyboardTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
            return false;
        }
        
    }

    /**
     * Shows both the ad container and the top image first. The callbacks then hide the image when
     * an ad shows, and hide the container and restore the image when an ad fails or is dismissed.
     * Links an ad asks to open go through CommonUtils.openUrl.
     */
    private void loadAds() {
        adsContainer.setVisibility(View.VISIBLE);
        topImage.setVisibility(View.VISIBLE);
        AdConfig config = new AdConfig();
        config.account = new AdConfig.AdAccount();
        config.account.channel = Analytics.getChannel(this);
        config.account.slotId = "YOUR_AD_APP_NAME";
        config.account.appKey = "YOUR_AD_APP_KEY";
        config.account.deviceId = CommonUtils.getDeviceId(this);
        config.tencentConfig = new AdConfig.AdSpaceConfig();
        config.tencentConfig.appId = "YOUR_AD_APP_ID";
        config.tencentConfig.posId = "YOUR_AD_PLACEMENT_ID";
        config.toutiaoConfig = new AdConfig.AdBannerConfig();
        config.toutiaoConfig.codeId = "YOUR_BANNER_SPACE_ID";
        config.baiduConfig = new AdConfig.AdBannerInfo();
        config.baiduConfig.adPlaceId = "YOUR_BANNER_INFO_SPACE_ID";

        new NativeAdLoader(this, adsContainer, true, config,
                new AdCallback() {

                    @Override
                    public void onAdShow() {
                        adsContainer.setVisibility(View.VISIBLE);
                        topImage.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdFailed(int code) {
                        adsContainer.setVisibility(View.GONE);
                        topImage.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onOpenUrl(String url) {
                        CommonUtils.openUrl(SearchActivity.this, url);
                    }

                    @Override
                    public void onFallback(int status, String adType) {
                        if ("baidu".equalsIgnoreCase(adType)) {
                            if (status == 1) {

                            }
                        }
                    } 

                    @Override
                    public void onAdTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onAdDismiss() {
                        adsContainer.setVisibility(View.GONE);
                        topImage.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdClick() {
                        
                    }
        });
    }    
}
