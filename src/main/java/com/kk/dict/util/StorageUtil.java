/*
 * Lists the app's own external folder on each available storage, with whether it is removable and
 * its sizes, so a place to keep data can be chosen.
 */
package com.kk.dict.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The mounted storages the app can keep its data on.
 * 存储卡工具类
 */
public class StorageUtil
{
	/** One mounted storage: the app's folder on it (the form of the data path), whether it is removable, and its sizes in bytes. */
	public static class StorageVolume
	{
		public String path;
		public boolean removable;
		public long totalSize;
		public long availableSize;
	}
	
	public static List<StorageVolume> getStorageVolumes(Context context)
	{
		List<StorageVolume> volumes = new ArrayList<StorageVolume>();
		// One entry per storage, with the primary storage first. Each path is the app's own folder
		// on that storage, not the storage root.
		for (File dir : context.getExternalFilesDirs(null))
		{
			// null for a storage that is not mounted
			if (dir == null)
			{
				continue;
			}
			StorageVolume volume = new StorageVolume();
			volume.path = dir.getAbsolutePath();
			volume.removable = Environment.isExternalStorageRemovable(dir);
			volume.totalSize = new File(volume.path).getTotalSpace();
			// Free space comes from getAvailableSize, which falls back to the nearest existing
			// parent if the folder is missing.
			volume.availableSize = CommonUtils.getAvailableSize(volume.path);
			volumes.add(volume);
		}
		return volumes;
	}
}
