/*
 * Sends usage events, screen resume and pause, and error reports to the Android log as single
 * lines: events at info level and reports at error level. The onEvent overloads do not read their
 * Context arguments. Each overload goes through format, which joins key/value pairs into one
 * braced list. The channel helpers take the install channel from CommonUtils.
 */
package com.kk.dict.analytics;

import android.content.Context;
import android.util.Log;

import com.kk.dict.util.CommonUtils;

/**
 * Usage events and error reports. The reporting backend is not served, so they go to the
 * Android log under the tag "Analytics".
 * 统计打点
 */
public class Analytics {
    public static final String TAG = "Analytics";

    public static void onEvent(Context context, String event) {
        Log.i(TAG, format(event));
    }

    public static void onEvent(Context context, String event, String key, String value) {
        Log.i(TAG, format(event, key, value));
    }

    public static void onEvent(Context context, String event, String key, String value,
            String key2, String value2) {
        Log.i(TAG, format(event, key, value, key2, value2));
    }

    /** "event" or "event {key=value, key2=value2}". */
    static String format(String event, String... params) {
        StringBuilder sb = new StringBuilder(event);
        // The loop moves in steps of two and runs only while a full pair remains, so
        // format("search", "type", "1", "from", "box") gives "search {type=1, from=box}".
        for (int i = 0; i + 1 < params.length; i += 2) {
            sb.append(i == 0 ? " {" : ", ").append(params[i]).append('=').append(params[i + 1]);
        }
        // The brace is closed only when params were given, so format("open") stays "open".
        if (params.length > 0) {
            sb.append('}');
        }
        return sb.toString();
    }

    public static void onResume(Context context) {
        // Only the simple class name is logged, so a SearchActivity resume logs "resume
        // SearchActivity".
        Log.i(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "pause " + context.getClass().getSimpleName());
    }

    public static void reportError(String location, String message) {
        Log.e(TAG, location + " " + message);
    }

    public static String getChannel(Context context) {
        return CommonUtils.getChannel(context);
    }

    /** The ad request's extra: the install channel. */
    public static String getAdExtra(Context context) {
        return "channel=" + getChannel(context);
    }
}
