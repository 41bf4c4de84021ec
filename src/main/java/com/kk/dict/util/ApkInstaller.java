/*
 * Opens the system package installer on an APK file and reports whether the request could be
 * started.
 */
package com.kk.dict.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.kk.dict.analytics.Analytics;

import java.io.File;

/**
 * Hands a downloaded APK to the system installer.
 * 安装APK
 */
public class ApkInstaller
{
	public static boolean installApk(Context context, String path)
	{
		File apk = new File(path);
		// A path that is missing or points to a directory returns false before any intent is
		// built.
		if (!apk.isFile())
		{
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// The flag is needed because the context may be an application or service context rather
		// than an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try
		{
			context.startActivity(intent);
			return true;
		}
		catch (RuntimeException e)
		{
			// An intent no activity handles, or a file URI the system refuses, surfaces as a
			// RuntimeException. It is reported to Analytics and turned into false.
			Analytics.reportError("ApkInstaller", e.toString());
			return false;
		}
	}
}
