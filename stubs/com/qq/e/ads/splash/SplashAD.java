// Stand-in for the Tencent GDT ad SDK: it has no ad and says so through the listener.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

/** Splash ad shown in the container; loads as it is made. */
public class SplashAD {

    public SplashAD(Activity activity, ViewGroup container, View skipView, String appId, String posId,
                    final SplashADListener listener, int fetchDelay) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                // Always no ad here, while the SDK fetches and shows one in the container and
                // calls onADPresent.
                listener.onNoAD(new AdError(AdError.NO_AD, "no ad"));
            }
        });
    }
}
