// Stand-in for the Baidu ad SDK (obfuscated names kept as the code calls them): it has no ad and says so through the listener.
package com.baidu.mobads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

/** Splash ad shown in the container; loads as it is made. */
public class r {

    public r(Activity activity, ViewGroup container, final s listener, String adPlaceId, boolean canClick) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.a("no ad");
            }
        });
    }
}
