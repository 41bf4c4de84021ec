/*
 * Shows one interstitial ad for an Activity, choosing among three ad SDKs at run time. The
 * constructor asks SplashAdView for an ad source, and onAdResult then loads an InterstitialAD, a p
 * instance or a TTAdNative interaction ad. The object itself is the listener for whichever SDK is
 * chosen, and it relays that SDK's show, click, dismiss and failure events to the single
 * AdCallback. The Activity is held only through a SoftReference, so each load and show reads it
 * again at the moment of use.
 */
package com.lorvalin.ads.display;

import android.app.Activity;
import android.util.Log;

import com.baidu.mobads.p;
import com.baidu.mobads.q;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.lorvalin.ads.AdConfig;
import com.lorvalin.ads.common.AdSdkManager;
import com.lorvalin.ads.common.AdUtils;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.comm.util.AdError;

import java.lang.ref.SoftReference;

public class InterstitialAdController extends AbstractInterstitialADListener implements q, TTAdNative.InteractionAdListener, SplashAdView.SplashCallback {

    private SoftReference<Activity> activityRef;
    /**
     * Set only by loadTencentAd. onADReceive calls show() on it, so that callback depends on that
     * load path having run first.
     */
    private InterstitialAD interstitialAd;
    private AdConfig adConfig;
    /**
     * Set only by loadBaiduAd, before its two calls run. The zero-argument a() later reads this
     * same field.
     */
    private p baiduAd;
    private AdCallback listener;

    public InterstitialAdController(Activity activity, AdConfig adConfig, AdCallback listener) {
        this.activityRef = new SoftReference<>(activity);
        this.adConfig = adConfig;
        this.listener = listener;
        // The source lookup starts before the permission request; its result comes back through
        // onAdResult.
        requestAdSource();
        AdSdkManager.get().requestPermissionIfNecessary(activity);
    }

    private void requestAdSource() {
        // The SplashAdView instance is not stored anywhere; it is built only to start the lookup
        // with this object as its callback.
        new SplashAdView(activityRef.get(), adConfig.account.appKey, adConfig.account.slotId, adConfig.page, adConfig.account.channel, this);
    }

    @Override
    public void onAdResult(int code, int adType, String adSource) {
        // Only type 1 hands off to a third-party SDK; any other type is reported as a failure
        // carrying the code.
        if (adType == 1) {
            // Source names are matched case-insensitively. When the required ids are missing, the
            // branch does nothing, so the listener gets neither an ad nor a failure.
            if ("tengxun".equalsIgnoreCase(adSource)) {
                if (AdUtils.hasIds(adConfig.tencentConfig.appId, adConfig.tencentConfig.posId)) {
                    loadTencentAd();
                }
            } else if ("baidu".equalsIgnoreCase(adSource)) {
                if (AdUtils.hasId(adConfig.baiduConfig.adPlaceId)) {
                    loadBaiduAd();
                }
            } else if ("toutiao".equalsIgnoreCase(adSource)) {
                loadToutiaoAd();
            } else {
                // An unrecognised source name falls back to the InterstitialAD path. A null name
                // also lands here, because equalsIgnoreCase called on a literal returns false for
                // null.
                if (AdUtils.hasIds(adConfig.tencentConfig.appId, adConfig.tencentConfig.posId)) {
                    loadTencentAd();
                }
            }
        } else {
            // Example: onAdResult(204, 0, "baidu") calls onAdFailed(204) and loads nothing,
            // whatever the source name is.
            listener.onAdFailed(code);
        }
    }

    //加载腾讯广告
    private void loadTencentAd() {
        interstitialAd = new InterstitialAD(activityRef.get(), adConfig.tencentConfig.appId, adConfig.tencentConfig.posId);
        // The listener is attached before loadAD so that onADReceive or onNoAD reaches this
        // object.
        interstitialAd.setADListener(this);
        interstitialAd.loadAD();
    }

    //加载百度广告
    private void loadBaiduAd() {
        baiduAd = new p(activityRef.get(), adConfig.baiduConfig.adPlaceId);
        baiduAd.a(this);
        baiduAd.b();
    }

    //加载头条广告
    private void loadToutiaoAd() {
        TTAdNative adNative = AdSdkManager.get().createAdNative(activityRef.get());
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adConfig.toutiaoConfig.codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 900)
                .build();
        // Success arrives at onInteractionAdLoad and failure at onError, both on this object.
        adNative.loadInteractionAd(adSlot, this);
    }


    @Override
    public void onAdShow() {
        listener.onAdShow();
    }

    @Override
    public void onADReceive() {
        // The ad is shown as soon as it is received. The listener's onAdShow is called here and
        // again from onADExposure.
        listener.onAdShow();
        interstitialAd.show();
    }

    @Override
    public void onADOpened() {
        super.onADOpened();
    }

    @Override
    public void onADExposure() {
        listener.onAdShow();
    }

    @Override
    public void onADClicked() {
        listener.onAdClick();
    }

    @Override
    public void onADLeftApplication() {
        super.onADLeftApplication();
    }

    @Override
    public void onADClosed() {
        listener.onAdDismiss();
    }

    @Override
    public void onNoAD(AdError error) {
        // Only the SDK error code is passed on; the rest of the AdError is dropped.
        this.listener.onAdFailed(error.getErrorCode());
    }

    /**
     * 在当前页面展示百度插屏广告
     */
    @Override
    public void a() {
        // Passes the Activity current at callback time to baiduAd's one-argument a.
        baiduAd.a(activityRef.get());
    }

    /**
     * 展示百度插屏广告
     */
    @Override
    public void b() {
        listener.onAdShow();
    }

    /**
     * 点击百度插屏广告
     */
    @Override
    public void a(p ad) {
        listener.onAdClick();
    }

    /**
     * 关闭百度插屏广告
     */
    @Override
    public void c() {
        listener.onAdDismiss();
    }

    /**
     * 加载百度插屏广告失败
     */
    @Override
    public void a(String errorInfo) {
        // A fixed code of -1 is reported, and errorInfo is not passed on.
        listener.onAdFailed(-1);
    }

    @Override
    public void openUrl(String url) {
        listener.onOpenUrl(url);
    }

    @Override
    public void onError(int code, String s) {
        // Failure path for the TTAdNative interaction load. Only the code reaches the listener,
        // and the message s is dropped.
        listener.onAdFailed(code);
    }

    @Override
    public void onInteractionAdLoad(TTInteractionAd ad) {
        // The interaction listener is attached before showInteractionAd, so this ad's click, show
        // and dismiss events reach the AdCallback.
        ad.setAdInteractionListener(new TTInteractionAd.AdInteractionListener() {
            @Override
            public void onAdClicked() {
                listener.onAdClick();
            }

            @Override
            public void onAdShow() {
                listener.onAdShow();
            }

            @Override
            public void onAdDismiss() {
                listener.onAdDismiss();
            }
        });
        // Only interaction type 4 gets a download listener, and that listener only writes debug
        // log lines. Other types are shown without one.
        if (ad.getInteractionType() == 4) {
            ad.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                    Log.d("ADS", "点击开始下载");
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    Log.d("ADS", "下载失败");
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    Log.d("ADS", "下载完成 fileName:" + fileName + " appName:" + appName);
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    Log.d("ADS", "安装完成 fileName:" + fileName + " appName:" + appName);
                }
            });
        }
        //在获取到广告后展示
        ad.showInteractionAd(activityRef.get());
    }
}
