/*
 * Wraps a ProgressDialog with an indeterminate spinner; title, message and cancelability are set
 * by resource id.
 */
package com.kk.dict.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 类说明： 等待对话框，转圈并显示标题和消息。
 */
public class WaitDialog {
	private Context context;
	private ProgressDialog dialog;

	public WaitDialog(Context context) {
		this.context = context;
		dialog = new ProgressDialog(context);
		dialog.setIndeterminate(true);
	}

	public void setTitle(int resId) {
		dialog.setTitle(resId);
	}

	public void setMessage(int resId) {
		// The message id is turned into text through the stored context.
		dialog.setMessage(context.getString(resId));
	}

	public void setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
