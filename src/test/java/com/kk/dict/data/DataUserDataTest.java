package com.kk.dict.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.kk.dict.chengyu.provider.AppSettings;
import com.kk.dict.chengyu.provider.CollectionTable.CollectionEntry;
import com.kk.dict.chengyu.provider.DataManager;
import com.kk.dict.chengyu.provider.HistoryProvider;
import com.kk.dict.chengyu.provider.HistoryRecord;
import com.kk.dict.chengyu.provider.WordInfoProvider;
import com.kk.dict.chengyu.provider.model.WordEntry;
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
    public void searchHistoryAddDeleteClear() {
        HistoryProvider.add(context, "好", 2);
        HistoryProvider.add(context, "hao", 1);
        HistoryProvider.add(context, "好", 2);
        List<HistoryProvider.HistoryRecord> records = HistoryProvider.queryAll(context);
        assertEquals(2, records.size());
        assertEquals("好", records.get(0).word);

        HistoryProvider.delete(context, "好");
        assertEquals("hao", HistoryProvider.queryAll(context).get(0).word);
        HistoryProvider.deleteAll(context);
        assertTrue(HistoryProvider.queryAll(context).isEmpty());
    }

    @Test
    public void recentWordsAndVocabularyBook() throws Exception {
        DataManager manager = DataManager.getInstance(context);
        manager.addHistory(context, new HistoryRecord.HistoryItem("好", "hǎo#hào", 1, 4));
        manager.loadNewWords(14, context, answers);
        List<HistoryRecord.HistoryItem> recent = (List<HistoryRecord.HistoryItem>) answers.await(1);
        assertEquals("hǎo#hào", recent.get(0).pinyin);
        manager.deleteNewWord(16, context, recent.get(0), answers);
        assertSame(recent.get(0), answers.await(2));

        assertTrue(WordInfoProvider.add(context, new WordInfoProvider.WordEntry("马", "mǎ", 1, 4)));
        assertTrue(WordInfoProvider.add(context, new WordInfoProvider.WordEntry("大人", 1)));
        assertEquals(2, WordInfoProvider.getWordCount(context));
        manager.loadMyNewWords(17, context, answers);
        List<WordEntry> book = (List<WordEntry>) answers.await(3);
        assertEquals("大人", book.get(0).word);
        manager.deleteMyNewWord(19, context, book.get(1), answers);
        assertSame(book.get(1), answers.await(4));
        manager.deleteMyNewWord(19, context, book.get(1), answers);
        assertNull(answers.await(5));
        manager.deleteAllMyNewWords(18, context, answers);
        assertEquals(Boolean.TRUE, answers.await(6));
        assertFalse(WordInfoProvider.isAdded(context, "大人"));
    }

    @Test
    public void collectAndUncollectLists() throws Exception {
        DataManager manager = DataManager.getInstance(context);
        manager.addCollection(28, context, new CollectionEntry(1, 1), answers);
        manager.addCollection(28, context, new CollectionEntry(101, 2), answers);
        answers.await(2);
        manager.checkCollection(26, context, 1, 1, answers);
        assertNotNull(answers.await(3));

        manager.queryFavorites(30, context, answers);
        List<CollectionEntry> entries = (List<CollectionEntry>) answers.await(4);
        List<DataModels.EntryModel> books = VocabRepository.getInstance().getFavoriteBooks(entries);
        assertEquals("小升初常考字", books.get(0).word);
        assertEquals("上册生字表", books.get(1).word);
        assertEquals(1, books.get(1).count);

        manager.deleteFavorite(5, context, books.get(0), answers);
        assertSame(books.get(0), answers.await(5));
        manager.deleteCollection(27, context, 1, answers);
        assertEquals(Boolean.TRUE, answers.await(6));
        manager.checkCollection(26, context, 1, 1, answers);
        assertNull(answers.await(7));
    }

    @Test
    public void settingsRules() {
        assertEquals(2, AppSettings.getFontSize(context));
        int version = AppSettings.getVersion(context);
        assertFalse(AppSettings.setFontSize(context, 2));
        assertEquals(version, AppSettings.getVersion(context));
        assertTrue(AppSettings.setFontSize(context, 3));
        assertEquals(3, AppSettings.getFontSize(context));
        assertTrue(AppSettings.getVersion(context) != version);

        File root = new File(AppSettings.getDownloadPath(context));
        assertTrue(root.isDirectory() && root.canWrite());
    }
}
