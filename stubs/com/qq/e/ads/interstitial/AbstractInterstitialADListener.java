// Stand-in for the Tencent GDT ad SDK: it has no ad and says so through the listener.
package com.qq.e.ads.interstitial;

import com.qq.e.comm.util.AdError;

public abstract class AbstractInterstitialADListener {
    public abstract void onADReceive();

    public abstract void onNoAD(AdError error);

    public void onADExposure() {
    }

    public void onADClicked() {
    }

    public void onADClosed() {
    }

    public void onADOpened() {
    }

    public void onADLeftApplication() {
    }
}
