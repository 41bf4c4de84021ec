/*
 * Runs an offline word search: onCreate reads the input, sets up the list with a download and
 * search footer and starts WordSearchTask, which filters the package words and writes history off
 * the main thread, then hands rows to RowAdapter. All word buttons share one click handler that
 * asks ContentLoader for the word's detail; isRequesting keeps a single request in flight, and
 * onResult picks the detail page from the reply's status. The footer's download receiver is
 * registered in onCreate and released in onDestroy.
 */
package com.kk.dict.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.kk.dict.analytics.Analytics;
import com.kk.dict.chengyu.R;
import com.kk.dict.chengyu.provider.AppSettings;
import com.kk.dict.chengyu.provider.HistoryProvider;
import com.kk.dict.data.CallbackHolder;
import com.kk.dict.data.ContentLoader;
import com.kk.dict.data.chengyu.ChengyuPackage;
import com.kk.dict.data.chengyu.model.CizuDetailInfo;
import com.kk.dict.data.cizu.CizuLocalStore;
import com.kk.dict.util.CommonUtils;
import com.kk.dict.view.FooterViewOfCizu;

import java.util.ArrayList;
import java.util.List;

/**
 * Offline twin of CizuOnlineResultActivity: the words holding "input" from the local word packages
 * (chengyu, type 10, and ciku, type 3), as rows of word buttons. "type" 1 lists ciyu, 2 chengyu, 3 both.
 * A word opens CizuDetailActivity, or CizuOnlineDetailActivity when no package holds its detail.
 */
