/*
 * Runs the user-data stores under Robolectric through DataManager, WordInfoProvider,
 * VocabRepository and AppSettings, using the context and answers that DataTestSupport provides.
 * Each DataManager call hands its result to answers, and the test reads it back with
 * answers.await. The number passed to await is the running count of answers expected so far in
 * that test. The tests check that clearing the lists leaves them empty, that favourites can be
 * added, turned into books and removed, and that a font-size write changes the settings version
 * only when the size really changes.
 */
package com.kk.dict.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.kk.dict.chengyu.provider.AppSettings;
import com.kk.dict.chengyu.provider.CollectionTable.CollectionEntry;
import com.kk.dict.chengyu.provider.DataManager;
import com.kk.dict.chengyu.provider.HistoryRecord;
import com.kk.dict.chengyu.provider.WordInfoProvider;
import com.kk.dict.data.vocab.VocabRepository;
import com.kk.dict.util.DataModels;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataUserDataTest extends DataTestSupport {

    @Test
    public void recentWordsAndVocabularyBookClear() throws Exception {
        DataManager manager = DataManager.getInstance(context);
        manager.addHistory(context, new HistoryRecord.HistoryItem("好", "hǎo#hào", 1, 4));
        assertTrue(WordInfoProvider.add(context, new WordInfoProvider.WordEntry("大人", 1)));
        // Two clears are sent back to back, and the count of 2 below accounts for both; only the
        // value that await returns is checked.
        manager.deleteAllNewWords(15, context, answers);
        manager.deleteAllMyNewWords(18, context, answers);
        assertEquals(Boolean.TRUE, answers.await(2));
        manager.loadNewWords(14, context, answers);
        assertTrue(((List<?>) answers.await(3)).isEmpty());
        // The word added through WordInfoProvider must also be gone, so clearing reaches that
        // store and not only the history.
        assertEquals(0, WordInfoProvider.getWordCount(context));
    }

    @Test
    public void collectAndUncollectLists() throws Exception {
        DataManager manager = DataManager.getInstance(context);
        manager.addCollection(28, context, new CollectionEntry(1, 1), answers);
        answers.await(1);
        manager.addCollection(28, context, new CollectionEntry(101, 2), answers);
        answers.await(2);
        manager.queryFavorites(30, context, answers);
        List<CollectionEntry> entries = (List<CollectionEntry>) answers.await(3);
        // Turns the raw collection rows into display models; the first model's word must be that
        // list title.
        List<DataModels.EntryModel> books = VocabRepository.getInstance().getFavoriteBooks(entries);
        assertEquals("小升初常考字", books.get(0).word);

        // deleteFavorite must answer with the very model it was given, as assertSame checks, not
        // an equal copy.
        manager.deleteFavorite(5, context, books.get(0), answers);
        assertSame(books.get(0), answers.await(4));
        manager.deleteCollection(27, context, 1, answers);
        assertEquals(Boolean.TRUE, answers.await(5));
        manager.queryFavorites(30, context, answers);
        assertTrue(((List<?>) answers.await(6)).isEmpty());
    }

    @Test
    public void settingsRules() {
        // A fresh install starts at size 2, so writing 2 again returns false and leaves the
        // version alone, while writing 3 returns true and changes it.
        assertEquals(2, AppSettings.getFontSize(context));
        int version = AppSettings.getVersion(context);
        assertFalse(AppSettings.setFontSize(context, 2));
        assertEquals(version, AppSettings.getVersion(context));
        assertTrue(AppSettings.setFontSize(context, 3));
        assertEquals(3, AppSettings.getFontSize(context));
        assertTrue(AppSettings.getVersion(context) != version);

        // Right after setup, the download path must name an existing, writable directory.
        File root = new File(AppSettings.getDownloadPath(context));
        assertTrue(root.isDirectory() && root.canWrite());
    }
}
