/*
 * Pairs a result code with the wall-clock time, in ms, at which the object was built.
 */
package com.lorvalin.ads.common;

/**
 * One result code of an ad (see AdTracker) and the time it was made.
 */
public class AdResult {
    public int code;
    public long timestamp;

    public AdResult(int code) {
        this.code = code;
        this.timestamp = System.currentTimeMillis();
    }
}
