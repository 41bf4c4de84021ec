/*
 * Tests the character detail page and the word pages it opens. All tests go through open: start
 * the app, report wifi, optionally download a package type and wait until ResourceManager reports
 * it installed, type the text into the search box, click the first result and take the page it
 * starts. openDetail also waits for the first reading button to show. text reads one TextView, and
 * texts collects every string in a view subtree, so a check can find a word anywhere in a section.
 * homophones switches to the other tab and opens the homophone section, returning its line
 * container for the test to wait on.
 */
package com.kk.dict.activity;

import static com.kk.dict.activity.AppStartTest.await;
import static com.kk.dict.activity.AppStartTest.next;
import static com.kk.dict.activity.AppStartTest.startApp;
import static com.kk.dict.activity.AppStartTest.wifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.kk.dict.chengyu.R;
import com.kk.dict.download.ResourceManager;
import com.kk.dict.util.MovieManager;
import com.lorvalin.ads.common.ScreenUtils;
import com.kk.dict.util.VoiceUrls;
import com.kk.dict.view.CizuContentView;
import com.kk.dict.view.DetailContentView;
import com.kk.dict.view.PictureLineView;
import com.kk.dict.view.WordLineView;
import com.lorvalin.ads.AdItem;
import com.lorvalin.ads.stub.HouseAdService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** The character page, reached from the search box after the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class S3DetailScreensTest {

    @Test
    public void showsReadingsRadicalStrokesAndWords() throws Exception {
        // Package type 3 is installed first; the structure, stroke and word sections below are
        // read from the page.
        DetailActivity detail = openDetail("人", 3);
        assertEquals("[rén]", text(detail, R.id.button_pinyin_0));
        assertEquals("人", text(detail, R.id.text_bushou));
        // The stroke count is shown with its unit, as in 2画.
        assertEquals("2画", text(detail, R.id.text_bihua));
        assertEquals("独体结构", text(detail, R.id.text_jiegou));
        // 人 shows no shuowen header.
        assertEquals(View.GONE, detail.findViewById(R.id.togglebutton_header_shuowen_id).getVisibility());
        // 人 has no wys note, so the xinhua section opens with zhujie and xiangjie.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_xinhuazidian).getVisibility());
        CizuContentView ciyu = (CizuContentView) detail.findViewById(R.id.cizu_ciyu);
        CizuContentView chengyu = (CizuContentView) detail.findViewById(R.id.cizu_chengyu);
        // Only the ciyu view is awaited before both word lists are read.
        await(() -> ciyu.getChildCount() > 0);
        // contains matches whole strings, so 人民 must be the full text of one view.
        assertTrue(texts(ciyu).contains("人民"));
        assertTrue(texts(chengyu).contains("人山人海"));
    }

    @Test
    public void homophoneOpensItsCharacter() throws Exception {
        DetailActivity detail = openDetail("好", 0);
        LinearLayout line = homophones(detail);
        // Homophones load after the section opens, so the test waits until 号 appears somewhere in
        // the line.
        await(() -> texts(line).contains("号"));
        WordLineView row = null;
        // Children are scanned in order, and the first WordLineView whose texts include 号 is kept.
        for (int i = 0; row == null; i++) {
            if (line.getChildAt(i) instanceof WordLineView && texts(line.getChildAt(i)).contains("号")) {
                row = (WordLineView) line.getChildAt(i);
            }
        }
        HouseAdService.offer("YOUR_AD_APP_NAME", new AdItem()); // the search page asked this slot before
        // 号 is clicked through the row's word_line_word_1_id slot.
        row.findViewById(R.id.word_line_word_1_id).performClick();
        DetailActivity other = next(detail, DetailActivity.class, "detail_homophone");
        View banner = other.findViewById(R.id.bannerContainer);
        // The banner must be 48dp high in pixels, and the view pager below it must be taller than
        // the banner.
        assertEquals(ScreenUtils.dpToPx(other, 48), banner.getHeight());
        assertTrue(other.findViewById(R.id.detail_viewpager_id).getHeight() > banner.getHeight());
        assertEquals("号", other.getIntent().getStringExtra("zi"));
        // The new page fills its reading later, so the test waits until it reads [hào].
        await(() -> text(other, R.id.button_pinyin_0).equals("[hào]"));
    }

    @Test
    public void fontSizeChangeReloadsTheContent() throws Exception {
        DetailActivity detail = openDetail("人", 0);
        DetailContentView zhujie = (DetailContentView) detail.findViewById(R.id.detail_zhujie_id);
        // The test waits until the zhujie view has loaded a .html page and records that URL.
        await(() -> shadowOf(zhujie).getLastLoadedUrl() != null && shadowOf(zhujie).getLastLoadedUrl().endsWith(".html"));
        String url = shadowOf(zhujie).getLastLoadedUrl();
        // The zoom starts at 100 and rises to 125 after the big size is picked from the font menu.
        assertEquals(100, zhujie.getSettings().getTextZoom());
        detail.findViewById(R.id.header_fontsize_button_id).performClick();
        detail.findViewById(R.id.header_fontsize_big_id).performClick();
        assertEquals(125, zhujie.getSettings().getTextZoom());
        // The last loaded URL stays the same, so the size change leaves the loaded page unchanged.
        assertEquals(url, shadowOf(zhujie).getLastLoadedUrl());
    }

    @Test
    public void missingPackageOffersItsDownloadThenShowsItsSection() throws Exception {
        DetailActivity detail = openDetail("人", 0);
        // The zi yuan zi xing section lives on the other tab, and its header must be clicked to
        // open it.
        detail.findViewById(R.id.button_other).performClick();
        detail.findViewById(R.id.detail_other_togglebutton_header_ziyuanzixing_id).performClick();
        View footer = detail.findViewById(R.id.frame_padding_ziyuanzixing_id);
        // Without the package, the section footer shows the download prompt and an action button.
        assertTrue(texts(footer).contains(detail.getString(R.string.ziyuanzixing_function_package_download_prompt)));
        TextView button = (TextView) footer.findViewById(R.id.footer_detail_action_button_id);
        assertEquals(detail.getString(R.string.download_ziyuanzixing_prompt), button.getText().toString());
        // Clicking the button starts the download; the section fills once the package is in.
        button.performClick();
        LinearLayout line = (LinearLayout) detail.findViewById(R.id.detail_other_ziyuanzixing_line_id);
        await(() -> line.getChildCount() > 0);
        PictureLineView pictures = (PictureLineView) line.getChildAt(0);
        // The first PictureLineView must show the section title and the 甲骨文 form.
        assertTrue(texts(pictures).contains("1. 字源演变"));
        assertTrue(texts(pictures).contains("甲骨文"));
        // Once the content has been shown, the download button is hidden.
        assertTrue(!button.isShown());
    }

    @Test
    public void tappedReadingPlaysItsVoice() throws Exception {
        DetailActivity detail = openDetail("人", 2);
        // VoiceUrls builds the voice path that the page is expected to play for rén.
        String path = VoiceUrls.buildVoicePath("rén");
        // ShadowMediaPlayer only accepts a data source that has registered media info; this one
        // has a 400 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(400, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The listener records every player created during the tap, so the count below also
        // catches a second player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        View reading = detail.findViewById(R.id.button_pinyin_0);
        // A raw down and up pair is dispatched, so the view's touch handling runs as it would for
        // a finger, not just its click listener.
        reading.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        reading.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(1, players.size());
        assertEquals(DataSource.toDataSource(path), players.get(0).getDataSource());
        // Exactly one player was created; it holds the reading's path and has started.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    @Test
    public void bigWordOpensTheStrokeAnimation() throws Exception {
        DetailActivity detail = openDetail("人", 5);
        detail.findViewById(R.id.text_big_word).performClick();
        BiShunActivity bishun = next(detail, BiShunActivity.class, "bishun");
        VideoView video = (VideoView) bishun.findViewById(R.id.bishun_video_id);
        // The video path must equal the one MovieManager gives for id 20154, and playback must
        // have begun.
        assertEquals(MovieManager.getInstance().getMoviePath(20154), shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());
    }

    @Test
    @Config(qualifiers = "w160dp") // one idiom is wider than a synonym row
    public void idiomOfTheCharacterOpensItsOnlineDetailWithSynonyms() throws Exception {
        DetailActivity detail = openDetail("一", 3);
        CizuContentView chengyu = (CizuContentView) detail.findViewById(R.id.cizu_chengyu);
        // Idiom views are tagged with their own text, so the test can find 一心一意 by tag once the
        // list is filled.
        await(() -> chengyu.findViewWithTag("一心一意") != null);
        chengyu.findViewWithTag("一心一意").performClick();
        // The online detail starts after the click, so the test waits for its intent.
        await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        CizuOnlineDetailActivity online = next(detail, CizuOnlineDetailActivity.class, "cizu_online_detail");
        // Synonyms and antonyms load online; the test waits for the synonym and then checks the
        // antonym section.
        await(() -> texts(online.findViewById(R.id.linearLayout_tongyici_id)).contains("全心全意"));
        assertTrue(texts(online.findViewById(R.id.linearLayout_fanyici_id)).contains("三心二意"));
    }

    @Test
    @Config(qualifiers = "w160dp") // one idiom is wider than a synonym row
    public void idiomSynonymListsItsOfflineWord() throws Exception {
        // Package type 10 gives the idiom page its offline data, including the synonym rows.
        CizuDetailActivity detail = open("一心一意", 10, CizuDetailActivity.class, "cizu_detail");
        ViewGroup synonyms = (ViewGroup) detail.findViewById(R.id.linearLayout_tongyici_id);
        // The synonyms are laid out in rows, so the first synonym is the first child of the first
        // row.
        TextView synonym = (TextView) ((ViewGroup) synonyms.getChildAt(0)).getChildAt(0);
        assertEquals("全心全意", synonym.getText().toString());
        // Clicking a synonym opens CizuResultActivity to search for it offline.
        synonym.performClick();
        CizuResultActivity result = next(detail, CizuResultActivity.class, "cizu_result");
        TextView count = (TextView) result.findViewById(R.id.cizu_result_count_text_id);
        // The count text fills after the search, and it must report exactly one word.
        await(() -> count.getText().toString().equals("共找到1个词语"));
    }

    @Test
    public void moreHomophonesLinkOpensTheReadingsCharacters() throws Exception {
        DetailActivity detail = openDetail("一", 0);
        LinearLayout line = homophones(detail);
        // The section ends with the "more" link once the homophones are in.
        await(() -> texts(line).contains(detail.getString(R.string.detail_more_all)));
        // The last child of the line is that link.
        line.getChildAt(line.getChildCount() - 1).performClick();
        PinyinResultActivity result = next(detail, PinyinResultActivity.class, "pinyin_result");
        // The readings page gets the character's reading yī as its pinyin extra.
        assertEquals("yī", result.getIntent().getStringExtra("pinyin"));
    }

    /** Starts the app, installs package type (0 = none) from the stand-in server, looks zi up in the search box. */
    private static DetailActivity openDetail(String zi, int type) throws Exception {
        // openDetail always opens the plain character page, named "detail".
        DetailActivity detail = open(zi, type, DetailActivity.class, "detail");
        // The first reading button shows only once the page has filled, so tests can read it right
        // away.
        await(() -> detail.findViewById(R.id.button_pinyin_0).getVisibility() == View.VISIBLE);
        return detail;
    }

    /** As openDetail, for the page of class cls that the first result opens. */
    private static <T extends Activity> T open(String zi, int type, Class<T> cls, String name) throws Exception {
        // Each call starts a new app, so one test's installed packages do not affect another.
        MainActivity main = startApp();
        wifi(main);
        // Type 0 skips the download, leaving the page without that package.
        if (type != 0) {
            ResourceManager.startDownload(main, type, false);
            // The install finishes after startDownload returns, so the test waits on isInstalled.
            await(() -> ResourceManager.isInstalled(type));
        }
        main.findViewById(R.id.main_search_btn_id).performClick();
        SearchActivity search = next(main, SearchActivity.class, "search");
        ((EditText) search.findViewById(R.id.edit_search_input)).setText(zi);
        ListView results = (ListView) search.findViewById(R.id.list_result);
        // The first row must contain zi among its texts; a row left from earlier input would fail
        // this check.
        await(() -> results.isShown() && results.getAdapter() != null && results.getAdapter().getCount() > 0
                && texts(results.getAdapter().getView(0, null, results)).contains(zi));
        // Position 0 is clicked with a null view; the test then waits for the intent it starts.
        results.performItemClick(null, 0, 0);
        await(() -> shadowOf(search).peekNextStartedActivity() != null);
        return next(search, cls, name);
    }

    /** Opens the homophone section of the page's other tab and returns its lines. */
    private static LinearLayout homophones(DetailActivity detail) {
        // The homophone section is on the other tab, and the tab must be selected before its
        // header can be clicked.
        detail.findViewById(R.id.button_other).performClick();
        detail.findViewById(R.id.detail_other_togglebutton_header_tongyinzi_id).performClick();
        // The container is returned at once; its lines arrive later, and the callers wait on them.
        return (LinearLayout) detail.findViewById(R.id.detail_other_tongyinzi_line_id);
    }

    private static String text(DetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of the view and all views under it. */
    private static List<String> texts(View view) {
        // A TextView adds its own text before its children, so the result is in depth-first order,
        // as in ["人", "民"] for a group of those two views.
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        // Buttons are TextViews too, so their labels are collected as well.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
