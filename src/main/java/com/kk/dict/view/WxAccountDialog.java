/*
 * Shows a dialog without a title, built from a layout, and closes it when its close button is
 * tapped.
 */
package com.kk.dict.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.kk.dict.chengyu.R;

/**
 * 类说明： 微信公众号对话框。显示公众号名称，以便在微信中搜索关注。
 */
public class WxAccountDialog implements OnClickListener {
	private Dialog dialog;
	private Button closeButton;

	public WxAccountDialog(Context context) {
		dialog = new Dialog(context);
		// Requested before setContentView, which the platform requires for window features.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.wx_account_dialog);
		closeButton = (Button) dialog.findViewById(R.id.wx_account_close_button_id);
		closeButton.setOnClickListener(this);
	}

	public void show() {
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
