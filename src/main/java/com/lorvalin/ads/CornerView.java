/*
 * Builds the badge entirely in code: white 10 sp text on a half-transparent black background.
 */
package com.lorvalin.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * The small "广告" (ad) badge shown in a corner of a house ad.
 */
public class CornerView extends TextView {

    public CornerView(Context context) {
        super(context);
        setText("广告");
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setTextColor(Color.WHITE);
        setBackgroundColor(0x80000000);
        // 2 dp in px, truncated; at density 3, pad is 6, giving padding 12, 6, 12, 6.
        int pad = (int) (2 * context.getResources().getDisplayMetrics().density);
        setPadding(pad * 2, pad, pad * 2, pad);
    }
}
