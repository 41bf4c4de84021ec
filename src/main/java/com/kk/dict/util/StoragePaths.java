/*
 * A shared mutable static path that stays null until assigned. Readers build their paths from it
 * by concatenation.
 */
package com.kk.dict.util;

/**
 * The app's data folder on the storage root, ending in "/". Set by AppHolder.init.
 * 应用数据目录
 */
public class StoragePaths
{
	public static String basePath;
}
