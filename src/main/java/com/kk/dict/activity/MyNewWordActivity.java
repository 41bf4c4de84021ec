/*
 * Shows the saved word list, reloaded through DataManager each time the screen resumes, with a
 * count header above the rows and a footer view below them. The results of the load and of the
 * deletes come back through onResult, keyed by request id: 17 for the list, 18 for delete-all and
 * 19 for a single word. That callback replaces or edits the shared words list that the adapter
 * draws from. The show-delete checkbox switches every row between browse mode and delete mode. In
 * browse mode a tap opens the word and a long press asks to delete it; in delete mode each row has
 * a delete button and a delete-all button appears. A tap on a phrase row can start a cizu query
 * through ContentLoader, and its answer arrives in CizuResultListener, with requesting and the
 * pending fields carrying state from the tap to the answer.
 */
package com.kk.dict.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.kk.dict.chengyu.R;
import com.kk.dict.data.CallbackHolder.ResultListener;
import com.kk.dict.chengyu.provider.DataManager;
import com.kk.dict.chengyu.provider.model.WordEntry;
import com.kk.dict.data.ContentLoader;
import com.kk.dict.engine.QueryEngine;
import com.kk.dict.data.chengyu.ChengyuPackage;
import com.kk.dict.data.chengyu.model.CizuDetailInfo;
import com.kk.dict.analytics.Analytics;
import com.kk.dict.util.CommonUtils;
import com.kk.dict.util.DebugUtil;
import com.kk.dict.view.ConfirmDialog;

import java.util.LinkedList;
import java.util.List;

/**
 * Acts as its own click listener for the back and delete-all buttons, and as the ResultListener
 * for every DataManager request it makes. The ids passed in those requests (17, 18, 19) must
 * therefore match the cases in onResult.
 */
