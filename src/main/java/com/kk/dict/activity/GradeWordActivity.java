/*
 * Shows the word list for one graded entry and lets the user add it to, or remove it from, their
 * collection. onCreate checks the intent, then starts two asynchronous requests. The word list
 * returns to onResult with flag 4001. The collection state returns to CollectionCallback with flag
 * 26. Add (28) and remove (27) are started from onClick, and their results also go to
 * CollectionCallback. A request is not resent while one is still pending. The collect and
 * cancel-collect buttons always show opposite states.
 */
package com.kk.dict.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.kk.dict.data.CallbackHolder;
import com.kk.dict.data.DataRequester;
import com.kk.dict.analytics.Analytics;
import com.kk.dict.chengyu.R;
import com.kk.dict.chengyu.provider.CollectionTable.CollectionEntry;
import com.kk.dict.chengyu.provider.DataManager;
import com.kk.dict.util.DebugUtil;
import com.kk.dict.view.HanziListViewOfGrade;
import com.kk.dict.view.WordListAdapter.ListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GradeWordActivity extends Activity implements View.OnClickListener,
        CallbackHolder.ResultListener {

    /**
     * Intent extra keys; EXTRA_DESCRIPTION is not read anywhere here.
     */
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_DESCRIPTION = "description";
    public static final String EXTRA_TYPE = "type";

    private Button titleButton;
    private Button collectButton;
    private Button cancelCollectButton;
    private HanziListViewOfGrade hanziListView;

    private int wordId;
    private int wordType;

    /**
     * Set when a remove or add request is sent and cleared when its result arrives, so repeated
     * taps do not send duplicate requests.
     */
    private boolean cancelling;
    private boolean collecting;

    private CollectionCallback callback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grade_word);

        Intent intent = this.getIntent();
        String title = intent.getStringExtra(EXTRA_TITLE);
        String name = intent.getStringExtra(EXTRA_NAME);
        wordId = intent.getIntExtra(EXTRA_ID, 0);
        wordType = intent.getIntExtra(EXTRA_TYPE, 0);
        // Only type 1 with a non-zero id and non-empty title and name is accepted;
        // FavoriteActivity sends type 1 by passing count 1.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(name) || wordId == 0
                || wordType != 1) {
            finish();
            return;
        }
        titleButton = (Button) findViewById(R.id.grade_wrod_title_button_id);
        titleButton.setOnClickListener(this);

        hanziListView = (HanziListViewOfGrade) findViewById(R.id.grade_wrod_result_listview_id);
        collectButton = (Button) findViewById(R.id.grade_wrod_header_collection_button_id);
        cancelCollectButton = (Button) findViewById(R.id.grade_wrod_header_cancel_collection_button_id);
        TextView titleText = (TextView) findViewById(R.id.grade_wrod_title_text_id);
        titleText.setText(title);
        hanziListView.setName(name);

        cancelCollectButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);

        callback = new CollectionCallback();
        // Starts the word-list load and the collection check together; their results can arrive in
        // either order.
        DataRequester.getInstance(this).requestGradeWords(4001, 16L,
                wordId, this);
        DataManager.getInstance(this).checkCollection(
                26, this, wordId, wordType, callback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
        Analytics.onEvent(this, "grade_word_resume");
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResult(int flag, Object result) {
        switch (flag) {
        case 4001: // word list of the grade loaded
            List<ListItem> items = (List<ListItem>) result;
            // Items of type 1 are recorded with their list position so the view can map each one
            // to its row; for example, type-1 items at positions 0 and 5 give two maps with
            // listViewindex 0 and 5.
            hanziListView.setIsShowAll(true);
            hanziListView.setData(items);

            int hanziListViewSize = items.size();
            ArrayList<HashMap<String, Object>> buwaiNameIds = new ArrayList<HashMap<String, Object>>();
            for (int i = 0; i < hanziListViewSize; i++) {
                if (items.get(i).type == 1) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("text", items.get(i).data);
                    map.put("listViewindex", i);
                    buwaiNameIds.add(map);
                }
            }
            hanziListView.setBuwaiBihuashuInfos(buwaiNameIds);
            break;
        default:
            DebugUtil.failIfDebuggable(flag);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.equals(titleButton)) {
            finish();
        } else if (view.equals(cancelCollectButton)) {
            // Collect and remove requests both use wordId as the key; a new entry is always stored
            // with type 1, the only type this screen accepts.
            if (!cancelling) {
                DataManager.getInstance(this).deleteCollection(
                        27, this, wordId, callback);
                cancelling = true;
            }
        } else if (view.equals(collectButton)) {
            if (!collecting) {
                CollectionEntry entry = new CollectionEntry(wordId, 1);
                DataManager.getInstance(this).addCollection(
                        28, this, entry, callback);
                collecting = true;
            }
        }
    }

    private class CollectionCallback implements CallbackHolder.ResultListener {

        @Override
        public void onResult(int flag, Object result) {
            switch (flag) {
            case 26: // collection state checked
                CollectionEntry entry = (CollectionEntry) result;
                // A null entry means the word is not collected yet, so only the collect button is
                // shown.
                if (entry == null) {
                    collectButton.setVisibility(View.VISIBLE);
                    cancelCollectButton.setVisibility(View.GONE);
                } else {
                    collectButton.setVisibility(View.GONE);
                    cancelCollectButton.setVisibility(View.VISIBLE);
                }
                break;
            case 28: // collection added
                collecting = false;
                // A failed add puts the buttons back to the not-collected state and shows no
                // toast.
                boolean added = (Boolean) result;
                if (added) {
                    collectButton.setVisibility(View.GONE);
                    cancelCollectButton.setVisibility(View.VISIBLE);
                    Toast.makeText(GradeWordActivity.this, R.string.add_collection_recommend_toast_text,
                            Toast.LENGTH_SHORT).show();
                } else {
                    collectButton.setVisibility(View.VISIBLE);
                    cancelCollectButton.setVisibility(View.GONE);
                }
                break;
            case 27: // collection removed
                cancelling = false;
                // A failed remove keeps the cancel button showing, because the word is still
                // collected.
                boolean removed = (Boolean) result;
                if (removed) {
                    collectButton.setVisibility(View.VISIBLE);
                    cancelCollectButton.setVisibility(View.GONE);
                    Toast.makeText(GradeWordActivity.this,
                            R.string.cancel_collection_recommend_toast_text, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    collectButton.setVisibility(View.GONE);
                    cancelCollectButton.setVisibility(View.VISIBLE);
                }
                break;
            default:
                DebugUtil.failIfDebuggable(flag);
                break;
            }
        }
    }
}
