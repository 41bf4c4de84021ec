/*
 * Tests the index screens: the pinyin, radical and stroke indexes opened from the vocabulary hub's
 * sliding menu, the pinyin and component searches submitted from the search box, and the leyuan
 * menu drag. openFromMenu and searchFor reach the screen under test. opensDetail then waits until
 * at least two characters show in the text_word slots, takes a screenshot with shot, records the
 * characters, clicks the first one and checks that the detail page opened for it. collectWords
 * walks only shown views, so hidden pages and empty slots add nothing.
 */
package com.kk.dict.activity;

import static com.kk.dict.activity.AppStartTest.await;
import static com.kk.dict.activity.AppStartTest.next;
import static com.kk.dict.activity.AppStartTest.shot;
import static com.kk.dict.activity.AppStartTest.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.kk.dict.chengyu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** The pinyin, radical and stroke indexes reached through the sliding menu, and the typed-pinyin and component results. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class S4IndexScreensTest {

    @Test
    public void pinyinIndexListsASyllablesCharactersByTone() throws Exception {
        PinyinActivity pinyin = openFromMenu(R.id.linear_lookup_pinyin, PinyinActivity.class, "pinyin");
        // The menu row for the current screen keeps the pressed background color.
        int marked = pinyin.getResources().getColor(R.color.sliding_button_pressed_bg);
        assertEquals(marked, ((ColorDrawable) pinyin.findViewById(R.id.linear_lookup_pinyin).getBackground()).getColor());
        // Picking the m group shows its syllables, each tagged with its text, such as "ma".
        pinyin.findViewById(R.id.button_syllable_m).performClick();
        pinyin.getWindow().getDecorView().findViewWithTag("ma").performClick();
        PinyinResultActivity result = next(pinyin, PinyinResultActivity.class, "pinyin_result");
        List<String> words = opensDetail(result, "pinyin_result");
        assertTrue(words.contains("妈") && words.contains("马"));
    }

    @Test
    public void radicalIndexListsTheRadicalsCharacters() throws Exception {
        BushouActivity bushou = openFromMenu(R.id.linear_lookup_bushou, BushouActivity.class, "bushou");
        // Radicals are tagged with their character, as 木 here.
        bushou.getWindow().getDecorView().findViewWithTag("木").performClick();
        List<String> words = opensDetail(bushou, "bushou_result");
        assertTrue(words.contains("本") && words.contains("李"));
    }

    @Test
    public void strokeIndexListsCharactersOfThatCount() throws Exception {
        BihuashuActivity bihuashu = openFromMenu(R.id.linear_lookup_bihuashu, BihuashuActivity.class, "bihuashu");
        // Stroke counts are tagged with an Integer, so the lookup passes 6 and not "6";
        // findViewWithTag compares tags with equals.
        bihuashu.getWindow().getDecorView().findViewWithTag(6).performClick();
        List<String> words = opensDetail(bihuashu, "bihuashu_result");
        assertTrue(words.contains("好") && words.contains("休"));
    }

    @Test
    public void typedPinyinShowsSyllablesThenTheirCharacters() throws Exception {
        PinyinSearchResultActivity result = searchFor("mahao", PinyinSearchResultActivity.class, "pinyin_search");
        // The typed "mahao" is split into syllable buttons, one for ma and one for hao.
        assertTrue(result.findViewById(R.id.search_buttons).findViewWithTag("hao") != null);
        result.findViewById(R.id.search_buttons).findViewWithTag("ma").performClick();
        // Robolectric's ViewAnimator shadow flips without running the in-animation, so its end is
        // delivered here as the framework would; the list is filled when both it and the data are in.
        ViewFlipper flipper = (ViewFlipper) result.findViewById(R.id.flipper_container);
        // Start and then end are called, the order the framework would deliver them in.
        result.onAnimationStart(flipper.getInAnimation());
        result.onAnimationEnd(flipper.getInAnimation());
        List<String> words = opensDetail(result, "pinyin_search_result");
        assertTrue(words.contains("妈") && words.contains("麻"));
    }

    @Test
    public void typedComponentListsTheCharactersMadeOfIt() throws Exception {
        // The component search page shows the typed component in its heading.
        HanziSearchResultActivity result = searchFor("女", HanziSearchResultActivity.class, "hanzi_search");
        assertEquals("女", ((TextView) result.findViewById(R.id.search_hanzi_word_text_id)).getText().toString());
        List<String> words = opensDetail(result, "hanzi_search_result");
        assertTrue(words.contains("好") && words.contains("妈"));
    }

    @Test
    public void leyuanMenuOpensByADragFromTheLeftEdge() throws Exception {
        LeyuanActivity leyuan = openFromMenu(R.id.linear_lookup_xiuxianleyuan, LeyuanActivity.class, "leyuan");
        View menuRow = leyuan.findViewById(R.id.linear_lookup_pinyin);
        // The drags are measured against the decor view's width.
        int width = leyuan.getWindow().getDecorView().getWidth();
        // A drag from 2 px at the left edge to the middle opens the menu; a drag from the right
        // edge back to the middle closes it.
        drag(leyuan, 2, width / 2);
        assertTrue(menuRow.isShown());
        drag(leyuan, width - 2, width / 2);
        assertFalse(menuRow.isShown());
    }

    /** A finger drag from x0 to x1 across the middle of the screen. */
    private static void drag(Activity activity, float x0, float x1) {
        // The drag runs along the middle of the screen's height.
        float y = activity.getWindow().getDecorView().getHeight() / 2f;
        // All three events share one down time; the move comes 50 ms and the up 60 ms after the
        // down.
        long t = SystemClock.uptimeMillis();
        // The events go through the activity, so the window's whole dispatch path sees them.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, y, 0));
    }

    /** Home, then the search box with text typed in and searched. */
    private static <T extends Activity> T searchFor(String text, Class<T> cls, String name) throws Exception {
        MainActivity main = startApp();
        main.findViewById(R.id.main_search_btn_id).performClick();
        final SearchActivity search = next(main, SearchActivity.class, "search");
        ((EditText) search.findViewById(R.id.edit_search_input)).setText(text);
        search.findViewById(R.id.button_do_search).performClick();
        // Submitting starts the result page after the click, so the test waits for its intent
        // before calling next.
        await(() -> shadowOf(search).peekNextStartedActivity() != null);
        return next(search, cls, name);
    }

    /** Home, then the vocabulary hub, whose sliding menu row rowId opens cls. */
    private static <T extends Activity> T openFromMenu(int rowId, Class<T> cls, String name) throws Exception {
        MainActivity main = startApp();
        // fav_layout on the home screen opens the vocabulary hub, and the hub's menu rows open the
        // indexes.
        main.findViewById(R.id.fav_layout).performClick();
        VocabularyActivity vocabulary = next(main, VocabularyActivity.class, "vocabulary");
        vocabulary.findViewById(rowId).performClick();
        return next(vocabulary, cls, name);
    }

    /** Waits for two or more characters in the list, then opens the first one's detail page. */
    private static List<String> opensDetail(final Activity activity, String name) throws Exception {
        // The slot list is cleared on every poll, so repeated polls do not add the same views
        // twice.
        final List<TextView> slots = new ArrayList<TextView>();
        await(() -> {
            slots.clear();
            collectWords(activity.getWindow().getDecorView(), slots);
            return slots.size() > 1;
        });
        // The screenshot is taken while the list is still showing, before the click leaves the
        // page.
        shot(activity, name);
        List<String> words = new ArrayList<String>();
        for (TextView slot : slots) {
            words.add(slot.getText().toString());
        }
        ((View) slots.get(0).getParent()).performClick();
        final DetailActivity detail = next(activity, DetailActivity.class, name + "_detail");
        // The detail page must get the first listed character as its zi extra.
        assertEquals(words.get(0), detail.getIntent().getStringExtra("zi"));
        // The big character fills in later, so the test waits until it matches zi.
        await(() -> {
            CharSequence big = ((TextView) detail.findViewById(R.id.text_big_word)).getText();
            return big.toString().equals(detail.getIntent().getStringExtra("zi"));
        });
        return words;
    }

    private static void collectWords(View view, List<TextView> out) {
        // A view that is not shown is skipped together with everything under it.
        if (!view.isShown()) {
            return;
        }
        int id = view.getId();
        // Only the four text_word slots with non-empty text are kept, so an empty slot at the end
        // of a row is left out.
        if ((id == R.id.text_word_0 || id == R.id.text_word_1 || id == R.id.text_word_2 || id == R.id.text_word_3)
                && ((TextView) view).getText().length() > 0) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectWords(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
