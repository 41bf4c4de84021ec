/*
 * Plain holder of the settings for one ad position: the house account plus the slot ids for each
 * SDK. All fields are public and none is checked here.
 */
package com.lorvalin.ads;

/**
 * Ids and settings of one ad position: the house account and the ids of the Tencent (GDT),
 * Toutiao and Baidu slots the house response may hand the position to.
 */
public class AdConfig {
    /** How long a splash shows, in ms; the local countdown starts from it. */
    public int splashDuration;
    /** Page tag sent with the house request; may stay empty. */
    public String page;
    public String extra;

    /**
     * Identifies the app and slot in the house request.
     */
    public AdAccount account;
    public AdSpaceConfig tencentConfig;
    public AdBannerConfig toutiaoConfig;
    public AdBannerInfo baiduConfig;

    /** House account: appKey, slotId and channel must be set for the house request to go out. */
    public static class AdAccount {
        public String appKey;
        public String slotId;
        public String channel;
        public String deviceId;
    }

    /** Tencent (GDT) app and position ids. */
    public static class AdSpaceConfig {
        public String appId;
        public String posId;
    }

    /** Toutiao code id. */
    public static class AdBannerConfig {
        public String codeId;
    }

    /** Baidu ad place id. */
    public static class AdBannerInfo {
        public String adPlaceId;
    }
}
