/*
 * Runs HanziRepository lookups for the character pages on worker threads and returns them on the
 * main thread under the caller's code. The detail request also writes a record's explanation and
 * wys html into files under zhujie/. It then replaces those fields with the file names, so the
 * page loads them from ResourcePath.getZhujieDir. The homophone request chains two answers to one
 * listener: the homophone map first, then the detail record under a second code.
 */
package com.kk.dict.data;

import android.content.Context;
import android.text.TextUtils;

import com.kk.dict.data.hanzi.HanziRepository;
import com.kk.dict.data.hanzi.ResultPage;
import com.kk.dict.data.word.entity.HanziRecord;

/**
 * Answers the character pages from the character database (HanziRepository).
 */
public class HanziRequester extends PackageRequester {

    private static HanziRequester instance;

    private HanziRequester(Context context) {
        super(context);
    }

    public static synchronized HanziRequester getInstance(Context context) {
        // A new requester is made when the caller's application context differs from the stored
        // one.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new HanziRequester(context);
        }
        return instance;
    }

    /** The full record of a character, its html written under ResourcePath.getZhujieDir. */
    public void request(int code, final int id, long mask, CallbackHolder.ResultListener listener) {
        post(code, new Task() {
            @Override
            public Object run() {
                HanziRecord record = HanziRepository.getInstance().getDetail(id);
                // A missing id still answers a fresh HanziRecord rather than null, so the listener
                // always receives a record.
                return record == null ? new HanziRecord() : writeHtml(record);
            }
        }, listener);
    }

    /**
     * Answers twice: under code the homophones of each reading (LinkedHashMap of reading to
     * records), then under htmlCode a record carrying zhujieFile and wysFile.
     */
    public void request(final int code, final HanziRecord word, final int htmlCode, long mask,
            final CallbackHolder.ResultListener listener) {
        post(code, new Task() {
            @Override
            public Object run() {
                return HanziRepository.getInstance().getHomophones(word.id, word.pinyin);
            }
        }, new CallbackHolder.ResultListener() {
            @Override
            public void onResult(int resultCode, Object result) {
                // The second request is posted only after the first answer is delivered, so the
                // listener always sees code before htmlCode. It starts from the main thread and
                // runs on a new worker.
                listener.onResult(resultCode, result);
                request(htmlCode, word.id, 0L, listener);
            }
        });
    }

    /** The counts of a toneless syllable's characters (ResultPage.PageCounts). */
    public void request(int code, final String syllable, CallbackHolder.ResultListener listener) {
        post(code, new Task() {
            @Override
            public Object run() {
                HanziRepository.PinyinInfo info = HanziRepository.getInstance().getPinyinInfo(syllable);
                ResultPage.PageCounts counts = new ResultPage.PageCounts();
                // getPinyinInfo must give a non-null info here, since its fields are read
                // directly.
                counts.totalCount = info.count;
                counts.commonCount = info.commonCount;
                return counts;
            }
        }, listener);
    }

    /** A toneless syllable's characters: mode 0 all of them, 1 the common ones. */
    public void request(int code, final String syllable, final int mode, long mask,
            CallbackHolder.ResultListener listener) {
        post(code, new Task() {
            @Override
            public Object run() {
                // Any mode other than 1 asks for all characters, the same as 0.
                return HanziRepository.getInstance().getRecordsBySyllable(syllable, mode == 1);
            }
        }, listener);
    }

    /** The records of the characters in chars, by total strokes ascending. */
    public void request(int code, final String chars, long mask, CallbackHolder.ResultListener listener) {
        post(code, new Task() {
            @Override
            public Object run() {
                return HanziRepository.getInstance().getRecordsByChars(chars);
            }
        }, listener);
    }

    /** The characters of a radical, by total strokes, then id. */
    public void requestByRadical(int code, final String bushou, long mask, CallbackHolder.ResultListener listener) {
        post(code, new Task() {
            @Override
            public Object run() {
                return HanziRepository.getInstance().getRecordsByRadical(bushou);
            }
        }, listener);
    }

    /** The characters with a total stroke count, by id. */
    public void requestByStrokes(int code, final int zongbihua, long mask, CallbackHolder.ResultListener listener) {
        post(code, new Task() {
            @Override
            public Object run() {
                return HanziRepository.getInstance().getRecordsByStrokes(zongbihua);
            }
        }, listener);
    }

    /** The ResultRecords.HanziRecord of a character id; id 0 when there is none. */
    public void lookupHanzi(int code, final int id, final long mask, CallbackHolder.ResultListener listener) {
        post(code, new Task() {
            @Override
            public Object run() {
                // mask is handed to the repository unchanged.
                return HanziRepository.getInstance().getRecordById(id, mask);
            }
        }, listener);
    }

    /**
     * Each non-empty html field is replaced by its written file name: for id 42 these are 42.html
     * and 42_wys.html. A failed write sets the field to "", the same as having none.
     */
    private HanziRecord writeHtml(HanziRecord record) {
        if (!TextUtils.isEmpty(record.zhujieFile)) {
            record.zhujieFile = ResourcePath.writeHtml(context, "zhujie/", record.id + ".html", record.zhujieFile);
        }
        if (!TextUtils.isEmpty(record.wysFile)) {
            record.wysFile = ResourcePath.writeHtml(context, "zhujie/", record.id + "_wys.html", record.wysFile);
        }
        return record;
    }
}
