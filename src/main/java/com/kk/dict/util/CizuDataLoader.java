/*
 * Talks to the online word service. search and load each build a GET URL, fetch it on a new worker
 * thread, parse the JSON there and post a callback to the main looper. The shared get method and
 * the Reply interface split this work: Reply.answer runs on the worker with the HTTP status and
 * body, and returns the Runnable the handler later runs on the UI thread. Parsing therefore never
 * blocks the UI, and callbacks never run off it. Instances hold no state, and each call is
 * independent.
 */
package com.kk.dict.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The online word service: word search (GET http://cizu.example/search.do?word=&type=&page=&size=&mode=,
 * answering {"status":200,"total":n,"words":["词语","@成语",…]}) and word detail
 * (GET http://cizu.example/detail.do?word=, answering {"status":200|404,"pinyin","synonym","antonym",
 * "explanation"}). Callbacks come on the UI thread with the HTTP status (-1 when no answer came).
 */
public class CizuDataLoader {

    private static final String SEARCH_URL = "http://cizu.example/search.do";
    private static final String DETAIL_URL = "http://cizu.example/detail.do";
    /**
     * These are the pixel sizes for fontSize 1, 2 and 3 in load's html header.
     */
    private static final int[] FONT_SIZES = {16, 18, 21};

    public interface SearchCallback {
        void onSearchResult(int httpStatus, SearchResponse response);
    }

    public interface CizuLoadCallback {
        void onCizuLoaded(int httpStatus, CizuResult result);
    }

    public static class SearchResponse {
        public int statusCode;
        public int total;
        public List<String> words = new ArrayList<String>();
    }

    public static class CizuResult {
        public int code;
        public String pinyin = "";
        public String synonymText = "";
        public String antonymText = "";
        public String explanation = "";
        /**
         * A style prefix for showing the explanation as html. It stays empty when parsing fails.
         */
        public String htmlHeader = "";
    }

    /** type: 0 all, 1 starting with word, 2 ending with it, 3 holding it inside; page from 1. */
    public void search(Context context, String word, final int type, final int page, final int pageSize,
            final int searchMode, final SearchCallback callback) {
        // The word is URL-encoded and the numbers are appended as they are. For example, word 好,
        // type 1, page 1, size 20 and mode 0 give ?word=%E5%A5%BD&type=1&page=1&size=20&mode=0.
        final String url = SEARCH_URL + "?word=" + encode(word) + "&type=" + type + "&page=" + page
                + "&size=" + pageSize + "&mode=" + searchMode;
        get(url, new Reply() {
            @Override
            public Runnable answer(final int status, String body) {
                SearchResponse response = null;
                try {
                    // A body that is not JSON, or has no int status, throws and yields a null
                    // response, which the callback receives along with the HTTP status. total and
                    // words are optional and default to 0 and an empty list.
                    JSONObject json = new JSONObject(body);
                    response = new SearchResponse();
                    response.statusCode = json.getInt("status");
                    response.total = json.optInt("total");
                    JSONArray words = json.optJSONArray("words");
                    // The null check covers a missing words array. Items are taken as text, so
                    // "@"-prefixed idiom entries keep their marker.
                    for (int i = 0; words != null && i < words.length(); i++) {
                        response.words.add(words.getString(i));
                    }
                } catch (Exception e) {
                    response = null;
                }
                // Copied into a final local so the anonymous Runnable can capture it.
                final SearchResponse result = response;
                return new Runnable() {
                    @Override
                    public void run() {
                        callback.onSearchResult(status, result);
                    }
                };
            }
        });
    }

    /** fontSize 1..3 sets the size of the explanation's text. */
    public void load(Context context, String word, final int fontSize, final CizuLoadCallback callback) {
        final String url = DETAIL_URL + "?word=" + encode(word);
        get(url, new Reply() {
            @Override
            public Runnable answer(final int status, String body) {
                // Unlike search, load always hands back a non-null result and marks failure with
                // code -1.
                final CizuResult result = new CizuResult();
                try {
                    JSONObject json = new JSONObject(body);
                    result.code = json.getInt("status");
                    result.pinyin = json.optString("pinyin");
                    result.synonymText = json.optString("synonym");
                    result.antonymText = json.optString("antonym");
                    result.explanation = json.optString("explanation");
                    // fontSize is clamped to the range 1 to 3 before indexing, so 0 or less gives
                    // 16, 2 gives 18 and 7 gives 21.
                    int size = FONT_SIZES[Math.max(1, Math.min(fontSize, 3)) - 1];
                    result.htmlHeader = "<meta charset=\"utf-8\"><style>body{font-size:" + size + "px}</style>";
                } catch (Exception e) {
                    // Only the parse and the status read can throw, and both come before the other
                    // fields are set, so on failure every other field keeps its empty default.
                    result.code = -1;
                }
                return new Runnable() {
                    @Override
                    public void run() {
                        callback.onCizuLoaded(status, result);
                    }
                };
            }
        });
    }

    /** What a fetched answer (HTTP status, body) makes run on the UI thread; it is made on the worker thread. */
    private interface Reply {
        Runnable answer(int httpStatus, String body);
    }

    /** GETs url on a worker thread and posts reply's answer to the UI thread. */
    private static void get(final String url, final Reply reply) {
        // Built on the main looper, so the post lands on the UI thread whichever thread called
        // get.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                // Starts as an empty string, which is what answer parses if httpGet leaves it
                // unchanged. An empty body fails JSON parsing.
                ResponseHolder<String> body = new ResponseHolder<String>("");
                int status = CommonUtils.httpGet(url, body);
                // answer runs here on the worker thread, and only the Runnable it returns is
                // posted.
                handler.post(reply.answer(status, body.result));
            }
        }.start();
    }

    private static String encode(String word) {
        try {
            return URLEncoder.encode(word, "utf-8");
        } catch (Exception e) {
            // If encoding throws, the word is sent unencoded.
            return word;
        }
    }
}
