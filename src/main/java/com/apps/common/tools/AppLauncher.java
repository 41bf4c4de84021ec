/*
 * Opens an installed app through the launch intent the package manager reports for it, and does
 * nothing when the package has no such intent.
 */
package com.apps.common.tools;

import android.content.Context;
import android.content.Intent;

/**
 * Starts an installed app at its launcher screen.
 */
public class AppLauncher {
    public static void launch(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // NEW_TASK lets the start work from a context that is not an Activity, such as the
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
