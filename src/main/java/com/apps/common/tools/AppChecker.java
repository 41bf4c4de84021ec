/*
 * Answers whether a package is installed by asking the package manager for its info; a missing
 * package surfaces as NameNotFoundException and maps to false, while any other exception
 * propagates to the caller.
 */
package com.apps.common.tools;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether an app is installed.
 */
public class AppChecker {
    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
