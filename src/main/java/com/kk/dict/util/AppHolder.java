/*
 * Keeps static, process-wide values that other code reads directly: the application context and
 * the storage root, from which StoragePaths.basePath is derived.
 */
package com.kk.dict.util;

import android.content.Context;

import com.kk.dict.chengyu.provider.AppSettings;

/**
 * Process-wide values set at startup: the application context and the storage root.
 * 启动时保存的全局值
 */
public class AppHolder
{
	/* 应用上下文 */
	public static Context context;
	
	/* 存储根目录 */
	public static String downloadPath;
	
	/**
	 * Keeps the application context and reads the storage root; StoragePaths.basePath follows it.
	 * Called at startup and again when the storage root moves.
	 */
	public static void init(Context ctx)
	{
		// Stores the application context even when handed an activity, so the static field never
		// keeps an activity alive.
		context = ctx.getApplicationContext();
		downloadPath = AppSettings.getDownloadPath(context);
		// The path is recomputed on every call. Paths that other code built from the old value
		// keep pointing to the old root.
		StoragePaths.basePath = downloadPath + AppConstants.ROOT_DIR;
	}
}
