/*
 * One shared instance that creates a new TTAdNative for each activity that asks.
 */
package com.lorvalin.ads.common;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdNative;

/**
 * Entry to the Toutiao SDK.
 */
public class AdSdkManager {
    /**
     * Created when the class loads; get() always returns this same object.
     */
    private static final AdSdkManager INSTANCE = new AdSdkManager();

    public static AdSdkManager get() {
        return INSTANCE;
    }

    public TTAdNative createAdNative(Activity activity) {
        return new TTAdNative(activity);
    }

    /** The SDK asks here for the permissions it needs; its stand-in reads nothing from the phone and needs none. */
    public void requestPermissionIfNecessary(Activity activity) {
    }
}
