/*
 * Requests one ad as soon as it is constructed and reports through SplashCallback. Failures arrive
 * as a code with provider details. A house ad is shown in an InterstitialDialog, with onAdShow
 * called once its image is ready.
 */
package com.lorvalin.ads.display;

import android.app.Activity;
import android.text.TextUtils;

import com.lorvalin.ads.AdItem;
import com.lorvalin.ads.common.AdLoader;

import java.lang.ref.SoftReference;

public class SplashAdView extends BaseAdView implements AdLoader.AdLoadListener {
    private SplashCallback callback;
    private AdItem ad;

    /**
     * The callback is stored first because invalid parameters are reported through it, with 105,
     * before any request. activityRef must be set before load because onResult uses it.
     */
    public SplashAdView(Activity activity, String appKey, String slotId, String page, String channel, SplashCallback cb) {
        this.callback = cb;

        if (!validateParams(appKey, slotId, channel)) {
            this.callback.onAdResult(105, 0, "");
            return;
        }
        this.activityRef = new SoftReference<>(activity);

        AdLoader.load(activity, appKey, slotId, page, channel, this);
    }

    @Override
    public void onResult(int result, AdLoader.AdResponse adResponse) {
        if (result != 200) {
            this.callback.onAdResult(105, 0, "");
            return;
        }
        if (adResponse == null) {
            this.callback.onAdResult(102, 0, "");
            return;
        }
        if (adResponse.items != null && adResponse.items.size() != 0) {
            this.ad = adResponse.items.get(0);

            InterstitialDialog dlg = new InterstitialDialog(this.activityRef.get());
            dlg.loadAdImage(this.ad.imageUrl);
            dlg.setListener(new InterstitialDialog.InterstitialListener() {
                @Override
                public void onImageReady() {
                    SplashAdView.this.callback.onAdShow();
                }

                @Override
                public void onAdClicked() {
                    // Clicks go through the base dispatcher, which calls openUrl below for
                    // actionType 2.
                    SplashAdView.this.handleClick(SplashAdView.this.ad);
                }
            });
            dlg.show();
            return;
        }
        if (adResponse.fallbackAd == null) {
            this.callback.onAdResult(105, adResponse.providerType, adResponse.providerName);
            return;
        }
        this.callback.onAdResult(adResponse.fallbackAd.code, adResponse.providerType, adResponse.providerName);
    }

    public interface SplashCallback {
        void onAdResult(int code, int providerType, String providerName);

        void openUrl(String url);

        void onAdShow();
    }

    @Override
    protected void openUrl(String url) {
        this.callback.openUrl(url);
    }

    private boolean validateParams(String appKey, String slotId, String channel) {
        return (!TextUtils.isEmpty(appKey)) && (!TextUtils.isEmpty(slotId)) && (!TextUtils.isEmpty(channel));
    }
}
