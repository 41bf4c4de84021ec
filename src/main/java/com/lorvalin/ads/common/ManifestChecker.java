/*
 * Asks the package manager whether ResultActivity is declared in the host's own package.
 */
package com.lorvalin.ads.common;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.lorvalin.ads.ResultActivity;

/**
 * House ads open their pages in ResultActivity, so the host's manifest must declare it.
 */
public class ManifestChecker {

    public static boolean isActivityDeclared(Activity activity) {
        try {
            // getActivityInfo throws NameNotFoundException when the activity is not declared, and
            // that case becomes false.
            activity.getPackageManager().getActivityInfo(new ComponentName(activity, ResultActivity.class), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
