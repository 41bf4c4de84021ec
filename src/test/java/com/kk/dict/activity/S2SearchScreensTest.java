/*
 * Drives the search screen under Robolectric, from the home search button to the screens its
 * results open. Each test gets a fresh SearchActivity from openSearch, then types or submits text
 * and follows a result into the next started activity. type fills the input and waits until the
 * first result row, joined by rowWord, spells the typed text. wordCount adds up the non-empty
 * entries across the online result rows. Tests that need offline idiom data first download package
 * type 10 and wait until ChengyuPackage reports it available.
 */
package com.kk.dict.activity;

import static com.kk.dict.activity.AppStartTest.await;
import static com.kk.dict.activity.AppStartTest.next;
import static com.kk.dict.activity.AppStartTest.startApp;
import static com.kk.dict.activity.AppStartTest.wifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.kk.dict.chengyu.R;
import com.kk.dict.chengyu.provider.HistoryProvider;
import com.kk.dict.data.chengyu.ChengyuPackage;
import com.kk.dict.download.ResourceManager;
import com.kk.dict.view.PullRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The search box and the word screens, each reached from MainActivity's search button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class S2SearchScreensTest {

    @Test
    public void typedCharacterOpensItsDetail() throws Exception {
        // Every test starts the app anew, so history and packages from other tests do not carry
        // over.
        SearchActivity search = openSearch();
        // type returns only when row 0 spells 好, so the row read below belongs to this query.
        ListView results = type(search, "好");
        // A null convertView makes the adapter inflate a new row, so the row's texts can be read
        // without laying out the list.
        View row = results.getAdapter().getView(0, null, results);
        assertTrue(((TextView) row.findViewById(R.id.text_content)).getText().toString().contains("hǎo"));
        // The row click starts DetailActivity, and next returns it typed as that class.
        results.performItemClick(row, 0, 0);
        DetailActivity detail = next(search, DetailActivity.class, "detail");
        assertEquals("好", detail.getIntent().getStringExtra("zi"));
        // The id extra must be exactly 22909; the default of 0 would show that the extra was
        // missing.
        assertEquals(22909, detail.getIntent().getIntExtra("id", 0));
    }

    @Test
    public void typedIdiomAndWordOpenTheirDetailFromTheInstalledPackage() throws Exception {
        SearchActivity search = openSearch();
        // The network is reported as wifi before the download starts, and the test then waits on
        // ChengyuPackage itself, because the lookups below read from that package.
        wifi(search);
        ResourceManager.startDownload(search, 10, false);
        await(() -> ChengyuPackage.getInstance().isAvailable());
        ListView results = type(search, "一心一意");
        View row = results.getAdapter().getView(0, null, results);
        // text_detail labels the kind of row: 成语 for an idiom here, 词语 for a plain word further
        // down.
        assertEquals("成语", ((TextView) row.findViewById(R.id.text_detail)).getText().toString());
        results.performItemClick(row, 0, 0);
        // The detail page starts after the click handler returns, so the test waits for a started
        // intent before calling next.
        await(() -> shadowOf(search).peekNextStartedActivity() != null);
        CizuDetailActivity detail = next(search, CizuDetailActivity.class, "cizu_detail");
        assertEquals("[ yī xīn yī yì ]", ((TextView) detail.findViewById(R.id.text_pinyin)).getText().toString());
        assertEquals("成语详情", ((TextView) detail.findViewById(R.id.header_title_text_id)).getText().toString());
        // The same search page is reused; type waits until row 0 reads 天下, so rows left from 一心一意
        // are never read.
        results = type(search, "天下");
        row = results.getAdapter().getView(0, null, results);
        assertEquals("词语", ((TextView) row.findViewById(R.id.text_detail)).getText().toString());
        results.performItemClick(row, 0, 0);
        await(() -> shadowOf(search).peekNextStartedActivity() != null);
        next(search, CizuDetailActivity.class, "cizu_detail_word");
    }

    @Test
    public void searchedWordListsOfflineResultsThatOpenTheirDetail() throws Exception {
        SearchActivity search = openSearch();
        wifi(search);
        ResourceManager.startDownload(search, 10, false);
        await(() -> ChengyuPackage.getInstance().isAvailable());
        ((EditText) search.findViewById(R.id.edit_search_input)).setText("天");
        // Pressing the search button goes to CizuResultActivity, not to the live suggestion list.
        search.findViewById(R.id.button_do_search).performClick();
        CizuResultActivity result = next(search, CizuResultActivity.class, "cizu_result");
        ListView list = (ListView) result.findViewById(R.id.cizu_result_listview_id);
        // The adapter is set and filled after the page opens, so both the null check and the count
        // wait for that.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        View row = list.getAdapter().getView(0, null, list);
        TextView first = (TextView) row.findViewById(R.id.ciyu_online_result_item_button_1);
        // Each result row carries at least two word buttons, and both must contain the searched 天.
        String second = ((TextView) row.findViewById(R.id.ciyu_online_result_item_button_2)).getText().toString();
        assertTrue(first.getText().toString().contains("天") && second.contains("天"));
        first.performClick();
        await(() -> shadowOf(result).peekNextStartedActivity() != null);
        CizuDetailActivity detail = next(result, CizuDetailActivity.class, "cizu_detail");
        // The detail page receives the clicked button's own text as its text extra.
        assertEquals(first.getText().toString(), detail.getIntent().getStringExtra("text"));
    }

    @Test
    public void idiomWithoutThePackageOffersTheDownload() throws Exception {
        // No package is downloaded here, so the typed idiom has no offline data.
        SearchActivity search = openSearch();
        wifi(search);
        ((EditText) search.findViewById(R.id.edit_search_input)).setText("一心一意");
        TextView prompt = (TextView) search.findViewById(R.id.text_without_history_prompt);
        // With the package missing, the empty-history prompt changes into a download offer.
        assertEquals(search.getString(R.string.without_search_input_cizu_database_download_prompt), prompt.getText().toString());
        prompt.performClick();
        // once the package is unzipped, the typed idiom is looked up in it
        ListView results = (ListView) search.findViewById(R.id.list_result);
        // This wait covers the download, the unzip and the lookup of the typed idiom.
        await(() -> results.isShown() && results.getAdapter().getCount() > 0);
        assertTrue(ChengyuPackage.getInstance().isAvailable());
    }

    @Test
    public void historyAddsDeletesAndClears() throws Exception {
        SearchActivity search = openSearch();
        ListView results = type(search, "好");
        // A null view is passed; only the intent that the click starts is checked.
        results.performItemClick(null, 0, 0);
        // getNextStartedActivity removes the intent it returns, so the next call sees the pinyin
        // intent rather than this one.
        assertEquals(DetailActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        // Latin letters produce a pinyin row, which opens PinyinSearchResultActivity with the
        // typed text in the search extra.
        results = type(search, "hao");
        results.performItemClick(null, 0, 0);
        Intent pinyin = shadowOf(search).getNextStartedActivity();
        assertEquals(PinyinSearchResultActivity.class.getName(), pinyin.getComponent().getClassName());
        assertEquals("hao", pinyin.getStringExtra("search"));

        ((EditText) search.findViewById(R.id.edit_search_input)).setText("");
        // Clearing the input brings back the history list in place of the results.
        ListView history = (ListView) search.findViewById(R.id.list_history);
        await(() -> history.isShown() && history.getAdapter().getCount() == 3); // two words and the clear button
        // A long click on entry 0 opens a confirm dialog, and its positive button deletes that
        // entry.
        history.getOnItemLongClickListener().onItemLongClick(history, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_positive_button).performClick();
        // The provider keeps one word, and the list shrinks from 3 to 2 rows, one word plus the
        // clear button.
        assertEquals(1, HistoryProvider.queryAll(search).size());
        assertEquals(2, history.getAdapter().getCount());

        // Delete-all also asks for confirmation; afterwards the provider is empty and the prompt
        // shows the no-history text.
        search.findViewById(R.id.text_delete_all_hostory).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_positive_button).performClick();
        assertEquals(0, HistoryProvider.queryAll(search).size());
        assertEquals(search.getString(R.string.without_search_history_prompt),
                ((TextView) search.findViewById(R.id.text_without_history_prompt)).getText().toString());
    }

    @Test
    public void onlineSearchListsWordsOnTwoPagesAndOpensOne() throws Exception {
        SearchActivity search = openSearch();
        ((EditText) search.findViewById(R.id.edit_search_input)).setText("一");
        search.findViewById(R.id.button_do_search).performClick();
        // Without the package, submitting 一 opens the online result page.
        CizuOnlineResultActivity online = next(search, CizuOnlineResultActivity.class, "ciyu_online_result");
        PullRefreshListView list = (PullRefreshListView) online.findViewById(R.id.ciyu_online_result_all_listview_id);
        await(() -> list.isShown() && wordCount(list) > 0);
        // The first page holds exactly 60 words.
        assertEquals(60, wordCount(list));
        // Selecting the last row scrolls to the end of the list, and the test waits until more
        // than 60 words have loaded.
        list.setSelection(list.getCount() - 1);
        await(() -> wordCount(list) > 60);
        String total = ((TextView) list.findViewById(R.id.ciyu_online_result_count_text_id)).getText().toString();
        // The count header is the format string filled with the loaded total, for example 120 if
        // the second page also holds 60.
        assertEquals(String.format(online.getString(R.string.ciyu_online_result_count_text), wordCount(list)), total);

        // The header view makes the list wrap its adapter in a HeaderViewListAdapter, so row 0 is
        // taken from the wrapped adapter.
        View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
        row.findViewById(R.id.ciyu_online_result_item_button_1).performClick();
        CizuOnlineDetailActivity detail = next(online, CizuOnlineDetailActivity.class, "cizu_online_detail");
        TextView pinyin = (TextView) detail.findViewById(R.id.cizu_online_detail_text_pinyin);
        await(() -> pinyin.isShown());
        // The online detail fills its pinyin after loading, so the view's shown state is awaited
        // before its text is read.
        assertTrue(pinyin.getText().toString().startsWith("[ yī"));
    }

    /**
     * Every test enters through the home screen's search button, as a user would.
     */
    private static SearchActivity openSearch() throws Exception {
        MainActivity main = startApp();
        main.findViewById(R.id.main_search_btn_id).performClick();
        return next(main, SearchActivity.class, "search");
    }

    /** Types text and waits for the result list to show it first. */
    private static ListView type(SearchActivity search, String text) throws Exception {
        ((EditText) search.findViewById(R.id.edit_search_input)).setText(text);
        ListView results = (ListView) search.findViewById(R.id.list_result);
        // All four conditions must hold together; an earlier query's rows can still be shown while
        // the new text is being looked up.
        await(() -> results.isShown() && results.getAdapter() != null && results.getAdapter().getCount() > 0
                && text.equals(rowWord(results.getAdapter().getView(0, null, results))));
        return results;
    }

    private static String rowWord(View row) {
        // A row splits its word between text_search and text_cizu, so "一心" and "一意" in the two
        // views would match 一心一意.
        return ((TextView) row.findViewById(R.id.text_search)).getText().toString()
                + ((TextView) row.findViewById(R.id.text_cizu)).getText().toString();
    }

    private static int wordCount(ListView list) {
        // The online list carries a header, so rows come from the wrapped adapter.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        int count = 0;
        for (int i = 0; i < rows.getCount(); i++) {
            // Each CizuRow holds several entries; every row is walked and each entry in it is
            // counted once.
            for (CizuOnlineResultActivity.CizuEntry entry : ((CizuOnlineResultActivity.CizuRow) rows.getItem(i)).entries) {
                // Entries with empty text are skipped, so a row whose second entry is blank adds
                // 1.
                count += entry.text.length() > 0 ? 1 : 0;
            }
        }
        return count;
    }
}
