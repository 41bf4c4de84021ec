/*
 * Callbacks through which a host follows one ad: its show, click and dismiss, a failure code, the
 * splash countdown, a house link and an SDK fallback.
 */
package com.lorvalin.ads.display;

/**
 * What the host hears of one splash, interstitial or native ad.
 */
public interface AdCallback {
    void onAdShow();

    void onAdClick();

    void onAdDismiss();

    /** No ad: the host goes on without it. */
    void onAdFailed(int code);

    /** Splash countdown: ms left. */
    void onAdTick(long millisUntilFinished);

    /** A house ad hands its link to the host. */
    void onOpenUrl(String url);

    /** The house response names an SDK (flag 1, source) that the loader leaves to the host. */
    void onFallback(int flag, String source);
}
