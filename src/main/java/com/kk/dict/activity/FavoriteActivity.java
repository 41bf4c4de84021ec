/*
 * Shows the user's saved favourites as a list topped by two headers: a row that opens the new-word
 * book and a caption over the favourites. Each time the screen resumes, a query with flag 30
 * returns favourite ids to onResult. Those ids are then sent to DataRequester, and
 * FavoriteListCallback receives the entries with flag 4004 and hands them to the adapter. The
 * delete check box switches rows between browse mode (tap to open, long-press to delete with
 * confirmation) and delete mode (inline delete button). A delete comes back through onResult with
 * flag 5 and removes the entry from the same list object the adapter holds.
 */
package com.kk.dict.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.kk.dict.data.CallbackHolder;
import com.kk.dict.data.DataRequester;
import com.kk.dict.analytics.Analytics;
import com.kk.dict.chengyu.R;
import com.kk.dict.chengyu.provider.DataManager;
import com.kk.dict.chengyu.provider.WordInfoProvider;
import com.kk.dict.util.DataModels.EntryModel;
import com.kk.dict.util.DebugUtil;
import com.kk.dict.view.ConfirmDialog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FavoriteActivity extends Activity implements View.OnClickListener,
        CallbackHolder.ResultListener {

    /**
     * The list gets two header rows and one footer from onCreate, with the adapter's rows in
     * between.
     */
    private ListView favoriteListView;
    private Button titleButton;
    private TextView lookupText;
    /**
     * Count of saved new words, re-read on every resume; decides whether the first header opens a
     * screen or only shows a toast, and whether deleting the last favourite closes the activity.
     */
    private int wordCount;

    private CheckBox deleteCheckBox;
    /**
     * Header built from the same row layout as the favourites, with its pinyin, date and delete
     * views hidden so only the text from onResume shows.
     */
    private View newWordHeader;
    private TextView headerText;

    private FavoriteAdapter adapter;
    /**
     * Null until the first 4004 result arrives; after that it is the very list passed to
     * adapter.setItems, so removing from it changes what the adapter shows.
     */
    private List<EntryModel> favorites;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorite);
        titleButton = (Button) findViewById(R.id.button_title);
        deleteCheckBox = (CheckBox) findViewById(R.id.checkbox_show_delete);
        favoriteListView = (ListView) findViewById(R.id.favorite_listview_id);

        titleButton.setOnClickListener(this);
        deleteCheckBox.setOnCheckedChangeListener(new CheckedChangeListener());

        newWordHeader = LinearLayout.inflate(this, R.layout.new_word_item,
                null);
        lookupText = (TextView) (newWordHeader
                .findViewById(R.id.vocabulary_item_word_text_id));
        TextView pinyinText = (TextView) newWordHeader
                .findViewById(R.id.vocabulary_item_pinyin_text_id);
        TextView dateText = (TextView) newWordHeader
                .findViewById(R.id.vocabulary_item_date_text_id);
        TextView deleteButton = (TextView) newWordHeader
                .findViewById(R.id.vocabulary_item_detele_btn_id);
        pinyinText.setVisibility(View.GONE);
        dateText.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);

        // The header gets the pressed-state selector so it looks tappable like a browse-mode row.
        newWordHeader.setBackgroundResource(R.drawable.button_default_selector);
        
        newWordHeader.setOnClickListener(this);
        // The header must be added before setAdapter, which ListView requires on older platform
        // versions.
        favoriteListView.addHeaderView(newWordHeader);

        View favoriteHeaderView = LinearLayout.inflate(this,
                R.layout.favorite_header_view, null);
        headerText = (TextView) favoriteHeaderView.findViewById(R.id.favorite_book_header_text);
        favoriteListView.addHeaderView(favoriteHeaderView);
        
        View watermark = getLayoutInflater().inflate(R.layout.watermark, null);
        favoriteListView.addFooterView(watermark);

        adapter = new FavoriteAdapter();
        favoriteListView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the favourites on every resume, not only in onCreate, so changes made in screens
        // opened from here show up on return.
        DataManager.getInstance(this).queryFavorites(30, this, this);
        // The count is read here, after the query starts; it feeds the header text and the checks
        // in onClick and in the delete result.
        wordCount = WordInfoProvider.getWordCount(this);
        String str = String.format(getResources().getString(
                R.string.lookup_with_my_favorite_word), wordCount);
        lookupText.setText(str);
        Analytics.onResume(this);
        Analytics.onEvent(this, "favorite_resume");
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }

    @Override
    public void onClick(View view) {
        if (view.equals(titleButton)) {
            finish();
        } else if (view.equals(newWordHeader)) {
            // With no saved words there is nothing to open, so a toast replaces the navigation.
            if (wordCount == 0) {
                Toast.makeText(this,
                        R.string.into_my_new_word_null_toast_text,
                        Toast.LENGTH_SHORT).show();
            } else {
                Intent myNewWordIntent = new Intent(this,
                        MyNewWordActivity.class);
                startActivity(myNewWordIntent);
            }
        }
    }

    /**
     * Delete mode is not stored anywhere; getView reads the check box directly, so a full redraw
     * is enough to switch every row.
     */
    private class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                boolean isChecked) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts with an empty list so getCount works before any data arrives; positions are relative
     * to the adapter and exclude the two headers.
     */
    private class FavoriteAdapter extends BaseAdapter {

        private List<EntryModel> items;
        private float textSize;

        public FavoriteAdapter() {
            // The dimension is already resolved to pixels, which is why getView sets the size with
            // COMPLEX_UNIT_PX instead of sp.
            textSize = getResources().getDimension(R.dimen.text_size_16sp);
            items = new LinkedList<EntryModel>();
        }

        public void setItems(List<EntryModel> newItems) {
            items = newItems;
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            // Recycled rows keep the tag, listeners and visibility from their last use, so both
            // branches below reset every one of them.
            if (convertView == null) {
                view = LinearLayout.inflate(FavoriteActivity.this,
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
            TextView delButton = (TextView) view
                    .findViewById(R.id.vocabulary_item_detele_btn_id);
            final TextView goNext = (TextView) view
                    .findViewById(R.id.vocabulary_item_gonext_btn_id);

            pinyinText.setVisibility(View.GONE);
            dateText.setVisibility(View.GONE);

            EntryModel model = items.get(position);
            // In delete mode the entry rides on the delete button's tag and the row itself is made
            // inert; in browse mode the entry moves to the row's tag for the click and long-click
            // listeners.
            if (deleteCheckBox.isChecked()) {
                delButton.setVisibility(View.VISIBLE);
                delButton.setTag(model);
                delButton.setOnClickListener(new DeleteClickListener());
                goNext.setVisibility(View.GONE);
                
                view.setTag(null);
                view.setClickable(false);
                view.setOnClickListener(null);
                view.setLongClickable(false);
                view.setOnLongClickListener(null);
                // Clearing the selector stops the row from showing a pressed state while it no
                // longer responds to taps.
                view.setBackgroundResource(android.R.color.transparent);
            } else {
                delButton.setVisibility(View.GONE);
                delButton.setTag(null);
                delButton.setOnClickListener(null);
                goNext.setVisibility(View.VISIBLE);
                
                view.setTag(model);
                view.setClickable(true);
                view.setOnClickListener(new ItemClickListener());
                
                view.setBackgroundResource(R.drawable.button_default_selector);
                view.setLongClickable(true);
                view.setOnLongClickListener(new DeleteLongClickListener());
            }

            wordText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // Reading and word are joined with no separator; for example reading "ab" and word
            // "cd" show as "abcd".
            wordText.setText(model.reading + model.word);

            return view;
        }
    }

    private class ItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The tag was set in getView's browse branch, so it holds the entry of the tapped row.
            EntryModel model = (EntryModel) view.getTag();
            // Category 2 always opens the graded list with type 2. Category 1 uses count to
            // choose: count 1 opens GradeWordActivity and passes count 1 as its type, the only
            // type that screen accepts. Count 2 opens the graded list with type 1. Any other
            // combination does nothing.
            if (model.item.category == 2) {
                Intent intent = new Intent(FavoriteActivity.this,
                        ExamGradedListActivity.class);
                intent.putExtra("text_id",
                        model.item.id);
                intent.putExtra("title",
                        model.reading);
                intent.putExtra("name", model.word);
                intent.putExtra("type", 2);
                startActivity(intent);
            } else if (model.item.category == 1) {
                if (model.count == 1) {
                    Intent intent = new Intent(FavoriteActivity.this,
                            GradeWordActivity.class);
                    intent.putExtra(GradeWordActivity.EXTRA_ID, model.item.id);
                    intent.putExtra(GradeWordActivity.EXTRA_TITLE, model.reading);
                    intent.putExtra(GradeWordActivity.EXTRA_NAME, model.word);
                    intent.putExtra(GradeWordActivity.EXTRA_TYPE, model.count);
                    startActivity(intent);
                } else if (model.count == 2) {
                    Intent intent = new Intent(FavoriteActivity.this,
                            ExamGradedListActivity.class);
                    intent.putExtra("text_id",
                            model.item.id);
                    intent.putExtra("title",
                            model.reading);
                    intent.putExtra("name", model.word);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
            }
        }
    }

    private class DeleteClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The entry comes from the delete button's tag. The delete runs with no confirmation,
            // unlike the long-press path.
            EntryModel model = (EntryModel) view.getTag();
            DataManager.getInstance(FavoriteActivity.this).deleteFavorite(
                    5, FavoriteActivity.this,
                    model, FavoriteActivity.this);
        }
    }

    private class DeleteLongClickListener implements View.OnLongClickListener {

        /**
         * Returns true so the long press is consumed and no ordinary click follows it.
         */
        @Override
        public boolean onLongClick(final View view) {
            final ConfirmDialog dialog = new ConfirmDialog(FavoriteActivity.this);
            dialog.setMessage(R.string.delete_favorite_book_item_longclick);
            dialog.setNegativeText(R.string.no);
            dialog.setPositiveText(R.string.yes);
            
            dialog.setNegativeListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            
            dialog.setPositiveListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is read when "yes" is pressed, not when the dialog opens, so it
                    // reflects the row's binding at that moment.
                    EntryModel model = (EntryModel) view.getTag();
                    DataManager.getInstance(FavoriteActivity.this).deleteFavorite(
                            5, FavoriteActivity.this,
                            model, FavoriteActivity.this);
                    dialog.dismiss();
                }
            });
            
            dialog.show();
            return true;
        }

    }

    @Override
    public void onResult(int flag, Object result) {
        switch (flag) {
        // Flag 5 matches the deleteFavorite calls; a null result means nothing was removed and the
        // list stays as it is.
        case 5: // a favourite was deleted
            EntryModel model = (EntryModel) result;
            if (model != null) {
                favorites.remove(model);
                // After the last favourite is removed, the activity closes if there are also no
                // new words, since nothing useful is left; otherwise only the favourites caption
                // is hidden.
                if (favorites.size() == 0) {
                    Toast.makeText(FavoriteActivity.this,
                            R.string.new_word_deleteall_toast_text,
                            Toast.LENGTH_SHORT).show();
                    if (wordCount == 0) {
                        finish();
                    } else {
                        headerText.setVisibility(View.GONE);
                    }
                }
                adapter.notifyDataSetChanged();
            }
            break;
        // Flag 30 matches the queryFavorites call in onResume; the result is a list of ids.
        case 30: // favourite ids loaded, now fetch their entries
            List wordIds = (List) result;
            if (wordIds.size() != 0) {
                DataRequester.getInstance(FavoriteActivity.this)
                        .requestFavoriteBooks(
                                4004,
                                wordIds, new FavoriteListCallback());
            } else {
                // An empty id list skips the request and feeds the callback an empty list
                // directly, so the caption is hidden and stale rows are cleared the same way as
                // after a real load.
                new FavoriteListCallback().onResult(4004, new ArrayList<EntryModel>());
            }
            break;
        default:
            DebugUtil.failIfDebuggable(flag);
        }
    }

    /**
     * Receives the entries for the ids sent with flag 4004 and makes them the current favourites.
     */
    public class FavoriteListCallback implements CallbackHolder.ResultListener {

        @Override
        public void onResult(int method, Object result) {
            switch (method) {
            case 4004:
                favorites = (List<EntryModel>) result;
                // The caption over the favourites shows only while at least one favourite exists.
                headerText.setVisibility(favorites.size() > 0 ? View.VISIBLE : View.GONE);
                adapter.setItems(favorites);
                adapter.notifyDataSetChanged();
                break;
            default:
                DebugUtil.failIfDebuggable(method);
            }
        }
    }
}
