/*
 * Builds a single-choice dialog of storage volumes, each labelled internal or external with its
 * free and total size. The volume whose path equals the saved download path is preselected. A tap
 * closes the dialog and reports both the saved path and the tapped volume's path.
 */
package com.kk.dict.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.kk.dict.chengyu.R;
import com.kk.dict.chengyu.provider.AppSettings;
import com.kk.dict.util.StorageUtil;

import java.util.List;

/**
 * 类说明： 存储位置选择对话框。列出各存储卷及其可用空间，选中后回调当前下载路径和所选卷上的应用目录。
 */
public class StorageSelectDialog implements DialogInterface.OnClickListener {
	private Context context;
	private List<StorageUtil.StorageVolume> volumes;
	private OnPathSelectedListener listener;

	/**
	 * 路径选择回调接口。
	 */
	public interface OnPathSelectedListener {
		void onPathSelected(String sourcePath, String targetPath);
	}

	public StorageSelectDialog(Context context, List<StorageUtil.StorageVolume> volumes) {
		this.context = context;
		this.volumes = volumes;
	}

	public void setOnPathSelectedListener(OnPathSelectedListener listener) {
		this.listener = listener;
	}

	public void show() {
		String currentPath = AppSettings.getDownloadPath(context);
		String[] labels = new String[volumes.size()];
		// -1 leaves no item checked when no volume matches the saved path.
		int checked = -1;
		for (int i = 0; i < labels.length; i++) {
			StorageUtil.StorageVolume volume = volumes.get(i);
			// Sizes are divided by 1048576 (1024×1024) with integer division, e.g. 5368709120
			// becomes 5120.
			labels[i] = context.getString(volume.removable ? R.string.sdcard_external : R.string.sdcard_internal,
					volume.availableSize / 1048576, volume.totalSize / 1048576);
			if (volume.path.equals(currentPath)) {
				checked = i;
			}
		}
		new AlertDialog.Builder(context).setTitle(R.string.sdcard_select_title)
				.setSingleChoiceItems(labels, checked, this).show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (listener != null) {
			// which indexes volumes in the same order the labels were built. The source path is
			// read again at the time of the click.
			listener.onPathSelected(AppSettings.getDownloadPath(context), volumes.get(which).path);
		}
	}
}
