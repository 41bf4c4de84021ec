/*
 * Runs the house ad query on the caller's thread, then posts the answer to the main looper, so the
 * listener always runs on the UI thread.
 */
package com.lorvalin.ads.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lorvalin.ads.AdItem;
import com.lorvalin.ads.stub.HouseAdService;

import java.util.List;

/**
 * Asks the house ad service for the ads of one position and answers on the UI thread with the
 * HTTP status (200 = OK) and the response, null when there is none.
 */
public class AdLoader {

    public interface AdLoadListener {
        void onResult(int status, AdResponse response);
    }

    /**
     * The answer of the house service. When items is empty and providerType is 1, providerName
     * ("tengxun", "baidu", "toutiao") names the SDK to use instead; fallbackAd carries the
     * service's own result code for the empty answer.
     */
    public static class AdResponse {
        public List<AdItem> items;
        public int providerType;
        public String providerName;
        public AdResult fallbackAd;
        public String requestId;
    }

    public static void load(Context context, String appKey, String slotId, String page, String channel,
                            final AdLoadListener listener) {
        // The query completes on the calling thread before anything is posted.
        final AdResponse response = HouseAdService.query(appKey, slotId, page, channel);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The status passed here is always 200, even for a null response, so listeners
                // must check the response itself.
                listener.onResult(200, response);
            }
        });
    }
}
