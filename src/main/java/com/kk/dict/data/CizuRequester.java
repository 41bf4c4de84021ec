/*
 * Answers word-package queries by running CizuLocalStore lookups inside Tasks posted through
 * PackageRequester. requestCizuList wraps a character's word list in a single CizuEntry.
 * requestCizuLookup fills a CizuLookupResult from the stored record and writes its zhujie text to
 * an HTML file, keeping the file's relative path. Neither method reads its mask parameter.
 */
package com.kk.dict.data;

import android.content.Context;

import com.kk.dict.data.cizu.CizuLocalStore;
import com.kk.dict.data.cizu.entity.CizuEntry;
import com.kk.dict.data.cizu.result.CizuLookupResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers from the word package (type 3): the words of a character and the lookup of a word.
 */
public class CizuRequester extends PackageRequester {

    private static CizuRequester instance;

    private CizuRequester(Context context) {
        super(context);
    }

    public static synchronized CizuRequester getInstance(Context context) {
        // The instance is created once, and later calls keep the first caller's context.
        if (instance == null) {
            instance = new CizuRequester(context);
        }
        return instance;
    }

    /** Answers List&lt;CizuEntry&gt;, empty when the character has no words. */
    public void requestCizuList(int code, final String zi, long mask, CallbackHolder.ResultListener listener) {
        post(code, new Task() {
            @Override
            public Object run() {
                List<CizuEntry> list = new ArrayList<CizuEntry>();
                String words = CizuLocalStore.getInstance().getWordList(zi);
                // An empty word list gives an empty list instead of an entry with empty text, so
                // callers test the list size.
                if (words.length() > 0) {
                    CizuEntry entry = new CizuEntry();
                    entry.wordList = words;
                    list.add(entry);
                }
                return list;
            }
        }, listener);
    }

    /** Answers a CizuLookupResult, status 0 when the word is not in the package. */
    public void requestCizuLookup(int code, final String word, long mask, CallbackHolder.ResultListener listener) {
        post(code, new Task() {
            @Override
            public Object run() {
                CizuLookupResult result = new CizuLookupResult();
                result.text = word;
                // The record is read by index: 1 pinyin, 2 type as a decimal string, 3 tongyici, 4
                // fanyici and 5 the zhujie text. A null record means the word was not found.
                String[] record = CizuLocalStore.getInstance().getWord(word);
                if (record != null) {
                    // When the word is missing, status stays 0 and only text is set.
                    result.status = 1;
                    result.pinyin = record[1];
                    // Integer.parseInt throws NumberFormatException when field 2 is not a decimal
                    // integer.
                    result.cizuType = Integer.parseInt(record[2]);
                    result.tongyici = record[3];
                    result.fanyici = record[4];
                    if (record[5].length() > 0) {
                        // A file is written only when zhujie text exists. An empty answer from
                        // writeHtml leaves zhujie as "", and any other answer becomes a path
                        // starting with "cizu/".
                        result.zhujie = ResourcePath.writeHtml(context, "cizu/", htmlName(word), record[5]);
                        result.zhujie = result.zhujie.length() > 0 ? "cizu/" + result.zhujie : "";
                    }
                }
                return result;
            }
        }, listener);
    }
}
