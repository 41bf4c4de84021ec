/*
 * Robolectric tests that drive the app from MainActivity through the vocabulary hub and the
 * screens it opens, by clicking real views. Each test starts the app and opens screens by clicks,
 * using AppStartTest.next to get each following screen as its class. It uses await to poll until
 * the lists, which fill asynchronously, reach the expected row count. Any data a screen lists is
 * written earlier in the same test, by a lookup, an add button or a provider call, so those steps
 * must come before the hub is opened. The private helpers share the search, hub, expand-and-tap
 * and row-text steps.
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
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.kk.dict.chengyu.R;
import com.kk.dict.chengyu.provider.WordInfoProvider;
import com.kk.dict.download.ResourceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The vocabulary hub and the screens it leads to, reached from the home screen's vocabulary button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class S5VocabularyScreensTest {

    @Test
    public void lookedUpCharacterShowsInHistoryAndIsDeleted() throws Exception {
        MainActivity main = startApp();
        // The lookup is what puts 好 into the history list that is read below; without it the list
        // would hold only header and footer.
        lookUp(main, "好");
        VocabularyActivity vocabulary = vocabulary(main);
        vocabulary.findViewById(R.id.vocabulary_history_layout).performClick();
        NewWordActivity history = next(vocabulary, NewWordActivity.class, "new_word");
        ListView list = (ListView) history.findViewById(R.id.vocabulary_history_listview_id);
        // Polling is needed because the history adapter fills after the screen starts. A count of
        // exactly 3 means one entry sits between header and footer.
        await(() -> list.getAdapter().getCount() == 3); // header, 好, footer
        // Position 0 is the header, so the first real entry is at position 1.
        assertEquals("好", text(list.getAdapter().getView(1, null, list), R.id.vocabulary_item_word_text_id));

        // The delete checkbox has to be toggled first so the row shows its delete button.
        history.findViewById(R.id.checkbox_show_delete).performClick();
        list.getAdapter().getView(1, null, list).findViewById(R.id.vocabulary_item_detele_btn_id).performClick();
        // The test expects the history screen to finish once its only entry is deleted, and the
        // adapter then to hold just the header and footer.
        await(history::isFinishing);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void wordAddedToTheVocabularyBookShowsAndIsDeleted() throws Exception {
        MainActivity main = startApp();
        // lookUp returns the search screen, so next waits there for the detail screen that opening
        // the first result starts.
        DetailActivity detail = next(lookUp(main, "好"), DetailActivity.class, "detail");
        // Adding from the detail screen is what gives the vocabulary book its single word.
        detail.findViewById(R.id.header_add_word_button_id).performClick();
        VocabularyActivity vocabulary = vocabulary(main);
        vocabulary.findViewById(R.id.vocabulary_my_new_word_layout).performClick();
        FavoriteActivity favorite = next(vocabulary, FavoriteActivity.class, "favorite");
        ListView favorites = (ListView) favorite.findViewById(R.id.favorite_listview_id);
        View myWords = favorites.getAdapter().getView(0, null, favorites);
        // Row 0 of the favourites list is the word-book summary, whose label carries the word
        // count: 1 after the single add.
        assertEquals("我的生词（1）", text(myWords, R.id.vocabulary_item_word_text_id));
        myWords.performClick();

        MyNewWordActivity book = next(favorite, MyNewWordActivity.class, "my_new_word");
        ListView list = (ListView) book.findViewById(R.id.my_new_word_listview_id);
        await(() -> list.getAdapter().getCount() == 3);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("好", text(row, R.id.vocabulary_item_word_text_id));
        // A long press asks for confirmation; the dialog's positive button does the deletion.
        row.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_positive_button).performClick();
        await(book::isFinishing);
        // The deletion is checked against the stored count through WordInfoProvider, not only
        // against the closing screen.
        assertEquals(0, WordInfoProvider.getWordCount(book));
    }

    @Test
    public void savedIdiomMissingFromThePackageOpensOnlineAsAnIdiom() throws Exception {
        MainActivity main = startApp();
        // The download of resource package 10 runs only after wifi is set, and the test waits
        // until ResourceManager reports it installed.
        wifi(main);
        ResourceManager.startDownload(main, 10, false);
        await(() -> ResourceManager.isInstalled(10));
        // The entry is saved straight through the provider with type 2, the value the last
        // assertion expects back as the cizu_type extra.
        WordInfoProvider.add(main, new WordInfoProvider.WordEntry("守株待兔", 2));
        VocabularyActivity vocabulary = vocabulary(main);
        vocabulary.findViewById(R.id.vocabulary_my_new_word_layout).performClick();
        FavoriteActivity favorite = next(vocabulary, FavoriteActivity.class, "favorite");
        ListView favorites = (ListView) favorite.findViewById(R.id.favorite_listview_id);
        favorites.getAdapter().getView(0, null, favorites).performClick();
        MyNewWordActivity book = next(favorite, MyNewWordActivity.class, "my_new_word");
        ListView list = (ListView) book.findViewById(R.id.my_new_word_listview_id);
        await(() -> list.getAdapter().getCount() == 3);
        list.getAdapter().getView(1, null, list).performClick();
        // peekNextStartedActivity leaves the intent queued; getNextStartedActivity then takes it
        // off for the checks.
        await(() -> shadowOf(book).peekNextStartedActivity() != null);
        Intent online = shadowOf(book).getNextStartedActivity();
        assertEquals(CizuOnlineDetailActivity.class.getName(), online.getComponent().getClassName());
        assertEquals(2, online.getIntExtra("cizu_type", 0));
    }

    @Test
    public void recommendedBookOpensGradeWordsThatAreCollectedIntoFavourites() throws Exception {
        VocabularyActivity vocabulary = vocabulary(startApp());
        vocabulary.findViewById(R.id.vocabulary_recommend_layout).performClick();
        RecommendActivity recommend = next(vocabulary, RecommendActivity.class, "recommend");
        ViewPager pager = (ViewPager) recommend.findViewById(R.id.recommend_viewpager_id);
        // The pager creates its pages asynchronously, and page 0 holds the expandable list of
        // books.
        await(() -> pager.getChildCount() > 0);
        ExpandableListView books = (ExpandableListView) pager.getChildAt(0)
                .findViewById(R.id.recommend_expandablelistview_id);
        openFirstChild(books);
        GradeWordActivity grade = next(recommend, GradeWordActivity.class, "grade_word");
        String title = ((TextView) grade.findViewById(R.id.grade_wrod_title_text_id)).getText().toString();
        ViewGroup words = (ViewGroup) grade.findViewById(R.id.grade_wrod_result_listview_id);
        // The word list is found by its position as child 2 of the result view group, so a change
        // in that layout's child order breaks this line.
        ListView list = (ListView) words.getChildAt(2);
        // More than one row means at least the lesson header and one word have loaded.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        // Only the first three characters of the header are compared, so text after the lesson
        // name does not matter.
        assertEquals("第一课", text(list.getAdapter().getView(0, null, list), R.id.text_header).substring(0, 3));

        View collect = grade.findViewById(R.id.grade_wrod_header_collection_button_id);
        // The collect button is awaited because it only becomes visible after the screen has
        // loaded. Once it is clicked, the cancel button showing is the sign that the collection
        // took effect.
        await(collect::isShown);
        collect.performClick();
        await(() -> grade.findViewById(R.id.grade_wrod_header_cancel_collection_button_id).isShown());

        // The hub activity from the start of the test is still used, so it is opened again by a
        // fresh click.
        vocabulary.findViewById(R.id.vocabulary_my_new_word_layout).performClick();
        FavoriteActivity favorite = next(vocabulary, FavoriteActivity.class, "favorite_books");
        ListView favorites = (ListView) favorite.findViewById(R.id.favorite_listview_id);
        await(() -> favorites.getAdapter().getCount() == 4); // my words, books header, the book, footer
        // The collected book's favourites label is the grade screen's title followed by the 上册生字表
        // suffix, so the title read earlier is what ties the two screens together.
        assertEquals(title + "上册生字表", text(favorites.getAdapter().getView(2, null, favorites),
                R.id.vocabulary_item_word_text_id));
    }

    @Test
    public void examListIsCollectedAndOpensACharacter() throws Exception {
        VocabularyActivity vocabulary = vocabulary(startApp());
        vocabulary.findViewById(R.id.vocabulary_exam_graded_layout).performClick();
        ExamGradedActivity exams = next(vocabulary, ExamGradedActivity.class, "exam_graded");
        ExpandableListView groups = (ExpandableListView) exams.findViewById(R.id.exam_graded_expandablelistview_id);
        openFirstChild(groups);
        ExamGradedListActivity exam = next(exams, ExamGradedListActivity.class, "exam_graded_list");
        // The first exam group's first child is expected to be the 小升初常考字 list, shown in the
        // list's header.
        assertEquals("小升初常考字", ((TextView) exam.findViewById(R.id.exam_graded_list_text_header)).getText().toString());
        View collect = exam.findViewById(R.id.exam_graded_header_collection_button_id);
        await(collect::isShown);
        collect.performClick();
        // Collecting works as on the grade screen: the cancel button appearing confirms the list
        // was saved.
        await(() -> exam.findViewById(R.id.exam_graded_header_cancel_collection_button_id).isShown());
        ListView list = (ListView) exam.findViewById(R.id.exam_graded_list_container);
        await(() -> list.getAdapter() != null);
        list.getAdapter().getView(1, null, list).performClick(); // the first character, under its stroke count
        await(() -> shadowOf(exam).peekNextStartedActivity() != null);
        // next is reached only after the start is seen, because the row click starts the detail
        // screen asynchronously.
        DetailActivity detail = next(exam, DetailActivity.class, "exam_detail");
        // The detail screen learns which character to show only from the zi and id extras.
        assertEquals("人", detail.getIntent().getStringExtra("zi"));
        assertEquals(20154, detail.getIntent().getIntExtra("id", 0));
    }

    /** Types the word into the search box and opens its first result; returns the search screen. */
    private static SearchActivity lookUp(MainActivity main, String word) throws Exception {
        main.findViewById(R.id.main_search_btn_id).performClick();
        SearchActivity search = next(main, SearchActivity.class, "search");
        ((EditText) search.findViewById(R.id.edit_search_input)).setText(word);
        ListView results = (ListView) search.findViewById(R.id.list_result);
        // The search runs asynchronously after setText, so the results must be shown, adapted and
        // non-empty before the first one can be clicked.
        await(() -> results.isShown() && results.getAdapter() != null && results.getAdapter().getCount() > 0);
        // performItemClick with a null view still fires the list's item click listener for
        // position 0.
        results.performItemClick(null, 0, 0);
        return search;
    }

    private static VocabularyActivity vocabulary(MainActivity main) {
        // The home screen's main_fav_btn button is the entry to the vocabulary hub.
        main.findViewById(R.id.main_fav_btn_id).performClick();
        return next(main, VocabularyActivity.class, "vocabulary");
    }

    /** Expands the first group of a loaded list and taps its first child. */
    private static void openFirstChild(ExpandableListView list) throws Exception {
        // The adapter is set asynchronously, so it is awaited before any click.
        await(() -> list.getExpandableListAdapter() != null);
        // Flat position 0 is group 0; clicking it toggles the group, and the assertion makes sure
        // it opened rather than closed.
        list.performItemClick(null, 0, 0);
        assertTrue(list.isGroupExpanded(0));
        // The child view is built fresh with no convert view, only to pass as the clicked view.
        View child = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        // With group 0 expanded, flat position 1 is its first child.
        list.performItemClick(child, 1, 0);
    }

    private static String text(View row, int id) {
        // This throws ClassCastException if the id names a view that is not a TextView, and
        // NullPointerException if the row has no view with that id.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
