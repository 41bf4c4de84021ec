/*
 * Wraps a share in a system chooser that is started for a result, and reports it to a
 * SnsPostListener. share calls onStart, keeps the requested platform in pendingMedia and starts
 * the chooser. The host activity must pass its onActivityResult here. That turns the result code
 * into CODE_SUCCESS or CODE_CANCELED and hands back the stored platform. Only one share is tracked
 * at a time: a second share before the result comes back replaces the stored platform.
 */
package com.kk.dict.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.kk.dict.chengyu.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * Shares a text and link (and an image of the app) through Android's send intent; the
 * platform the page asked for is handed back to the post listener.
 * 分享工具类
 */
public class ShareHelper
{
	/**
	 * Must differ from the host activity's other request codes, since onActivityResult filters on
	 * this code alone.
	 */
	public static final int REQUEST_SHARE = 0x5348;
	
	/* 分享结果码 */
	public static final int CODE_SUCCESS = 200;
	public static final int CODE_CANCELED = 40000;
	
	private final Activity activity;
	private SocializeListeners.SnsPostListener postListener;
	private SHARE_MEDIA pendingMedia;
	
	public ShareHelper(Activity activity)
	{
		this.activity = activity;
	}
	
	public void setPostListener(SocializeListeners.SnsPostListener listener)
	{
		this.postListener = listener;
	}
	
	/**
	 * Shares title, content and link; an image given by URL is not fetched.
	 */
	public void shareWithUrl(SHARE_MEDIA media, String title, String content, String imageUrl, String targetUrl)
	{
		share(media, buildIntent(title, content, targetUrl));
	}
	
	/**
	 * Shares title, content and link with an image from the app's resources.
	 */
	public void shareWithResource(SHARE_MEDIA media, String title, String content, int drawableId, String targetUrl)
	{
		Intent intent = buildIntent(title, content, targetUrl);
		// Replaces the text/plain type, so the chooser offers only targets that accept images. The
		// text extras are still sent.
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM,
				Uri.parse("android.resource://" + activity.getPackageName() + "/" + drawableId));
		share(media, intent);
	}
	
	private Intent buildIntent(String title, String content, String targetUrl)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// The link follows the content after a space. With no link, only the content is sent.
		intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(targetUrl) ? content : content + " " + targetUrl);
		return intent;
	}
	
	private void share(SHARE_MEDIA media, Intent intent)
	{
		if (postListener != null)
		{
			postListener.onStart();
		}
		pendingMedia = media;
		activity.startActivityForResult(
				Intent.createChooser(intent, activity.getString(R.string.share_chooser_title)), REQUEST_SHARE);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode != REQUEST_SHARE || pendingMedia == null)
		{
			return;
		}
		SHARE_MEDIA media = pendingMedia;
		// Cleared before notifying, so a repeated result for the same request is ignored.
		pendingMedia = null;
		if (postListener != null)
		{
			postListener.onComplete(media, resultCode == Activity.RESULT_OK ? CODE_SUCCESS : CODE_CANCELED,
					new SocializeEntity());
		}
	}
}
