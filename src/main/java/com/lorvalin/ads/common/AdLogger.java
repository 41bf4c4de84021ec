/*
 * Forwards each ad event, with one key-value pair, straight to the app's Analytics.
 */
package com.lorvalin.ads.common;

import android.content.Context;

import com.kk.dict.analytics.Analytics;

/**
 * Ad events go to the app's analytics.
 */
public class AdLogger {

    public static void log(Context context, String event, String key, String value) {
        Analytics.onEvent(context, event, key, value);
    }
}
