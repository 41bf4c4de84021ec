/*
 * Static helpers that treat a null or empty string as a missing ad id.
 */
package com.lorvalin.ads.common;

import android.text.TextUtils;

/**
 * Id checks: an id is usable when it is not empty.
 */
public class AdUtils {

    public static boolean hasId(String id) {
        return !TextUtils.isEmpty(id);
    }

    public static boolean hasIds(String appId, String posId) {
        // Both ids are required; if either is empty, the check fails.
        return hasId(appId) && hasId(posId);
    }

    public static boolean hasCodeId(String codeId) {
        return hasId(codeId);
    }
}
