/*
 * Holds the ad id and request id of one position and sends each result code to the house service
 * together with them.
 */
package com.lorvalin.ads.common;

import android.content.Context;

import com.lorvalin.ads.stub.HouseAdService;

/**
 * Reports the results of one ad position to the house ad service. Codes: 101 views missing,
 * 102 null response, 104 non-200, 105 no ad, 111 click with no ad, 201 house shown, 202 skip,
 * 203 house click, 205 closed, 501/503/505 SDK shown/click/close, 701/702/703 GDT/Baidu/Toutiao fail.
 */
public class AdTracker {
    /** The last shown result; its time tells how long the ad stayed. */
    public AdResult lastResult;
    private int adId;
    private String requestId;

    /** -1 marks a report that has no ad. */
    public void setAdId(int adId) {
        this.adId = adId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * Sends only the code with the stored ids. Call setAdId and setRequestId first, or the
     * defaults 0 and null are sent.
     */
    public void record(Context context, AdResult result) {
        HouseAdService.report(requestId, adId, result.code);
    }
}