public class CizuResultActivity extends Activity implements View.OnClickListener,
        CallbackHolder.ResultListener {
    public static final String INPUT_EXTRA = "input";
    public static final String TYPE_EXTRA = "type";
    private static final int REQUEST_DETAIL = 3003;

    private String inputWord;
    private int type;
    private Button backButton;
    private TextView countText;
    private ListView listView;
    private FooterViewOfCizu footerView;
    private List<CizuOnlineResultActivity.CizuRow> rows = new ArrayList<CizuOnlineResultActivity.CizuRow>();
    private RowAdapter adapter;
    /**
     * Set when a detail request starts and cleared in onResult, so taps in between are ignored.
     */
    private boolean isRequesting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cizu_result);
        inputWord = getIntent().getStringExtra(INPUT_EXTRA);
        // A missing type falls back to 3, which keeps both ciyu and chengyu and is the only type
        // that writes history.
        type = getIntent().getIntExtra(TYPE_EXTRA, 3);
        if (TextUtils.isEmpty(inputWord)) {
            // Finishing here leaves footerView null, which is why onDestroy checks it before
            // unregistering.
            finish();
            return;
        }
        backButton = (Button) findViewById(R.id.button_title);
        backButton.setOnClickListener(this);
        TextView titleText = (TextView) findViewById(R.id.cizu_result_title_text_id);
        titleText.setText(type == 1 ? R.string.lookup_with_ciyu : type == 2 ? R.string.lookup_with_chengyu
                : R.string.lookup_with_cizu);
        ((TextView) findViewById(R.id.cizu_result_search_text_id)).setText(inputWord);
        countText = (TextView) findViewById(R.id.cizu_result_count_text_id);
        listView = (ListView) findViewById(R.id.cizu_result_listview_id);

        footerView = new FooterViewOfCizu(this);
        footerView.refreshState(true, false);
        // This registration is paired with the unregister in onDestroy.
        footerView.registerDownloadReceiver();
        footerView.setFooterButtonClickListener(new FooterViewOfCizu.OnFooterButtonClickListener() {
            @Override
            public void onSearchClick() {
                // The footer's search action opens a web search with the input appended as the
                // word parameter.
                CommonUtils.openUrl(CizuResultActivity.this, "http://m.baidu.com/s?word=" + inputWord);
            }
        });
        listView.addFooterView(footerView);
        adapter = new RowAdapter();
        listView.setAdapter(adapter);
        // Until the task finishes, rows is the empty list it was initialised with, so the adapter
        // shows only the footer.
        new WordSearchTask().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
        Analytics.onEvent(this, "cizu_result_resume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }

    @Override
    protected void onDestroy() {
        if (footerView != null) {
            footerView.unregisterDownloadReceiver();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(backButton)) {
            finish();
        } else if (v.getTag() instanceof String && !isRequesting) {
            isRequesting = true;
            // The reply comes back to onResult through this listener.
            ContentLoader.getInstance(this).requestCizuDetail(REQUEST_DETAIL, (String) v.getTag(), 486L, this);
        }
    }

    @Override
    public void onResult(int code, Object result) {
        isRequesting = false;
        CizuDetailInfo info = (CizuDetailInfo) result;
        Intent intent;
        // A nonzero status sends the word to CizuDetailActivity with the detail fields from the
        // reply; otherwise CizuOnlineDetailActivity gets a type worked out from the words now
        // listed.
        if (info.status != 0) {
            intent = new Intent(this, CizuDetailActivity.class);
            intent.putExtra(CizuDetailActivity.EXTRA_TONGYICI, info.tongyici);
            intent.putExtra(CizuDetailActivity.EXTRA_FANYICI, info.fanyici);
            intent.putExtra(CizuDetailActivity.EXTRA_PINYIN, info.pinyin);
            intent.putExtra(CizuDetailActivity.EXTRA_ZHUJIE, info.zhujie);
            intent.putExtra(CizuDetailActivity.EXTRA_CIZU_TYPE, info.type);
        } else {
            intent = new Intent(this, CizuOnlineDetailActivity.class);
            intent.putExtra(CizuOnlineDetailActivity.EXTRA_CIZU_TYPE, isChengyu(info.text) ? 2 : 1);
        }
        // The text extra is added for both targets under CizuDetailActivity's key.
        intent.putExtra(CizuDetailActivity.EXTRA_TEXT, info.text);
        startActivity(intent);
    }

    /**
     * Answers from the rows on screen, so a word counts as chengyu only if it is listed as an
     * entry of type 2.
     */
    private boolean isChengyu(String word) {
        for (CizuOnlineResultActivity.CizuRow row : rows) {
            for (CizuOnlineResultActivity.CizuEntry entry : row.entries) {
                if (entry.cizuType == 2 && entry.text.equals(word)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The words holding the input, a chengyu marked with a leading '@', chengyu package first.
     */
    private List<String> findWords() {
        List<String> found = new ArrayList<String>();
        // The chengyu package's words come first, followed by the local ciku list for the input,
        // split on '#'.
        List<String> all = ChengyuPackage.getInstance().getWordsByPrefix("");
        for (String w : CizuLocalStore.getInstance().getWordList(inputWord).split("#")) {
            all.add(w);
        }
        for (String w : all) {
            boolean chengyu = w.startsWith("@");
            // The '@' mark is stripped for the contains test but kept in the stored word, so the
            // same text can appear once as ciyu and once as chengyu. Example: with input 一心 and
            // type 2, "@一心一意" passes, while a plain "一心" from ciku is dropped because it lacks the
            // mark; type 1 keeps only unmarked words.
            if ((chengyu ? w.substring(1) : w).contains(inputWord) && !found.contains(w)
                    && (type == 3 || (type == 2) == chengyu)) {
                found.add(w);
            }
        }
        return found;
    }

    /**
     * Packs the words into rows of buttons as the online page does; a chengyu is an entry of type 2.
     */
    private List<CizuOnlineResultActivity.CizuRow> buildRows(List<String> words) {
        List<CizuOnlineResultActivity.CizuEntry> entries = new ArrayList<CizuOnlineResultActivity.CizuEntry>();
        for (String w : words) {
            // The mark is removed from the shown text; chengyu get type 2, the rest type 1.
            entries.add(w.startsWith("@") ? new CizuOnlineResultActivity.CizuEntry(w.substring(1), 2)
                    : new CizuOnlineResultActivity.CizuEntry(w, 1));
        }
        return CizuOnlineResultActivity.buildRows(entries);
    }

    /**
     * Writes the search box history once, as the online page does: 4 a ciyu, 3 a chengyu, 6 not found.
     */
    private void addHistory(List<String> words) {
        if (type == 3 && AppSettings.isHistoryEnabled(this)) {
            // The match is exact on the whole input, so a search that only finds longer words
            // containing it records 6.
            HistoryProvider.add(this, inputWord, words.contains(inputWord) ? 4
                    : words.contains("@" + inputWord) ? 3 : 6);
        }
    }

    private class WordSearchTask extends AsyncTask<Object, Object, List<String>> {
        @Override
        protected List<String> doInBackground(Object... args) {
            // This runs on a worker thread, so the history write also happens off the main thread.
            List<String> words = findWords();
            addHistory(words);
            return words;
        }

        @Override
        protected void onPostExecute(List<String> words) {
            // rows is swapped on the main thread just before notifying, so the adapter never reads
            // a half-built list.
            rows = buildRows(words);
            countText.setText(String.format(getResources().getString(R.string.ciyu_online_result_count_text),
                    words.size()));
            adapter.notifyDataSetChanged();
        }
    }

    private class RowAdapter extends BaseAdapter {
        private final int[] buttonIds = {R.id.ciyu_online_result_item_button_1, R.id.ciyu_online_result_item_button_2,
                R.id.ciyu_online_result_item_button_3, R.id.ciyu_online_result_item_button_4};

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.ciyu_online_result_listview_item, null);
            }
            CizuOnlineResultActivity.CizuRow row = rows.get(position);
            for (int i = 0; i < buttonIds.length; i++) {
                Button button = (Button) convertView.findViewById(buttonIds[i]);
                // The first row.count buttons are filled and the rest are set to GONE, so a
                // recycled view has every button's visibility reset for its new row.
                if (i < row.count) {
                    // An empty entry pads the last row and keeps its place, as on the online page.
                    String word = row.entries[i].text;
                    button.setText(word);
                    // A null tag keeps the padding button out of onClick's word branch.
                    button.setTag(TextUtils.isEmpty(word) ? null : word);
                    button.setOnClickListener(CizuResultActivity.this);
                    button.setVisibility(TextUtils.isEmpty(word) ? View.INVISIBLE : View.VISIBLE);
                } else {
                    button.setVisibility(View.GONE);
                }
            }
            return convertView;
        }
    }
}
