// Stand-in for the Bytedance (Toutiao) ad SDK: it has no ad and says so through the listener.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/** Loads each kind of ad; every load answers onError(NO_AD, "no ad") on the UI thread. */
public class TTAdNative {
    public static final int NO_AD = 404;

    public interface BannerAdListener {
        void onError(int code, String message);

        void onBannerAdLoad(TTBannerAd ad);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface InteractionAdListener {
        void onError(int code, String message);

        void onInteractionAdLoad(TTInteractionAd ad);
    }

    public interface NativeAdListener {
        void onError(int code, String message);

        void onNativeAdLoad(List<TTNativeAd> ads);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    private interface ErrorListener {
        void onError(int code, String message);
    }

    public TTAdNative(Context context) {
    }

    public void loadBannerAd(AdSlot slot, final BannerAdListener listener) {
        noAd(new ErrorListener() {
            public void onError(int code, String message) {
                listener.onError(code, message);
            }
        });
    }

    /**
     * The timeout is ignored, so onTimeout is never called here.
     */
    public void loadSplashAd(AdSlot slot, final SplashAdListener listener, int timeout) {
        noAd(new ErrorListener() {
            public void onError(int code, String message) {
                listener.onError(code, message);
            }
        });
    }

    public void loadInteractionAd(AdSlot slot, final InteractionAdListener listener) {
        noAd(new ErrorListener() {
            public void onError(int code, String message) {
                listener.onError(code, message);
            }
        });
    }

    public void loadNativeAd(AdSlot slot, final NativeAdListener listener) {
        noAd(new ErrorListener() {
            public void onError(int code, String message) {
                listener.onError(code, message);
            }
        });
    }

    public void loadFeedAd(AdSlot slot, final FeedAdListener listener) {
        noAd(new ErrorListener() {
            public void onError(int code, String message) {
                listener.onError(code, message);
            }
        });
    }

    /**
     * Every load ignores its slot and posts onError(NO_AD) to the main looper. The SDK instead
     * requests ads over the network and calls the load callback when one arrives.
     */
    private static void noAd(final ErrorListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onError(NO_AD, "no ad");
            }
        });
    }
}
