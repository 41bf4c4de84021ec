/*
 * Answers connectivity questions from the active network. getActiveNetwork returns that network
 * only once it is connected, so one that is still connecting counts as none. The public checks
 * test whether it is there or what type it is.
 */
package com.kk.dict.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks.
 * 网络状态工具类
 */
public class NetworkUtil
{
	private static NetworkInfo getActiveNetwork(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null)
		{
			return null;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() ? info : null;
	}
	
	public static boolean isNetworkAvailable(Context context)
	{
		return getActiveNetwork(context) != null;
	}
	
	public static boolean isWifi(Context context)
	{
		NetworkInfo info = getActiveNetwork(context);
		// Only the active network is looked at: when Wi-Fi and mobile are both up, the system's
		// choice decides which check gives true.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
	
	public static boolean isMobileData(Context context)
	{
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}
}
