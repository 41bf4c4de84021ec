/*
 * Builds, in code, a vertical panel for one pinyin syllable: a header row with the syllable and
 * five tone buttons, a ListView of characters, and a footer inside that list with a show-all
 * button and buttons for similar syllables. Callers fill it with setSyllable, setTones, setGroups
 * and setItems. setTones must come before setGroups, because setTones disables every tone button
 * and only setGroups enables them. One onClick serves every button and tells them apart by
 * identity or by tag type: an Integer tag is a tone index and a String tag is a similar syllable.
 * A click jumps within the list, goes to the FooterButtonListener, or is logged according to the
 * host activity's class.
 */
package com.kk.dict.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.kk.dict.activity.PinyinResultActivity;
import com.kk.dict.activity.PinyinSearchResultActivity;
import com.kk.dict.analytics.Analytics;
import com.kk.dict.chengyu.R;
import com.kk.dict.util.PinyinUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明： 一个音节的汉字列表。头部是按声调的跳转按钮，列表按声调分组，
 * 尾部是"显示全部"按钮和相近音节。
 */
public class PinyinListView extends LinearLayout implements View.OnClickListener {
    /**
     * Five tone slots; the header buttons, setTones and setGroups all index them 0 to 4.
     */
    private static final int TONE_COUNT = 5;

    private TextView syllableText;
    private Button[] toneButtons;
    private ListView listView;
    private WordListAdapter adapter;
    private Button showAllButton;
    private TextView similarText;
    private LinearLayout similarLayout;

    /**
     * Indexed like the tone buttons, so tapping button i scrolls to groups[i].position. It is null
     * after reset, and then a tone tap makes no jump.
     */
    private PinyinGroup[] groups;
    private FooterButtonListener footerListener;

    public PinyinListView(Context context) {
        super(context);
        init();
    }

    public PinyinListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setOnFooterViewButtonClickListener(FooterButtonListener listener) {
        footerListener = listener;
    }

