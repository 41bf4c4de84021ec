/*
 * Shows the list of saved words kept as history items, reloaded through DataManager on every
 * resume, with a count header above and a footer view below. The load, delete-all and
 * single-delete requests report back to onResult under ids 14, 15 and 16, which update the words
 * list that the adapter shares. The show-delete checkbox decides how getView binds each row. In
 * browse mode a tap opens the word and a long press asks to delete it; in delete mode each row
 * shows a delete button and the delete-all button appears. A tap on a phrase row may start a cizu
 * query whose answer CizuResultListener turns into a detail screen, with requesting blocking
 * further queries in between.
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
import com.kk.dict.chengyu.provider.HistoryRecord.HistoryItem;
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
 * Serves as the click listener for the back and delete-all buttons and as the ResultListener for
 * each DataManager request. The ids it sends (14, 15, 16) are the ones onResult switches on.
 */
public class NewWordActivity extends Activity implements
        OnClickListener, ResultListener {
    private Button backButton;

    private Button deleteAllButton;
    private CheckBox showDeleteCheckBox;
    private TextView countText;
    private WordAdapter adapter;
    private ListView wordListView;
    /**
     * Null until the id 14 result arrives; the count, the delete-state reset and both delete cases
     * read it. The adapter is handed this same list, so removals here appear after the next
     * notifyDataSetChanged.
     */
    private List<HistoryItem> words;
    /**
     * True from the start of a cizu query until CizuResultListener handles its answer. Phrase row
     * taps in that time are ignored.
     */
    private boolean requesting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_word);
        backButton = (Button) findViewById(R.id.button_title);
        showDeleteCheckBox = (CheckBox) findViewById(R.id.checkbox_show_delete);
        wordListView = (ListView) findViewById(R.id.vocabulary_history_listview_id);
        deleteAllButton = (Button) findViewById(R.id.vocabulary_delete_all_btn_id);
        backButton.setOnClickListener(this);
        showDeleteCheckBox.setOnCheckedChangeListener(new CheckChangeListener());
        deleteAllButton.setOnClickListener(this);

        // The count header and the footer are attached before setAdapter, as older ListView
        // versions require.
        View headerView = LinearLayout.inflate(this, R.layout.new_word_header_view,
                null);
        countText = (TextView) headerView.findViewById(R.id.new_word_count_text);
        wordListView.addHeaderView(headerView);
        View footerView = getLayoutInflater().inflate(R.layout.watermark, null);
        wordListView.addFooterView(footerView);

        // Starts on an empty list, so the ListView can draw before any data is loaded.
        adapter = new WordAdapter();
        wordListView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so edits made in screens opened from here are picked up. The list
        // returns to onResult with id 14.
        DataManager.getInstance(this).loadNewWords(14, NewWordActivity.this,
                NewWordActivity.this);
        Analytics.onResume(this);
        Analytics.onEvent(this, "new_word_resume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }

    /**
     * After a load, hides delete-all and either hides the checkbox when there are no words or
     * unchecks it. Unchecking triggers CheckChangeListener, which redraws the rows in browse mode.
     * No code here shows the checkbox again.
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
        // Only the two stored buttons are handled; other views fall through with no effect.
        if (v.equals(backButton)) {
            finish();
        } else if (v.equals(deleteAllButton)) {
            final ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setMessage(R.string.delete_all_new_word);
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
                    // The delete-all request goes out only on confirmation, and its outcome comes
                    // back under id 15.
                    DataManager.getInstance(NewWordActivity.this).deleteAllNewWords(15,
                            NewWordActivity.this, NewWordActivity.this);
                    dialog.dismiss();
                }

            });
            dialog.show();
        }

    }

    @Override
    public void onResult(int resultId, Object outObject) {
        // Cases follow the request ids given to DataManager, and anything else is passed to
        // DebugUtil.
        switch (resultId) {
            // word list loaded
            case 14:
                // The adapter is given this exact list, so it sees later removals.
                words = (List<HistoryItem>) outObject;
                adapter.setItems(words);
                adapter.notifyDataSetChanged();
                updateCountText();
                refreshDeleteState();
                break;
            // all words deleted
            case 15:
                boolean result = (Boolean) outObject;
                // A failed delete leaves the list and the screen unchanged. A successful one
                // closes the screen, since it would be empty.
                if (result) {
                    words.clear();
                    Toast.makeText(this, R.string.new_word_deleteall_toast_text,
                            Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;

            // a single word deleted
            case 16:
                HistoryItem word = (HistoryItem) outObject;
                if (word != null) {
                    // remove(Object) uses equals, so the item returned must equal the stored one.
                    // A null item skips the update.
                    words.remove(word);
                    // Deleting the last item shows the delete-all toast and closes the screen, and
                    // the adapter is still notified after that.
                    if (words.size() == 0) {
                        Toast.makeText(NewWordActivity.this,
                                R.string.new_word_deleteall_toast_text,
                                Toast.LENGTH_SHORT).show();
                        NewWordActivity.this.finish();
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
     * Formats the header string with the current size; two items left put 2 into its placeholder.
     */
    private void updateCountText() {
        String countString = String.format(getResources().getString(
                R.string.new_word_count_text), words.size());
        countText.setText(countString);
    }

    /**
     * Shows or hides delete-all and redraws, because each row's mode is chosen in getView from the
     * checkbox state.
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
     * Confirms before deleting, and reads the HistoryItem from the row tag only on confirmation.
     * The result comes back under id 16. Returning true consumes the long press so no tap is
     * fired.
     */
    private class DeleteLongClickListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(final View view) {
            final ConfirmDialog dialog = new ConfirmDialog(NewWordActivity.this);
            dialog.setMessage(R.string.delete_new_word_item_longclick);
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
                    // Rows carry their item as a tag only in browse mode, where this listener is
                    // attached.
                    final HistoryItem item = (HistoryItem) view.getTag();
                    DataManager.getInstance(NewWordActivity.this).deleteNewWord(
                            16, NewWordActivity.this,
                            item, NewWordActivity.this);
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
                case 3006:
                    CizuDetailInfo cizuDetailInfo = (CizuDetailInfo)result;
                    // The package is checked again because it can go during the query. Without it
                    // the online page opens with the result's type.
                    if (!ChengyuPackage.getInstance().isAvailable() || ChengyuPackage.getInstance().needsUpgrade()) {
                        Intent intent = new Intent(NewWordActivity.this, CizuOnlineDetailActivity.class);
                        intent.putExtra("text", cizuDetailInfo.text);
                        intent.putExtra("cizu_type", cizuDetailInfo.type);
                        intent.putExtra("is_add_newword", false);
                        startActivity(intent);
                    } else {
                        // With the package usable, the local detail screen opens with text,
                        // synonyms, antonyms, pinyin and type from the result.
                        Intent intent = new Intent(NewWordActivity.this, CizuDetailActivity.class);
                        intent.putExtra("text", cizuDetailInfo.text);
                        intent.putExtra("tongyici", cizuDetailInfo.tongyici);
                        intent.putExtra("fanyici", cizuDetailInfo.fanyici);
                        intent.putExtra("pinyin", cizuDetailInfo.pinyin);
                        intent.putExtra("cizu_type", cizuDetailInfo.type);
                        intent.putExtra("is_add_newword", false);
                        startActivity(intent);
                    }
                    // Cleared for either package outcome, so the next row click can query again.
                    requesting = false;
                    break;
                default :
                    DebugUtil.failIfDebuggable(id);
                    break;
            }
        }

    }
    
    /**
     * Type 4 opens DetailActivity. Types 1 and 2/3 query cizu details when the chengyu package is
     * installed and current. Otherwise they open the online page with cizu_type 1 or 2. Other types do
     * nothing.
     */
    private class ItemClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // The item comes from the tag that getView sets on rows in browse mode.
            HistoryItem item = (HistoryItem) v.getTag();
            if (item.type == 4) {
                Intent intent = new Intent(NewWordActivity.this, DetailActivity.class);
                // DetailActivity gets an id derived from the word by CommonUtils.toWordId, plus
                // the word, pinyin and zipin.
                int id = CommonUtils.toWordId(item.word);
                intent.putExtra("id", id);
                intent.putExtra("zi", item.word);
                intent.putExtra("pinyin", item.pinyin);
                intent.putExtra("zipin", item.zipin);
                startActivity(intent);
            } else if (item.type == 1) {
                if (ChengyuPackage.getInstance().isAvailable() && !ChengyuPackage.getInstance().needsUpgrade()) {
                    if (!requesting) {
                        // The answer comes to a new CizuResultListener under id 3006. While
                        // requesting stays true, other phrase row taps start nothing.
                        ContentLoader.getInstance(NewWordActivity.this).queryCizu(3006, item.word, 487L,
                                new CizuResultListener());
                        requesting = true;
                    }
                } else {
                    Intent intent = new Intent(NewWordActivity.this, CizuOnlineDetailActivity.class);
                    intent.putExtra("text", item.word);
                    intent.putExtra("cizu_type", 1);
                    intent.putExtra("is_add_newword", false);
                    startActivity(intent);
                }
            } else if (item.type == 2 ||
                    item.type == 3) {
                // Types 2 and 3 are treated alike, and both open the online page with cizu_type 2.
                if (ChengyuPackage.getInstance().isAvailable() && !ChengyuPackage.getInstance().needsUpgrade()) {
                    if (!requesting) {
                        ContentLoader.getInstance(NewWordActivity.this).queryCizu(3006, item.word, 487L,
                                new CizuResultListener());
                        requesting = true;
                    }
                } else {
                    Intent intent = new Intent(NewWordActivity.this, CizuOnlineDetailActivity.class);
                    intent.putExtra("text", item.word);
                    intent.putExtra("cizu_type", 2);
                    intent.putExtra("is_add_newword", false);
                    startActivity(intent);
                }
            }
        }

    }

    /**
     * Attached to the per-row delete button in delete mode. It deletes with no dialog, and the
     * result arrives in onResult under id 16.
     */
    private class DeleteClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            HistoryItem item = (HistoryItem) view.getTag();
            DataManager.getInstance(NewWordActivity.this).deleteNewWord(
                    16, NewWordActivity.this, item,
                    NewWordActivity.this);
        }
    }

    /**
     * Positions count from the first item, because ListView accounts for the header itself.
     */
    private class WordAdapter extends BaseAdapter {

        private List<HistoryItem> items;

        public WordAdapter() {
            this.items = new LinkedList<HistoryItem>();
        }

        /**
         * Stores the list by reference, so the activity's words and this adapter share one list.
         */
        public void setItems(List<HistoryItem> items) {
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
            // Returns the position as the id, so an item's id shifts when earlier items are
            // removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            // Recycled views keep the previous row's state, so each branch below resets
            // visibility, tag and listeners every time.
            if (convertView == null) {
                view = LinearLayout.inflate(NewWordActivity.this,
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
            HistoryItem item = items.get(position);

            // In delete mode the row ignores taps and long presses, and only its delete button,
            // tagged with the item, acts. The delete-all button is also made visible on each bind.
            if (showDeleteCheckBox.isChecked()) {
                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.setTag(item);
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
                // In browse mode the delete button is cleared, and the row gets the item tag, the
                // tap listener and the long-press listener.
                deleteButton.setVisibility(View.GONE);
                deleteButton.setTag(null);
                deleteButton.setOnClickListener(null);
                goNextButton.setVisibility(View.VISIBLE);
                view.setTag(item);
                view.setClickable(true);
                view.setOnClickListener(new ItemClickListener());
                deleteAllButton.setVisibility(View.GONE);
                view.setBackgroundResource(R.drawable.button_default_selector);
                view.setOnLongClickListener(new DeleteLongClickListener());
                view.setLongClickable(true);
            }

            wordText.setText(item.word);
            dateText.setText(CommonUtils.formatDate(item.date,
                    NewWordActivity.this));
            // Pinyin shows only for type 4 items. An empty value is overwritten in the item itself
            // with the without_content string, so that text stays in the list and is what
            // DetailActivity is later given.
            if (item.type != 4) {
                pinyinText.setVisibility(View.GONE);
            } else {
                String pinyinFormat = NewWordActivity.this.getResources()
                        .getString(R.string.vocabulary_item_pinyin);
                if (TextUtils.isEmpty(item.pinyin)) {
                    item.pinyin = NewWordActivity.this.getResources().getString(
                            R.string.without_content);
                }
                pinyinText.setText(String.format(pinyinFormat,
                        CommonUtils.formatPinyin(item.pinyin)));
                pinyinText.setVisibility(View.VISIBLE);
            }

            return view;
        }

    }
}
