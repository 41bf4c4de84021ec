// Stand-in for the house ad service that AdLoader asks and AdTracker reports to. It answers
// "no ad" unless a test's own call hands it an item (offer) or an SDK to hand over to (handOff);
// each handed answer is given once.
package com.lorvalin.ads.stub;

import android.util.Log;

import com.lorvalin.ads.AdItem;
import com.lorvalin.ads.common.AdLoader;

import java.util.ArrayList;

public final class HouseAdService {
    private static final ArrayList<AdItem> items = new ArrayList<>();
    private static String provider;
    private static int requests;

    private HouseAdService() {
    }

    public static synchronized void offer(AdItem item) {
        items.add(item);
    }

    /** The next answer has no item and names the SDK ("tengxun", "baidu", "toutiao") to use. */
    public static synchronized void handOff(String providerName) {
        provider = providerName;
    }

    public static synchronized AdLoader.AdResponse query(String appKey, String slotId, String page, String channel) {
        AdLoader.AdResponse response = new AdLoader.AdResponse();
        response.requestId = String.valueOf(++requests);
        response.items = new ArrayList<>(items);
        items.clear();
        response.providerType = provider == null ? 0 : 1;
        response.providerName = provider;
        provider = null;
        return response;
    }

    public static void report(String requestId, int adId, int code) {
        Log.d("ADS", "house report: request " + requestId + ", ad " + adId + ", code " + code);
    }
}
