// Stand-in for the Baidu ad SDK (obfuscated names kept as the code calls them): it has no ad and says so through the listener.
package com.baidu.mobads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

/** Native (feed) ad view. */
public class d_2 extends RelativeLayout {

    public d_2(Activity activity, String adPlaceId) {
        super(activity);
    }

    public void setListener(final e_2 listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.a("no ad");
            }
        });
    }
}