    /**
     * Shows the syllable and its similar syllables (its fuzzy variants).
     */
    public void setSyllable(String syllable) {
        syllableText.setText(syllable);
        // Cleared first so that repeated calls replace, rather than stack on, the buttons of an
        // earlier syllable.
        similarLayout.removeAllViews();
        List<String> similars = PinyinUtils.getFuzzyPinyins(syllable);
        for (String s : similars) {
            Button button = createButton(s);
            // A String tag is how onClick recognises a similar-syllable button.
            button.setTag(s);
            similarLayout.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // The "similar" caption hides when there are no fuzzy variants, e.g. when the list is
        // empty.
        similarText.setVisibility(similars.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * The toned forms of the syllable, at most five; an empty or missing form hides its button.
     */
    public void setTones(String[] tones) {
        for (int i = 0; i < TONE_COUNT; i++) {
            String tone = (tones != null && i < tones.length) ? tones[i] : null;
            toneButtons[i].setText(tone);
            toneButtons[i].setVisibility(TextUtils.isEmpty(tone) ? View.GONE : View.VISIBLE);
            // Every button starts disabled here; only setGroups enables the ones whose group has
            // characters.
            toneButtons[i].setEnabled(false);
        }
    }

    public void setIsShowAll(boolean isShowAll) {
        // true means every character is already listed, so the show-all button goes away.
        showAllButton.setVisibility(isShowAll ? View.GONE : View.VISIBLE);
    }

    public void setGroups(String syllable, PinyinGroup[] groups) {
        setGroups(syllable, groups, null);
    }

    /**
     * A tone button is enabled when its group has characters; the one of filterPinyin is marked.
     */
    public void setGroups(String syllable, PinyinGroup[] groups, String filterPinyin) {
        this.groups = groups;
        for (int i = 0; i < TONE_COUNT; i++) {
            PinyinGroup group = (groups != null && i < groups.length) ? groups[i] : null;
            // A group counts as having characters only when its syllable text is non-empty.
            boolean hasWords = group != null && !TextUtils.isEmpty(group.syllable);
            toneButtons[i].setEnabled(hasWords);
            // With filterPinyin null no button is selected, because equals(null) is false.
            toneButtons[i].setSelected(hasWords && group.syllable.equals(filterPinyin));
        }
    }

    public void setItems(List<WordListAdapter.ListItem> items) {
        adapter.setItems(items);
        // The adapter is set again on each call, which rebuilds the list and starts it from the
        // top.
        listView.setAdapter(adapter);
    }

    public void setItems(List<WordListAdapter.ListItem> items, int highlightIndex) {
        setItems(items);
        // Done after setItems, because setting the adapter resets the list position.
        listView.setSelection(highlightIndex);
    }

    public void reset() {
        groups = null;
        setItems(new ArrayList<WordListAdapter.ListItem>());
        // Hides all five tone buttons; the syllable text and the similar-syllable buttons stay as
        // they were.
        setTones(null);
    }

    @Override
    public void onClick(View v) {
        // The show-all button has no tag, so it is matched by identity before the tag checks.
        if (v.equals(showAllButton)) {
            // Hidden at once, so a second tap cannot ask for everything again.
            showAllButton.setVisibility(View.GONE);
            if (footerListener != null) {
                footerListener.onShowAllClick();
            }
            logEvent("pinyin_result_lookup_more", "searchresult_pinyin_result_lookup_more");
        } else if (v.getTag() instanceof Integer) {
            int i = (Integer) v.getTag();
            if (groups != null && groups[i] != null) {
                listView.setSelection(groups[i].position);
            }
            logEvent("pinyin_result_shengdiao_click", "searchresult_pinyin_result_shendiao_click");
        } else if (v.getTag() instanceof String && footerListener != null) {
            footerListener.onSyllableClick((String) v.getTag());
        }
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        LinearLayout header = new LinearLayout(getContext());
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setBackgroundColor(getResources().getColor(R.color.expand_color_bg));
        syllableText = new TextView(getContext());
        syllableText.setTextSize(20F);
        syllableText.setTextColor(getResources().getColor(R.color.text_color));
        syllableText.setPadding(12, 0, 12, 0);
        header.addView(syllableText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        toneButtons = new Button[TONE_COUNT];
        for (int i = 0; i < TONE_COUNT; i++) {
            // Tone buttons carry their index as an Integer tag and stay hidden until setTones
            // gives them text.
            toneButtons[i] = createButton(null);
            toneButtons[i].setTag(i);
            toneButtons[i].setVisibility(View.GONE);
            header.addView(toneButtons[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout footer = new LinearLayout(getContext());
        footer.setOrientation(LinearLayout.VERTICAL);
        showAllButton = createButton(getResources().getString(R.string.s4_show_all));
        footer.addView(showAllButton);
        similarText = new TextView(getContext());
        similarText.setText(R.string.s4_similar_pinyin);
        similarText.setTextColor(getResources().getColor(R.color.text_color));
        similarText.setVisibility(View.GONE);
        footer.addView(similarText);
        similarLayout = new LinearLayout(getContext());
        similarLayout.setOrientation(LinearLayout.HORIZONTAL);
        footer.addView(similarLayout);

        listView = new ListView(getContext());
        // The footer is added before any adapter is set; setItems sets the adapter later. Passing
        // false keeps the footer row itself from being selectable.
        listView.addFooterView(footer, null, false);
        adapter = new WordListAdapter(getContext());
        // A height of 0 with weight 1 lets the list take all the height the header leaves.
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    private Button createButton(String text) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setAllCaps(false);
        button.setTextColor(getResources().getColor(R.color.text_color));
        button.setBackgroundResource(R.drawable.expand_lookup_background_selector);
        // Every button made here routes to this view's single onClick.
        button.setOnClickListener(this);
        return button;
    }

    private void logEvent(String resultKey, String searchKey) {
        Context context = getContext();
        // Only an exact match on one of these two activity classes logs; any other context, a
        // subclass included, logs nothing.
        if (context.getClass().equals(PinyinResultActivity.class)) {
            Analytics.onEvent(context, resultKey);
        } else if (context.getClass().equals(PinyinSearchResultActivity.class)) {
            Analytics.onEvent(context, searchKey);
        }
    }

    /**
     * Footer actions: list every character, or open a similar syllable.
     */
    public interface FooterButtonListener {
        void onShowAllClick();

        void onSyllableClick(String syllable);
    }

    /**
     * One toned reading of the syllable and the list position of its header row.
     */
    public static class PinyinGroup {
        /**
         * Non-empty when the tone has characters; it is compared with filterPinyin to mark the
         * active tone.
         */
        public String syllable;
        /**
         * The list row to scroll to when this tone's button is tapped.
         */
        public int position;

        public PinyinGroup(String syllable) {
            this.syllable = syllable;
        }
    }
}
