// Stand-in for the Baidu ad SDK (obfuscated names kept as the code calls them): it has no ad and says so through the listener.
package com.baidu.mobads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** Interstitial ad: a(q) sets the listener, b() loads, a(Activity) shows. */
public class p {
    private q listener;

    public p(Activity activity, String adPlaceId) {
    }

    public void a(q listener) {
        this.listener = listener;
    }

    public void b() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.a("no ad");
            }
        });
    }

    public void a(Activity activity) {
    }
}
