package com.kk.dict.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.kk.dict.analytics.Analytics;

/**
 * Utilities for debugging. 
 * 调试工具类
 */
public class DebugUtil
{
	/* 调试标志 */
	private static boolean debuggable = false;
	
	/**
	 * check if the package is debuggable
	 */
	public static void checkDebuggable(Context context)
	{
		PackageManager pm = context.getPackageManager();
		if (pm != null)
		{
			String pkgName = context.getPackageName();
			if (!TextUtils.isEmpty(pkgName))
            {
                try
                {
                	PackageInfo pi = pm.getPackageInfo(pkgName, 0);
                    // FLAG_DEBUGGABLE comes from the manifest's debuggable attribute. This method
                    // only ever sets the flag to true; a failed lookup leaves it as it was.
                    if (pi != null && 0 != (pi.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE))
                    {
                    	/* 检查"可调试"标志 */
                        debuggable = true;
                    }
                }
                catch (PackageManager.NameNotFoundException nnfe)
                {
                	/* report the failure location */
                	StackTraceElement stack = new Throwable().getStackTrace()[0];
                	// Frame 0 of a fresh Throwable is this method, so the report names this file
                	// and the line where the Throwable is made.
                	Analytics.reportError(stack.getFileName() + ":" + stack.getLineNumber(), nnfe.toString());
                }
			}
		}
	}
	
	/**
	 * Get debuggable flag. 
	 */
	public static boolean isDebuggable()
	{
		return debuggable;
	}
	
	/**
	 * Fail with undefined message if the package is debuggable. 
	 */
	public static void failIfDebuggable()
	{
		// Before checkDebuggable runs, and in builds without the flag, this does nothing and
		// execution carries on past the point. Callers must handle that path themselves.
		if (debuggable)
		{
			throw new RuntimeException("Cannot run to here!");
		}
	}
	
	/**
	 * Fail with message code if the package is debuggable. 
	 */
	public static void failIfDebuggable(int message)
	{
		if (debuggable)
		{
			throw new RuntimeException("Cannot run to here! Fail message: " + message);
		}
	}
	
	/**
	 * Fail with message if the package is debuggable. 
	 */
	public static void failIfDebuggable(String message)
	{
		if (debuggable)
		{
			throw new RuntimeException("Cannot run to here! Fail message: " + message);
		}
	}
}
