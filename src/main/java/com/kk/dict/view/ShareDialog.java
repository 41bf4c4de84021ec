/*
 * Wraps an untitled Android Dialog that shows six share-target tiles. Build it, register an
 * OnShareListener if wanted, then call show(). A tap on any tile is turned into a SHARE_MEDIA
 * constant, passed to the listener if one is set, and then the dialog closes itself. The instance
 * is the click listener for all six tiles, so onClick tells them apart by comparing the clicked
 * view with the stored layout fields.
 */
package com.kk.dict.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;

import com.kk.dict.chengyu.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 类说明： 分享对话框。
 */
public class ShareDialog implements OnClickListener {
	private Context context;
	private Dialog dialog;

	private RelativeLayout weixinCircleLayout;
	private RelativeLayout weixinLayout;
	private RelativeLayout sinaWeiboLayout;
	private RelativeLayout qzoneLayout;
	private RelativeLayout tencentWeiboLayout;
	private RelativeLayout qqLayout;

	/**
	 * Null until setOnShareListener is called; onClick checks for null before using it.
	 */
	private OnShareListener listener;

	/**
	 * 分享事件回调接口。
	 */
	public interface OnShareListener {
		void onShare(SHARE_MEDIA customMedia);
	}

	/**
	 * 构造函数。
	 */
	public ShareDialog(Context context) {
		this.context = context;
		dialog = new Dialog(this.context);
		// This must come before setContentView, because Android refuses window features requested
		// after content has been added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.share_dialog);

		// These lookups work only because setContentView has already run. Each id must exist in
		// share_dialog, or the field is null and the setOnClickListener calls below throw.
		weixinCircleLayout = (RelativeLayout) dialog
				.findViewById(R.id.relative_weixin_circle);
		weixinLayout = (RelativeLayout) dialog.findViewById(R.id.relative_weixin);
		sinaWeiboLayout = (RelativeLayout) dialog.findViewById(R.id.relative_sina_weibo);
		qzoneLayout = (RelativeLayout) dialog.findViewById(R.id.relative_qzone);
		tencentWeiboLayout = (RelativeLayout) dialog.findViewById(R.id.relative_tencent_weibo);
		qqLayout = (RelativeLayout) dialog.findViewById(R.id.relative_qq);

		weixinCircleLayout.setOnClickListener(this);
		weixinLayout.setOnClickListener(this);
		sinaWeiboLayout.setOnClickListener(this);
		qzoneLayout.setOnClickListener(this);
		tencentWeiboLayout.setOnClickListener(this);
		qqLayout.setOnClickListener(this);
	}

	/**
	 * 显示分享对话框。
	 */
	public void show() {
		dialog.show();
	}

	/**
	 * 取消分享对话框。
	 */
	public void dismiss() {
		dialog.dismiss();
	}

	/**
	 * 设置分享按钮点击回调。
	 */
	public void setOnShareListener(OnShareListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// The default means a click from a view that matches none of the tiles still yields a
		// value. The first branch assigns the same constant again.
		SHARE_MEDIA customMedia = SHARE_MEDIA.WEIXIN_CIRCLE;

		if (v.equals(weixinCircleLayout)) {
			customMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
		} else if (v.equals(weixinLayout)) {
			customMedia = SHARE_MEDIA.WEIXIN;
		} else if (v.equals(sinaWeiboLayout)) {
			customMedia = SHARE_MEDIA.SINA;
		} else if (v.equals(qzoneLayout)) {
			customMedia = SHARE_MEDIA.QZONE;
		} else if (v.equals(tencentWeiboLayout)) {
			customMedia = SHARE_MEDIA.TENCENT;
		} else if (v.equals(qqLayout)) {
			customMedia = SHARE_MEDIA.QQ;
		}

		// With no listener the click still closes the dialog; it only skips the callback.
		if (null != listener) {
			listener.onShare(customMedia);
		}

		// The dialog is dismissed after the callback, so the listener runs while it is still on
		// screen.
		dismiss();
	}
}
