// Stand-in for the house ad service that AdLoader asks and AdTracker reports to. It answers
// "no ad" unless a test's own call hands it an item for a slot id (offer) or an SDK to hand over to
// (handOff); each handed answer is given once.
package com.lorvalin.ads.stub;

import android.util.Log;

import com.lorvalin.ads.AdItem;
import com.lorvalin.ads.common.AdLoader;

import java.util.ArrayList;
import java.util.HashMap;

public final class HouseAdService {
    private static final HashMap<String, ArrayList<AdItem>> items = new HashMap<>();
    private static String provider;
    private static int requests;

    private HouseAdService() {
    }

    /** The next query of slotId (the screen's AdConfig.account.slotId) gets the item. */
    public static synchronized void offer(String slotId, AdItem item) {
        items.computeIfAbsent(slotId, k -> new ArrayList<>()).add(item);
    }

    /** The next answer has no item and names the SDK ("tengxun", "baidu", "toutiao") to use. */
    public static synchronized void handOff(String providerName) {
        provider = providerName;
    }

    public static synchronized AdLoader.AdResponse query(String appKey, String slotId, String page, String channel) {
        AdLoader.AdResponse response = new AdLoader.AdResponse();
        response.requestId = String.valueOf(++requests);
        response.items = items.containsKey(slotId) ? items.remove(slotId) : new ArrayList<AdItem>();
        response.providerType = provider == null ? 0 : 1;
        response.providerName = provider;
        provider = null;
        return response;
    }

    public static void report(String requestId, int adId, int code) {
        Log.d("ADS", "house report: request " + requestId + ", ad " + adId + ", code " + code);
    }
}
