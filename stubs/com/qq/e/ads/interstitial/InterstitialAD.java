// Stand-in for the Tencent GDT ad SDK: it has no ad and says so through the listener.
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class InterstitialAD {
    private AbstractInterstitialADListener listener;

    public InterstitialAD(Activity activity, String appId, String posId) {
    }

    public void setADListener(AbstractInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                // Always no ad here, while the SDK requests one and calls onADReceive.
                listener.onNoAD(new AdError(AdError.NO_AD, "no ad"));
            }
        });
    }

    public void show() {
    }
}
