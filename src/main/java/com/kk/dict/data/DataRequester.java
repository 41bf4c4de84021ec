/*
 * Wraps VocabRepository queries so each runs on a worker thread through PackageRequester.post and
 * reaches the listener on the main thread with its request code. Most methods pass the
 * repository's result through unchanged. requestGradeWords is the exception: it reshapes flat word
 * rows into WordListAdapter items, adding a header per lesson and packing characters four to a
 * row.
 */
package com.kk.dict.data;

import android.content.Context;

import com.kk.dict.chengyu.provider.CollectionTable.CollectionEntry;
import com.kk.dict.data.vocab.VocabRepository;
import com.kk.dict.view.WordListAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Answers the study-list pages from the vocabulary database (VocabRepository).
 */
public class DataRequester extends PackageRequester {

    /**
     * Replaced whenever a caller's application context differs from the stored one, so each call
     * returns a requester bound to the caller's application context.
     */
    private static DataRequester instance;

    private DataRequester(Context context) {
        super(context);
    }

    public static synchronized DataRequester getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DataRequester(context);
        }
        return instance;
    }

    /** The exam lists (DataModels.ListPairModel). */
    public void request(int code, long mask, CallbackHolder.ResultListener listener) {
        post(code, new Task() {
            @Override
            public Object run() {
                return VocabRepository.getInstance().getExamLists();
            }
        }, listener);
    }

    /** The recommended books (DataModels.GroupModel). */
    public void requestRecommends(int code, long bookMask, long groupMask, long wordMask,
            CallbackHolder.ResultListener listener) {
        post(code, new Task() {
            @Override
            public Object run() {
                return VocabRepository.getInstance().getRecommends();
            }
        }, listener);
    }

    /** A text's words by lesson (List of DataModels.ItemModel). */
    public void loadGradeItems(int code, long mask, final int textId, CallbackHolder.ResultListener listener) {
        post(code, new Task() {
            @Override
            public Object run() {
                return VocabRepository.getInstance().getGradeItems(textId);
            }
        }, listener);
    }

    /** An exam list's characters by stroke count (List of DataModels.ItemModel). */
    public void loadBihuaItems(int code, long mask, final int textId, CallbackHolder.ResultListener listener) {
        post(code, new Task() {
            @Override
            public Object run() {
                return VocabRepository.getInstance().getBihuaItems(textId);
            }
        }, listener);
    }

    /** A grade list as WordListAdapter items: a header (type 1) per lesson, rows (type 2) of four. */
    public void requestGradeWords(int code, long mask, final int id, CallbackHolder.ResultListener listener) {
        post(code, new Task() {
            @Override
            public Object run() {
                List<WordListAdapter.ListItem> items = new ArrayList<WordListAdapter.ListItem>();
                String lesson = null;
                List<WordListAdapter.WordItem> row = null;
                // Each row is read as lesson, character, pinyin, then pinyinInitials. Headers
                // assume rows of one lesson arrive together: a lesson that reappears later gets a
                // second header.
                for (String[] word : VocabRepository.getInstance().getGradeWords(id)) {
                    // A new content row starts on a lesson change or once the current row holds
                    // four items. On the first word lesson is null, so equals is false and row is
                    // created before use. Example: six words of lesson A then two of B give header
                    // A, a row of 4, a row of 2, header B, a row of 2.
                    if (!word[0].equals(lesson) || row.size() >= 4) {
                        if (!word[0].equals(lesson)) {
                            lesson = word[0];
                            WordListAdapter.ListItem header = new WordListAdapter.ListItem();
                            header.type = WordListAdapter.TYPE_HEADER;
                            header.data = lesson;
                            items.add(header);
                        }
                        row = new LinkedList<WordListAdapter.WordItem>();
                        WordListAdapter.ListItem content = new WordListAdapter.ListItem();
                        content.type = WordListAdapter.TYPE_CONTENT;
                        content.data = row;
                        items.add(content);
                    }
                    WordListAdapter.WordItem item = new WordListAdapter.WordItem();
                    item.character = word[1];
                    // Readings separated by '#' are shown separated by commas, so a#b becomes a,b;
                    // field 3 must be numeric.
                    item.pinyin = word[2].replace("#", ",");
                    item.pinyinInitials = Integer.parseInt(word[3]);
                    row.add(item);
                }
                return items;
            }
        }, listener);
    }

    /** The collected lists of DataManager.queryFavorites (List of DataModels.EntryModel). */
    public void requestFavoriteBooks(int code, final List<CollectionEntry> entries,
            CallbackHolder.ResultListener listener) {
        post(code, new Task() {
            @Override
            public Object run() {
                return VocabRepository.getInstance().getFavoriteBooks(entries);
            }
        }, listener);
    }
}
