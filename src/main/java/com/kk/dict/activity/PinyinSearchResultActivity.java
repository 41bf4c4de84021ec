/*
 * Shows the Chinese characters that match a pinyin search text. A text that is already one
 * syllable goes straight to the result list; any other text fills the search page with one button
 * per split syllable, and tapping one first asks HanziRequester for type 13 counts, whose reply
 * chooses the argument of the type 3 records request. A ViewFlipper holds exactly two children,
 * the search page and the result list, and every flip toggles between them with showNext while
 * atRootPage records which one is showing. Records become list rows only once the reply has
 * arrived and the slide-in animation has ended, tracked by resultsLoaded and animationFinished,
 * whichever happens last doing the build.
 */
package com.kk.dict.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.kk.dict.analytics.Analytics;
import com.kk.dict.chengyu.R;
import com.kk.dict.chengyu.provider.AppSettings;
import com.kk.dict.data.CallbackHolder;
import com.kk.dict.data.HanziRequester;
import com.kk.dict.data.hanzi.ResultPage.PageCounts;
import com.kk.dict.data.hanzi.ResultRecords;
import com.kk.dict.data.hanzi.ResultRecords.HanziRecord;
import com.kk.dict.util.CommonUtils;
import com.kk.dict.util.DebugUtil;
import com.kk.dict.util.PinyinUtils;
import com.kk.dict.view.PinyinListView;
import com.kk.dict.view.PinyinListView.PinyinGroup;
import com.kk.dict.view.SearchButtonView;
import com.kk.dict.view.WordListAdapter;
import com.kk.dict.view.WordListAdapter.ListItem;
import com.kk.dict.view.WordListAdapter.WordItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PinyinSearchResultActivity extends Activity implements
        View.OnClickListener, Animation.AnimationListener,
        CallbackHolder.ResultListener, PinyinListView.FooterButtonListener {
    /**
     * Intent extra key for the search text; a missing or empty value makes onCreate finish the
     * activity at once.
     */
    public static final String SEARCH_EXTRA = "search";

    private Button titleButton;
    private ViewFlipper flipper;

    private SearchButtonView searchButtons;
    private ScrollView searchView;
    private TextView searchTextView;

    private PinyinListView resultList;

    private Animation pushLeftOutAnim;
    private Animation pushLeftInAnim;
    private Animation pushRightOutAnim;
    private Animation pushRightInAnim;

    private String searchText;
    private String selectedPinyin;

    private List<ResultRecords.HanziRecord> searchResults;

    /**
     * True while the search page is showing; decides whether back and the title button leave the
     * activity, and which resume event is logged.
     */
    private boolean atRootPage;
    /**
     * Cleared whenever a records request is sent and set by the type 3 reply, so the animation end
     * knows whether rows can be built yet.
     */
    private boolean resultsLoaded;
    private boolean animationFinished;
    /**
     * Rebuilt on every buildListItems call, so it is only valid to pass to setGroups after that
     * call.
     */
    private PinyinGroup[] pinyinGroups;

    /**
     * Set only in initialize and never cleared; when true the records request always uses argument
     * 0, whatever the counts say.
     */
    private boolean lowBandwidth;
    private SyllableClickListener syllableClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_pinyin);

        Intent starter = getIntent();
        searchText = starter.getStringExtra(SEARCH_EXTRA);

        // Nothing to search for, so the activity closes before any view is set up.
        if (TextUtils.isEmpty(searchText)) {
            finish();
        } else {
            syllableClickListener = new SyllableClickListener();
            initialize();
            // A single syllable needs no choosing, so the search page is skipped and records are
            // requested directly, without the counts step.
            if (PinyinUtils.isSyllable(searchText)) {
                selectedPinyin = searchText;
                resultList.setSyllable(selectedPinyin);
                if (lowBandwidth) {
                    HanziRequester.getInstance(this).request(
                            3, selectedPinyin, 0, 50L,
                            this);
                } else {
                    HanziRequester.getInstance(this).request(
                            3, selectedPinyin, 1, 50L,
                            this);
                }
                // Cleared after the request is sent; the reply can only arrive later on this
                // thread, so the flag is not overwritten.
                resultsLoaded = false;
                // No animation here, so flipToList marks animationFinished itself; otherwise no
                // onAnimationEnd would ever build the list.
                flipToList(false);
            } else {
                searchTextView.setText(searchText);
                // Each split syllable becomes a button; SyllableClickListener reads the syllable
                // back from the button's tag.
                List<String> syllables = PinyinUtils.splitSyllables(searchText);
                searchButtons.setButtons(syllables.toArray(new String[0]));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Analytics.onResume(this);
        // Only the event name differs; both cases pass through Analytics.onResume first.
        if (atRootPage) {
            Analytics.onEvent(this, "searchresult_pinyin_result_resume");
        } else {
            Analytics.onEvent(this, "searchresult_pinyin_syllable_resume");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        Analytics.onPause(this);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(titleButton)) {
            // A single-syllable search never filled the search page, so leaving the list means
            // leaving the activity.
            if (atRootPage || PinyinUtils.isSyllable(searchText)) {
                finish();
            } else {
                flipBackToSearch();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Same rule as the title button: either the system back runs or the flipper slides back to
        // the search page.
        if (atRootPage || PinyinUtils.isSyllable(searchText)) {
            super.onBackPressed();
        } else {
            flipBackToSearch();
        }
    }

    @Override
    public void onResult(int type, Object results) {
        switch (type) {
        // result counts for the selected syllable
        case 13: {
            // Reply to the type 13 request sent by SyllableClickListener; it picks the argument
            // for the follow-up type 3 request.
            PageCounts counts = (PageCounts) results;
            if (lowBandwidth) {
                HanziRequester.getInstance(this).request(
                        3, selectedPinyin, 0,
                        50L, this);
            } else {
                // Example: totalCount 8 gives argument 0; totalCount 30 with commonCount 27 leaves
                // 3, also 0; totalCount 30 with commonCount 20 leaves 10, giving 1.
                if (counts.totalCount <= 10) {
                    HanziRequester.getInstance(this).request(
                            3, selectedPinyin, 0, 50L,
                            this);
                } else if (counts.totalCount - counts.commonCount <= 5) {
                    HanziRequester.getInstance(this).request(
                            3, selectedPinyin, 0,
                            50L, this);
                } else {
                    HanziRequester.getInstance(this).request(
                            3, selectedPinyin, 1, 50L,
                            this);
                }
            }

            // Same thresholds as above, applied even in low-bandwidth mode, so there argument 0
            // can be paired with setIsShowAll(false).
            if (counts.totalCount <= 10) {
                resultList.setIsShowAll(true);
            } else if (counts.totalCount - counts.commonCount <= 5) {
                resultList.setIsShowAll(true);
            } else {
                resultList.setIsShowAll(false);
            }
            break;
        }

        // result records for the selected syllable
        case 3:
            // Unchecked cast; the requester is relied on to deliver a List of HanziRecord for type
            // 3.
            searchResults = (List<HanziRecord>) results;
            resultsLoaded = true;
            // If the slide-in is still running, building waits for onAnimationEnd, which checks
            // resultsLoaded.
            if (animationFinished) {
                // buildListItems must run first because it is what fills pinyinGroups for
                // setGroups.
                List<ListItem> items = buildListItems();
                resultList.setGroups(selectedPinyin, pinyinGroups);
                resultList.setItems(items);
            }
            break;

        default:
            DebugUtil.failIfDebuggable(type);
            break;
        }

    }

    private void initialize() {
        atRootPage = true;
        // Result mode 2 turns on lowBandwidth; any other mode leaves it at its default false.
        if (AppSettings.getResultMode(this) == 2) {
            lowBandwidth = true;
        }

        pushLeftOutAnim = AnimationUtils.loadAnimation(this,
                R.anim.push_left_out);
        pushLeftInAnim = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
        pushRightOutAnim = AnimationUtils.loadAnimation(this,
                R.anim.push_right_out);
        pushRightInAnim = AnimationUtils.loadAnimation(this,
                R.anim.push_right_in);

        // Inflated without a parent because the flipper adopts it below.
        searchView = (ScrollView) getLayoutInflater().inflate(
                R.layout.pinyin_search, null);

        resultList = new PinyinListView(this);
        resultList.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        resultList.setOnFooterViewButtonClickListener(this);

        flipper = (ViewFlipper) findViewById(R.id.flipper_container);
        // Order sets the flipper indexes: the search page is child 0 and shows first, the result
        // list is child 1.
        flipper.addView(searchView);
        flipper.addView(resultList);

        titleButton = (Button) findViewById(R.id.button_title);
        searchTextView = (TextView) findViewById(R.id.text_search);
        searchButtons = (SearchButtonView) findViewById(R.id.search_buttons);

        titleButton.setOnClickListener(this);
        searchButtons.setOnClickListener(syllableClickListener);
        // Only the in-animations get this listener; the out-animations need no callbacks.
        pushLeftInAnim.setAnimationListener(this);
        pushRightInAnim.setAnimationListener(this);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Marks the list as not ready while the list page slides in, so a reply arriving now is
        // held back.
        if (animation.equals(pushLeftInAnim)) {
            animationFinished = false;
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // End of the slide-in: build rows now if the records already arrived, else the type 3
        // reply will build them.
        if (animation.equals(pushLeftInAnim)) {
            animationFinished = true;
            if (resultsLoaded) {
                List<ListItem> items = buildListItems();
                resultList.setGroups(selectedPinyin, pinyinGroups);
                resultList.setItems(items);
            }
        } else if (animation.equals(pushRightInAnim)) {
            // After sliding back to the search page, the list is cleared for the next syllable.
            resultList.reset();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * With needAnim false no animation runs, so animationFinished is set here in place of
     * onAnimationEnd.
     */
    private void flipToList(boolean needAnim) {
        if (needAnim) {
            flipper.setOutAnimation(pushLeftOutAnim);
            flipper.setInAnimation(pushLeftInAnim);
        } else {
            flipper.setOutAnimation(null);
            flipper.setInAnimation(null);
            animationFinished = true;
        }
        // showNext wraps around, so with two children it always moves to the other one; both flips
        // rely on there being exactly two.
        flipper.showNext();
        atRootPage = false;
    }

    private void flipBackToSearch() {
        flipper.setOutAnimation(pushRightOutAnim);
        flipper.setInAnimation(pushRightInAnim);
        flipper.showNext();
        atRootPage = true;
    }

    /**
     * Groups records by each toned form of selectedPinyin: a header row, then rows of up to four
     * words, with each group's header index saved in pinyinGroups.
     */
    private List<ListItem> buildListItems() {
        List<ListItem> list = new ArrayList<ListItem>();

        // Five slots are made; every toned syllable gets a slot with an empty syllable, which
        // stays empty if that tone has no match.
        pinyinGroups = new PinyinGroup[5];
        String[] tonedSyllables = PinyinUtils.getTonedSyllables(selectedPinyin);
        for (int i = 0; i < tonedSyllables.length; i++) {
            pinyinGroups[i] = new PinyinGroup("");
            String syllable = tonedSyllables[i];
            if (!TextUtils.isEmpty(syllable)) {
                List<WordItem> rowedList = new LinkedList<WordItem>();
                for (HanziRecord record : searchResults) {
                    // A record's pinyin may hold several readings separated by '#', so one
                    // character can appear under more than one tone.
                    if (CommonUtils.contains(record.pinyin.split("#"), syllable)) {
                        // The header is added only on the first match, so tones with no characters
                        // get no header row.
                        if (TextUtils.isEmpty(pinyinGroups[i].syllable)) {
                            pinyinGroups[i].syllable = syllable;
                            // Position is the header's index in the list; for example a first
                            // group with header plus 3 rows puts the second header at 4.
                            pinyinGroups[i].position = list.size();
                            ListItem headerItem = new ListItem();
                            // header row
                            headerItem.type = WordListAdapter.TYPE_HEADER;
                            headerItem.data = syllable;
                            list.add(headerItem);
                        }

                        // The row is flushed before the fifth word is added, so 9 matches give
                        // rows of 4, 4 and 1.
                        if (rowedList.size() >= 4) {
                            ListItem listItem = new ListItem();
                            // row of words
                            listItem.type = WordListAdapter.TYPE_CONTENT;
                            listItem.data = rowedList;
                            list.add(listItem);

                            rowedList = new LinkedList<WordItem>();
                        }

                        WordItem item = new WordItem();
                        item.character = record.zi;
                        // Shows multiple readings joined by commas instead of the stored
                        // separator.
                        item.pinyin = record.pinyin.replace("#", ",");
                        item.pinyinInitials = record.zipin;
                        rowedList.add(item);
                    }
                }

                // Flushes the last, partly filled row.
                if (rowedList.size() > 0) {
                    ListItem listItem = new ListItem();
                    listItem.type = WordListAdapter.TYPE_CONTENT;
                    listItem.data = rowedList;
                    list.add(listItem);
                }
            }
        }

        return list;
    }

    /**
     * Re-requests records with argument 0; animationFinished is still true, so the reply rebuilds
     * the list at once.
     */
    @Override
    public void onShowAllClick() {
        HanziRequester.getInstance(this).request(3,
                selectedPinyin, 0, 50L, this);
        resultsLoaded = false;
    }
    
    /**
     * Replaces the result list with a fresh view; adding it after removing the old one keeps it at
     * flipper index 1.
     */
    @Override
    public void onSyllableClick(String syllable) {
        flipper.removeView(resultList);
        resultList = new PinyinListView(this);
        resultList.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        resultList.setOnFooterViewButtonClickListener(this);
        flipper.addView(resultList);

        selectedPinyin = syllable;
        // Reads the result mode again here rather than using lowBandwidth; mode 2 gives argument
        // 0.
        if (AppSettings.getResultMode(this) == 2) {
            HanziRequester.getInstance(PinyinSearchResultActivity.this).request(
                    3, syllable, 0, 50L,
                    PinyinSearchResultActivity.this);
        } else {
            HanziRequester.getInstance(this).request(3,
                    syllable, 1, 50L, this);
        }
        resultsLoaded = false;

        // Slides to the list with animation, so rows wait for both the reply and onAnimationEnd.
        flipToList(true);
        String[] syllableParts = PinyinUtils.SYLLABLE_TONES.get(selectedPinyin);
        resultList.setTones(syllableParts);
    }

    /**
     * Handles the syllable buttons on the search page; each button's tag holds its syllable
     * string.
     */
    private class SyllableClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            selectedPinyin = (String) v.getTag();
            
            resultList.setSyllable(selectedPinyin);
            
            // Asks for counts (type 13) first; onResult then sends the type 3 records request
            // based on them.
            HanziRequester.getInstance(PinyinSearchResultActivity.this).request(
                    13, selectedPinyin, 
                    PinyinSearchResultActivity.this);
            
            resultsLoaded = false;

            // Flip follows the request so the animation and the reply race; the resultsLoaded and
            // animationFinished flags settle the order.
            flipToList(true);
            String[] syllableParts = PinyinUtils.SYLLABLE_TONES.get(selectedPinyin);
            resultList.setTones(syllableParts);
        }
    }
}
