/*
 * Converts dp to px and reads the display size in px from the context's resources.
 */
package com.lorvalin.ads.common;

import android.content.Context;

public class ScreenUtils {

    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 before truncation rounds to the nearest px: 7 dp at density 1.5 gives 10.5 +
        // 0.5 = 11 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The screen's height in px. */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
