/*
 * Wraps a title-less Dialog built from the confirm_dialog layout and exposes setters for its
 * message, its two buttons and its cancel behaviour. Every setter forwards to a view or to the
 * dialog created in the constructor, so the setters may be called in any order, before or after
 * show.
 */
package com.kk.dict.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.kk.dict.chengyu.R;

/**
 * 类说明： 确认对话框，一条消息和“否”“是”两个按钮。按钮的监听器不关闭对话框，由调用者关闭。
 */
public class ConfirmDialog {
	private Dialog dialog;
	private TextView messageText;
	private Button negativeButton;
	private Button positiveButton;

	public ConfirmDialog(Context context) {
		dialog = new Dialog(context);
		// requestWindowFeature must come before setContentView, because Android throws if a window
		// feature is requested after content has been added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.confirm_dialog);
		messageText = (TextView) dialog.findViewById(R.id.confirm_dialog_message_text);
		negativeButton = (Button) dialog.findViewById(R.id.confirm_dialog_negative_button);
		positiveButton = (Button) dialog.findViewById(R.id.confirm_dialog_positive_button);
	}

	public void setMessage(int resId) {
		messageText.setText(resId);
	}

	public void setMessage(String message) {
		messageText.setText(message);
	}

	public void setNegativeText(int resId) {
		negativeButton.setText(resId);
	}

	public void setNegativeText(String text) {
		negativeButton.setText(text);
	}

	public void setPositiveText(int resId) {
		positiveButton.setText(resId);
	}

	public void setPositiveText(String text) {
		positiveButton.setText(text);
	}

	public void setNegativeListener(OnClickListener listener) {
		negativeButton.setOnClickListener(listener);
	}

	public void setPositiveListener(OnClickListener listener) {
		positiveButton.setOnClickListener(listener);
	}

	public void setNegativeVisible(boolean visible) {
		// GONE rather than INVISIBLE, so a hidden button gives up its space in the layout.
		negativeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setPositiveVisible(boolean visible) {
		positiveButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setCancelable(boolean cancelable) {
		// Cancelable controls whether the back key closes the dialog; the cancel listener fires on
		// such a cancel but not when dismiss is called.
		dialog.setCancelable(cancelable);
	}

	public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
		dialog.setOnCancelListener(listener);
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