public class MyNewWordActivity extends Activity implements
        OnClickListener, ResultListener {
    private Button backButton;

    private Button deleteAllButton;
    private CheckBox showDeleteCheckBox;
    private TextView countText;
    private WordAdapter adapter;
    private ListView wordListView;
    /**
     * Null until the first id 17 result arrives, yet refreshDeleteState, updateCountText and the
     * delete cases all read it, so they depend on the load having finished. The adapter holds this
     * same list object, so removals made here show in the rows after notifyDataSetChanged.
     */
    private List<WordEntry> words;
    /**
     * Set when a cizu query starts and cleared in CizuResultListener. While it is true, further
     * taps on phrase rows are ignored, so at most one query runs at a time.
     */
    private boolean requesting;
    /**
     * Word of the row whose cizu query is in flight, recorded so the status 0 branch of
     * CizuResultListener can open that word online.
     */
    private String pendingWord;
    /**
     * Either 1 or 2, set together with pendingWord from the tapped row's type.
     */
    private int pendingType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_new_word);
        backButton = (Button) findViewById(R.id.button_title);
        showDeleteCheckBox = (CheckBox) findViewById(R.id.checkbox_show_delete);
        wordListView = (ListView) findViewById(R.id.my_new_word_listview_id);
        deleteAllButton = (Button) findViewById(R.id.my_new_word_delete_all_btn_id);
        backButton.setOnClickListener(this);
        showDeleteCheckBox.setOnCheckedChangeListener(new CheckChangeListener());
        deleteAllButton.setOnClickListener(this);

        // Header and footer are added before setAdapter, which ListView requires on older Android
        // versions. The header holds the count text that updateCountText fills.
        View headerView = LinearLayout.inflate(this, R.layout.new_word_header_view,
                null);
        countText = (TextView) headerView.findViewById(R.id.new_word_count_text);
        wordListView.addHeaderView(headerView);
        View footerView = getLayoutInflater().inflate(R.layout.watermark, null);
        wordListView.addFooterView(footerView);

        // The adapter starts with its own empty list, so the ListView can draw before the first
        // load result arrives.
        adapter = new WordAdapter();
        wordListView.setAdapter(adapter);
        // Starts empty rather than null, until a phrase row tap records its word.
        pendingWord = "";
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads on every resume, so changes made in screens opened from here show up on return.
        // The result comes back to onResult with id 17.
        DataManager.getInstance(this).loadMyNewWords(17,
                MyNewWordActivity.this, MyNewWordActivity.this);
        Analytics.onResume(this);
        Analytics.onEvent(this, "my_new_word_resume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }

    /**
     * Resets delete mode after a load. The delete-all button is hidden; the checkbox is hidden
     * when the list is empty and unchecked otherwise. Unchecking fires CheckChangeListener, which
     * also redraws the rows in browse mode. Nothing in this class makes the checkbox visible
     * again.
     */
    private void refreshDeleteState() {
        deleteAllButton.setVisibility(View.GONE);
        if (words.size() == 0) {
            showDeleteCheckBox.setVisibility(View.INVISIBLE);
        } else {
            showDeleteCheckBox.setChecked(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched against the stored buttons, and any other view does nothing.
        if (v.equals(backButton)) {
            finish();
        } else if (v.equals(deleteAllButton)) {
            final ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setMessage(R.string.delete_all_my_new_word);
            dialog.setNegativeText(R.string.no);
            dialog.setPositiveText(R.string.yes);
            dialog.setNegativeListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }

            });
            dialog.setPositiveListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The delete-all request is sent only after the user confirms, and its outcome
                    // returns to onResult with id 18.
                    DataManager.getInstance(MyNewWordActivity.this).deleteAllMyNewWords(18,
                            MyNewWordActivity.this, MyNewWordActivity.this);
                    dialog.dismiss();
                }

            });
            dialog.show();
        }

    }

    @Override
    public void onResult(int resultId, Object outObject) {
        // Each case matches the request id given to DataManager, and an unexpected id is passed to
        // DebugUtil.
        switch (resultId) {
            // word list loaded
            case 17:
                // The same list instance goes to the adapter, so later edits to words are seen by
                // it.
                words = (List<WordEntry>) outObject;
                adapter.setItems(words);
                adapter.notifyDataSetChanged();
                updateCountText();
                refreshDeleteState();
                break;
            // all words deleted
            case 18:
                boolean deleted = (Boolean) outObject;
                // When the delete fails, the list and the screen stay as they are. On success, the
                // screen closes because nothing is left to show.
                if (deleted) {
                    words.clear();
                    Toast.makeText(this,
                            R.string.my_new_word_deleteall_toast_text,
                            Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;

            // a single word deleted
            case 19:
                WordEntry word = (WordEntry) outObject;
                if (word != null) {
                    // List.remove(Object) matches by equals, so the returned entry must equal the
                    // one held in the list. A null result skips the whole update.
                    words.remove(word);
                    // Removing the last word closes the screen with the same toast as delete-all,
                    // and the adapter is still notified afterwards.
                    if (words.size() == 0) {
                        Toast.makeText(
                                MyNewWordActivity.this,
                                R.string.my_new_word_deleteall_toast_text,
                                Toast.LENGTH_SHORT).show();
                        MyNewWordActivity.this.finish();
                    }

                    adapter.notifyDataSetChanged();
                    updateCountText();
                }
                break;
            default:
                DebugUtil.failIfDebuggable(resultId);
                break;
        }

    }

    /**
     * Fills the header's format string with the list size; with three words left, the placeholder
     * becomes 3.
     */
    private void updateCountText() {
        String countString = String.format(getResources().getString(
                R.string.my_new_word_count_text), words.size());
        countText.setText(countString);
    }

    /**
     * Toggles the delete-all button and redraws, and the redraw is what switches the rows, since
     * getView reads the checkbox state for each row it binds.
     */
    private class CheckChangeListener implements
            CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                deleteAllButton.setVisibility(View.VISIBLE);
            } else {
                deleteAllButton.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Asks for confirmation and reads the row's WordEntry from its tag only once the user
     * confirms. The delete answers to onResult with id 19. Returning true consumes the long press,
     * so no tap follows it.
     */
    private class DeleteLongClickListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(final View view) {
            final ConfirmDialog dialog = new ConfirmDialog(MyNewWordActivity.this);
            dialog.setMessage(R.string.delete_my_new_word_item_longclick);
            dialog.setNegativeText(R.string.no);
            dialog.setPositiveText(R.string.yes);
            dialog.setNegativeListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setPositiveListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // getView tags a row with its entry only in browse mode, the only mode in
                    // which this listener is attached.
                    final WordEntry entry = (WordEntry) view.getTag();
                    DataManager.getInstance(MyNewWordActivity.this).deleteMyNewWord(
                            19,
                            MyNewWordActivity.this, entry, MyNewWordActivity.this);
                    dialog.dismiss();
                }

            });
            dialog.show();
            return true;
        }
    }
    
    /**
     * 词语搜索结果回调实现类
     */
    private class CizuResultListener implements QueryEngine.QueryListener {

        @Override
        public void onQueryResult(int id, Object result) {
            switch (id) {
                case 3007 : {
                    CizuDetailInfo cizuDetailInfo = (CizuDetailInfo)result;
                    // Status 0 opens the online page for pendingWord with the cizu_type of its row
                    // (1, or 2 for types 2 and 3). It then clears both pending fields and returns
                    // before the package check.
                    if (cizuDetailInfo.status == 0) {
                        Intent intent = new Intent(MyNewWordActivity.this, CizuOnlineDetailActivity.class);
                        intent.putExtra("text", pendingWord);
                        intent.putExtra("cizu_type", pendingType);
                        intent.putExtra("is_add_newword", false);
                        startActivity(intent);
                        pendingWord = "";
                        requesting = false;
                        return;
                    }
                    // The package is checked again because it can go while the query runs. Without
                    // it the online page still opens, using the type from the result.
                    if (!ChengyuPackage.getInstance().isAvailable() || ChengyuPackage.getInstance().needsUpgrade()) {
                        Intent intent = new Intent(MyNewWordActivity.this, CizuOnlineDetailActivity.class);
                        intent.putExtra("text", cizuDetailInfo.text);
                        intent.putExtra("cizu_type", cizuDetailInfo.type);
                        intent.putExtra("is_add_newword", false);
                        startActivity(intent);
                    } else {
                        // With the package usable, the local detail screen opens with the text,
                        // synonyms, antonyms, pinyin and type taken from the result.
                        Intent intent = new Intent(MyNewWordActivity.this, CizuDetailActivity.class);
                        intent.putExtra("text", cizuDetailInfo.text);
                        intent.putExtra("tongyici", cizuDetailInfo.tongyici);
                        intent.putExtra("fanyici", cizuDetailInfo.fanyici);
                        intent.putExtra("pinyin", cizuDetailInfo.pinyin);
                        intent.putExtra("cizu_type", cizuDetailInfo.type);
                        intent.putExtra("is_add_newword", false);
                        startActivity(intent);
                    }
                    // Cleared whatever the package check gives, so the next row click can query again.
                    requesting = false;
                }
                    break;
                default :
                    DebugUtil.failIfDebuggable(id);
                    break;
            }
        }

    }
    
    /**
     * Routes a row by entry type. Type 4 opens DetailActivity. Types 1 and 2/3 query cizu details
     * when the chengyu package is installed and current. Otherwise they open the online page with
     * cizu_type 1 or 2. Other types do nothing.
     */
    private class ItemClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // The entry comes from the row tag set by getView in browse mode.
            WordEntry entry = (WordEntry) v.getTag();
            if (entry.type == 4) {
                Intent intent = new Intent(MyNewWordActivity.this, DetailActivity.class);
                // DetailActivity receives an id derived from the word by CommonUtils.toWordId,
                // along with the word, its pinyin and zipin.
                int id = CommonUtils.toWordId(entry.word);
                intent.putExtra("id", id);
                intent.putExtra("zi", entry.word);
                intent.putExtra("pinyin", entry.pinyin);
                intent.putExtra("zipin", entry.zipin);
                startActivity(intent);
            } else if (entry.type == 1) {
                if (ChengyuPackage.getInstance().isAvailable() && !ChengyuPackage.getInstance().needsUpgrade()) {
                    if (!requesting) {
                        // The answer comes to a new CizuResultListener under id 3007. The pending
                        // fields remember this row, so a status 0 result can still open its online
                        // page.
                        ContentLoader.getInstance(MyNewWordActivity.this).queryCizu(3007, entry.word, 487L,
                                new CizuResultListener());
                        pendingWord = entry.word;
                        pendingType = 1;
                        requesting = true;
                    }
                } else {
                    Intent intent = new Intent(MyNewWordActivity.this, CizuOnlineDetailActivity.class);
                    intent.putExtra("text", entry.word);
                    intent.putExtra("cizu_type", 1);
                    intent.putExtra("is_add_newword", false);
                    startActivity(intent);
                }
            } else if (entry.type == 2 ||
                    entry.type == 3) {
                if (ChengyuPackage.getInstance().isAvailable() && !ChengyuPackage.getInstance().needsUpgrade()) {
                    if (!requesting) {
                        ContentLoader.getInstance(MyNewWordActivity.this).queryCizu(3007, entry.word, 487L,
                                new CizuResultListener());
                        pendingWord = entry.word;
                        // Types 2 and 3 both map to cizu_type 2 here and in the online branch
                        // below.
                        pendingType = 2;
                        requesting = true;
                    }
                } else {
                    Intent intent = new Intent(MyNewWordActivity.this, CizuOnlineDetailActivity.class);
                    intent.putExtra("text", entry.word);
                    intent.putExtra("cizu_type", 2);
                    intent.putExtra("is_add_newword", false);
                    startActivity(intent);
                }
            }
        }

    }

    /**
     * Used by the per-row delete button in delete mode. Unlike the long press, it deletes without
     * a dialog, and the result arrives in onResult with id 19.
     */
    private class DeleteClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            WordEntry entry = (WordEntry) view.getTag();
            DataManager.getInstance(MyNewWordActivity.this).deleteMyNewWord(
                    19, MyNewWordActivity.this,
                    entry, MyNewWordActivity.this);
        }
    }


    /**
     * Positions here count from the first word, because ListView offsets its header itself.
     */
    private class WordAdapter extends BaseAdapter {

        private List<WordEntry> items;

        public WordAdapter() {
            this.items = new LinkedList<WordEntry>();
        }

        /**
         * Keeps the given list by reference, so words and the adapter share one list.
         */
        public void setItems(List<WordEntry> items) {
            this.items = items;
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
            // The position serves as the id, so a row's id changes when earlier words are deleted.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            // Rows are recycled, so both branches below set visibility, tag and listeners on every
            // bind. Skipping any of them would carry the previous row's state into this one.
            if (convertView == null) {
                view = LinearLayout.inflate(MyNewWordActivity.this,
                        R.layout.new_word_item, null);
            } else {
                view = convertView;
            }

            TextView wordText = (TextView) view
                    .findViewById(R.id.vocabulary_item_word_text_id);
            TextView pinyinText = (TextView) view
                    .findViewById(R.id.vocabulary_item_pinyin_text_id);
            TextView dateText = (TextView) view
                    .findViewById(R.id.vocabulary_item_date_text_id);

            TextView deleteButton = (TextView) view
                    .findViewById(R.id.vocabulary_item_detele_btn_id);
            TextView goNextButton = (TextView) view
                    .findViewById(R.id.vocabulary_item_gonext_btn_id);
            WordEntry entry = items.get(position);

            // In delete mode the row itself takes no taps or long presses; only the delete button,
            // tagged with the entry, acts. The delete-all button is shown again on each bind.
            if (showDeleteCheckBox.isChecked()) {
                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.setTag(entry);
                deleteButton.setOnClickListener(new DeleteClickListener());
                goNextButton.setVisibility(View.GONE);
                view.setTag(null);
                view.setClickable(false);
                view.setOnClickListener(null);
                view.setLongClickable(false);
                view.setOnLongClickListener(null);
                deleteAllButton.setVisibility(View.VISIBLE);
                view.setBackgroundResource(android.R.color.transparent);
            } else {
                // In browse mode the delete button is cleared, and the row carries the entry, the
                // tap listener and the long-press listener.
                deleteButton.setVisibility(View.GONE);
                deleteButton.setTag(null);
                deleteButton.setOnClickListener(null);
                goNextButton.setVisibility(View.VISIBLE);
                view.setTag(entry);
                view.setClickable(true);
                view.setOnClickListener(new ItemClickListener());
                deleteAllButton.setVisibility(View.GONE);
                view.setBackgroundResource(R.drawable.button_default_selector);
                view.setOnLongClickListener(new DeleteLongClickListener());
                view.setLongClickable(true);
            }

            wordText.setText(entry.word);
            dateText.setText(CommonUtils.formatDate(entry.date,
                    MyNewWordActivity.this));
            // Only type 4 entries show pinyin. An empty pinyin is replaced inside the entry by the
            // without_content string, so the replacement stays in the list and is what
            // DetailActivity later receives.
            if (entry.type != 4) {
                pinyinText.setVisibility(View.GONE);
            } else {
                String pinyinFormat = MyNewWordActivity.this.getResources()
                        .getString(R.string.vocabulary_item_pinyin);
                if (TextUtils.isEmpty(entry.pinyin)) {
                    entry.pinyin = MyNewWordActivity.this.getResources().getString(
                            R.string.without_content);
                }
                pinyinText.setText(String.format(pinyinFormat,
                        CommonUtils.formatPinyin(entry.pinyin)));
                pinyinText.setVisibility(View.VISIBLE);
            }

            return view;
        }

    }
}
