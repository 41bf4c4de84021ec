/*
 * Shows a splash ad in the caller's container, starting with a house ad. When the house view
 * reports flag 1, it falls back to the Tencent, Baidu or Toutiao provider that the source string
 * names. Each provider's callbacks reach the single AdCallback, many of them through onADPresent,
 * onADClicked and onNoAD. On the house, Baidu and Toutiao paths, showing the ad starts a local
 * Handler countdown that ticks every 500 ms and dismisses when the configured duration runs out;
 * skip and provider dismissals cancel it. Loading starts in the constructor.
 */
package com.lorvalin.ads.display;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.r;
import com.baidu.mobads.s;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.lorvalin.ads.AdConfig;
import com.lorvalin.ads.common.AdLogger;
import com.lorvalin.ads.common.AdSdkManager;
import com.lorvalin.ads.common.AdUtils;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.lang.ref.SoftReference;

public class SplashAdLoader implements View.OnClickListener,
        s, TTAdNative.SplashAdListener,
        HouseAdView.Listener, SplashADListener {

    private SoftReference<Activity> activityRef;
    private Class targetClass;
    private ViewGroup container;
    private View skipView;
    private AdConfig config;
    private AdCallback callback;

    /**
     * skipView must be non-null, because its click listener is set first; the load and a log event
     * both run before the constructor returns.
     */
    public SplashAdLoader(Activity activity, Class targetClass, ViewGroup container, View skipView, AdConfig config, AdCallback callback) {
        this.activityRef = new SoftReference<>(activity);
        this.targetClass = targetClass;
        this.container = container;
        this.skipView = skipView;
        this.skipView.setOnClickListener(this);
        this.config = config;
        this.callback = callback;
        loadSplashView();
        AdLogger.log(activityRef.get(), "ads_splash", "ads_splash_result", "SplashAD");
    }


    /**
     * Non-null only while the house ad is pending; onClick uses it to report a skip, so no house
     * report is sent once a provider has taken over.
     */
    private HouseAdView splashView;
    private void loadSplashView() {
        container.setVisibility(View.VISIBLE);
        splashView = new HouseAdView(activityRef.get(), this.container, this.config.account.appKey, this.config.account.slotId, this.config.page, this.config.account.channel, this);
    }

    private void loadTencentSplash() {
        container.setVisibility(View.VISIBLE);
        // Results come back on this object's SplashADListener methods; the SDK's ticks reach the
        // caller through onADTick, and this path never starts the local countdown.
        new SplashAD(activityRef.get(), container, skipView, config.tencentConfig.appId, config.tencentConfig.posId, this, config.splashDuration);

    }

    private void loadBaiduSplash() {
        container.setVisibility(View.VISIBLE);
        // This object is the listener; its a() below reports the show and starts the local
        // countdown.
        new r(activityRef.get(), container, this, config.baiduConfig.adPlaceId, true);
    }

    private void loadToutiaoSplash() {
        TTAdNative toutiaoAd = AdSdkManager.get().createAdNative(activityRef.get());
        // The outcome arrives in onSplashAdLoad, onError or onTimeout; 3000 is passed as the load
        // time limit.
        toutiaoAd.loadSplashAd(new AdSlot.Builder()
                .setCodeId(config.toutiaoConfig.codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build(), this, 3000);
    }

    @Override
    public void onClick(View view) {
        if (view.equals(skipView)) {
            if (container != null) {
                container.setVisibility(View.GONE);
            }
            // The countdown stops before the dismissal, so a pending tick cannot dismiss a second
            // time.
            cancelCountdown();
            if (splashView != null)
                splashView.reportDismiss(202);
            callback.onAdDismiss();
        }
    }

    private Handler handler;
    private void startCountdown() {
        // Any running chain is cancelled first, so repeated show callbacks never run two
        // countdowns at once.
        cancelCountdown();
        handler = new CountdownHandler();
        Message message = handler.obtainMessage();
        message.what = 1;
        // arg1 carries the remaining milliseconds; the first message is sent without delay.
        message.arg1 = config.splashDuration;
        handler.sendMessage(message);
    }

    private void cancelCountdown() {
        if (handler != null) {
            // A null token removes every pending message and callback on this handler.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * With splashDuration 3000, ticks of 2500, 2000, 1500, 1000 and 500 are reported 500 ms apart,
     * starting at once, and dismissal comes about 2500 ms after the start; a duration of 500 or
     * less dismisses on the first message.
     */
    private class CountdownHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 1) {
                int delay = message.arg1;
                int step = 500;
                delay -= step;
                if (delay <= 0) {
                    callback.onAdDismiss();
                    container.setVisibility(View.GONE);
                } else {
                    callback.onAdTick(delay);
                    // Posts through the handler field, so cancelCountdown's removal of pending
                    // messages ends this chain.
                    Message nextMessage = handler.obtainMessage();
                    nextMessage.what = 1;
                    nextMessage.arg1 = delay;
                    handler.sendMessageDelayed(nextMessage, step);
                }
            }
        }
    }

    @Override
    public void onProviderFailed(int err, int flag, String src) {
        // Only flag 1 allows another provider. Matching ignores case, an unknown or null source
        // goes to Tencent, and Tencent and Baidu report err when their ids are missing.
        splashView = null;
        if (flag == 1) {
            if ("tengxun".equalsIgnoreCase(src)) {
                if (AdUtils.hasIds(config.tencentConfig.appId, config.tencentConfig.posId)) {
                    loadTencentSplash();
                } else {
                    callback.onAdFailed(err);
                }
            } else if ("baidu".equalsIgnoreCase(src)) {
                if (AdUtils.hasId(config.baiduConfig.adPlaceId)) {
                    loadBaiduSplash();
                } else {
                    callback.onAdFailed(err);
                }
            } else if ("toutiao".equalsIgnoreCase(src)) {
                loadToutiaoSplash();
            } else {
                if (AdUtils.hasIds(config.tencentConfig.appId, config.tencentConfig.posId)) {
                    loadTencentSplash();
                } else {
                    callback.onAdFailed(err);
                }
            }
        } else {
            callback.onAdFailed(err);
        }
    }

    @Override
    public void onAdShow() {
        // The house ad is showing: report it and start the local countdown.
        onADPresent();
        startCountdown();
    }

    @Override
    public void onOpenUrl(String url) {
        callback.onOpenUrl(url);
    }

    @Override
    public void onAdClick() {
        onADClicked();
    }

    @Override
    public void onADDismissed() {
        callback.onAdDismiss();
    }

    @Override
    public void onNoAD(AdError e) {
        callback.onAdFailed(e.getErrorCode());
    }

    @Override
    public void onADPresent() {
        callback.onAdShow();
    }

    @Override
    public void onADClicked() {
        callback.onAdClick();
        AdLogger.log(activityRef.get(), "ads_splash", "ads_splash_result", "Clicked");
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        callback.onAdTick(millisUntilFinished);
    }

    @Override
    public void onADExposure() {

    }

    @Override
    public void a() {
        onADPresent();
        startCountdown();
    }

    @Override
    public void a_() {
        // Cancels the countdown first so that no later tick dismisses again.
        cancelCountdown();
        onADDismissed();
    }

    @Override
    public void a(String s) {
        // A string-only error is wrapped so the caller receives code 702.
        onNoAD(new AdError(702, s));
    }

    @Override
    public void b_() {
        onADClicked();
    }

    @Override
    public void onError(int errCode, String errMsg) {
        // Load errors and timeouts both reach the caller as code 703; the SDK's errCode is not
        // passed on.
        onNoAD(new AdError(703, errMsg));
    }

    @Override
    public void onTimeout() {
        onNoAD(new AdError(703, ""));
    }

    @Override
    public void onSplashAdLoad(TTSplashAd ad) {
        View view = ad.getSplashView();
        // Replaces whatever the container held with the SDK's splash view.
        container.removeAllViews();
        container.addView(view);

        // The SDK countdown is off, so startCountdown in onAdShow drives the dismissal. Skip and
        // time-over also dismiss, and stop the countdown.
        ad.setNotAllowSdkCountdown();


        //设置SplashView的交互监听器
        ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                callback.onAdClick();
            }

            @Override
            public void onAdShow(View view, int type) {
                // The countdown starts before the show is reported to the caller.
                startCountdown();
                callback.onAdShow();
            }

            @Override
            public void onAdSkip() {
                cancelCountdown();
                callback.onAdDismiss();
            }

            @Override
            public void onAdTimeOver() {
                cancelCountdown();
                callback.onAdDismiss();
            }
        });
    }
}
