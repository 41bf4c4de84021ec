/*
 * Shared base for the banner and splash views. It holds the soft activity reference and the
 * tracker that subclasses set up, dispatches ad clicks by actionType, and builds the small views
 * and intents those subclasses use. Subclasses must assign activityRef before any click reaches
 * handleClick. They implement openUrl to receive URLs for actionType 2.
 */
package com.lorvalin.ads.display;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvalin.ads.AdItem;
import com.lorvalin.ads.CloseIconView;
import com.lorvalin.ads.CornerView;
import com.lorvalin.ads.ResultActivity;
import com.lorvalin.ads.common.AdTracker;
import com.lorvalin.ads.common.ScreenUtils;

import java.lang.ref.SoftReference;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseAdView {
	protected SoftReference<Activity> activityRef;

	protected AdTracker reporter;

	protected String adId;
	protected String adName;

	public BaseAdView() {
	}

	/**
	 * Dispatches on actionType. 1 opens ResultActivity with the url as the "url" extra and returns
	 * false. 2 passes the url to openUrl. 3 starts an intent built from the url as JSON. 4 does
	 * nothing and returns false. Other values are only logged. A null item, 2, 3 and unknown types
	 * all return true.
	 */
	protected boolean handleClick(AdItem item) {
		if (item == null) {
			return true;
		}
		if (item.actionType == 1) {
			Intent intent = new Intent(activityRef.get(), ResultActivity.class);
			intent.putExtra("url", item.url);
			activityRef.get().startActivity(intent);
			return false;
		}
		if (item.actionType == 2) {
			openUrl(item.url);
		} else if (item.actionType == 3) {
			launchTarget(activityRef.get(), item);
		} else if (item.actionType == 4) {
			return false;
		} else {
			Log.e("ADS", "SplashAds -- onClick[" + new Throwable().getStackTrace()[0].getLineNumber() + "]  : ");
		}
		return true;
	}

	protected abstract void openUrl(String url);

	protected CornerView createCornerView(Activity activity) {
		CornerView view = new CornerView(activity);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		view.setLayoutParams(lp);
		return view;
	}

	protected RelativeLayout createContainer(Activity activity) {
		RelativeLayout container = new RelativeLayout(activity);
		container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return container;
	}

	protected RelativeLayout createCenteredContainer(Activity activity) {
		RelativeLayout view = new RelativeLayout(activity);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		view.setGravity(Gravity.CENTER);
		return view;
	}

	/**
	 * The icon is 16 dp square and sits 3 dp from the top and left of its RelativeLayout parent,
	 * opposite the corner view at the bottom right.
	 */
	protected CloseIconView createCloseIcon(Activity activity) {
		int iconSize = ScreenUtils.dpToPx(activity, 16);
		CloseIconView view = new CloseIconView(activity, iconSize);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(iconSize, iconSize);
		lp.topMargin = ScreenUtils.dpToPx(activity, 3);
		lp.leftMargin = ScreenUtils.dpToPx(activity, 3);
		view.setLayoutParams(lp);
		return view;
	}

	/**
	 * FIT_XY stretches the bitmap to the given size, ignoring its aspect ratio.
	 */
	protected ImageView createImageView(Activity activity, int width, int height) {
		ImageView image = new ImageView(activity);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		image.setLayoutParams(new ViewGroup.LayoutParams(width, height));
		return image;
	}

	/**
	 * Here adItem.url holds a JSON object rather than a URL; when no intent can be built, nothing
	 * happens.
	 */
	protected void launchTarget(Activity activity, AdItem adItem) {
		Intent intent = buildIntentFromJson(activity, adItem.url);
		if (intent == null) {
			return;
		}
		activity.startActivity(intent);
	}

	/**
	 * Extras are attached after the loop, so key order does not matter:
	 * {"Activity":"a.B","id":"7"} and the reverse order both give an intent for a.B carrying id=7.
	 * Any parse or class-loading error is logged, and the method returns null.
	 */
	protected static Intent buildIntentFromJson(Context context, String jsonString) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		try {
			JSONObject jsonObj = new JSONObject(jsonString);
			JSONArray keyArray = jsonObj.names();
			for (int i = 0; i < keyArray.length(); i++) {
				String key = keyArray.getString(i);
				String value = jsonObj.getString(key);

				// The "Activity" key names the target class; every other key becomes a string extra
				if (key.equalsIgnoreCase("Activity")) {
					Class<?> aClass = null;
					if (value != null && !value.isEmpty()) {
						aClass = Class.forName(value);
					}
					// Replacing the intent here loses nothing, because the extras collect in the
					// bundle and are attached after the loop.
					intent = new Intent(context, aClass);
				} else {
					bundle.putString(key, value);
				}
			}
			intent.putExtras(bundle);
		} catch (Exception e) {
			Log.e("ADS", "AdsView -- constructIntentFromJson [" + new Throwable().getStackTrace()[0].getLineNumber()
					+ "]   : " + e.toString() + "\n" + jsonString + "  ");
			intent = null;
		}
		// Without an "Activity" key the intent names no target and could not be started.
		return intent != null && intent.getComponent() != null ? intent : null;
	}
}
