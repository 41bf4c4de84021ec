package com.kk.dict.view;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.kk.dict.chengyu.R;

/**
 * 类说明： 微信公众号对话框。显示公众号，可复制公众号名称以便在微信中搜索关注。
 */
public class WxAccountDialog implements OnClickListener {
	private Context context;
	private Dialog dialog;
	private Button copyButton;
	private Button closeButton;

	public WxAccountDialog(Context context) {
		this.context = context;
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.wx_account_dialog);
		copyButton = (Button) dialog.findViewById(R.id.wx_account_copy_button_id);
		closeButton = (Button) dialog.findViewById(R.id.wx_account_close_button_id);
		copyButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
	}

	public void show() {
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(copyButton)) {
			ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setPrimaryClip(ClipData.newPlainText("wx", context.getString(R.string.wx_account_name)));
			Toast.makeText(context, R.string.wx_account_copied, Toast.LENGTH_SHORT).show();
		}
		dialog.dismiss();
	}
}
