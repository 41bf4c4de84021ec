/*
 * Shows a banner inside a container supplied by the host. It either rotates the house ads that
 * AdLoader returns, or hands the container to one of three SDK banner views, chosen by the
 * response's providerName. The constructor builds a frame holding two alternating ImageViews and
 * an overlay with close and corner views, hides the container, and registers itself as click
 * listener. load() then starts the request, and loadCallback decides which path to take. The ads
 * list and index are shared by loadCallback, refreshTask and onClick, so index always names the
 * house ad on screen. Events go both to the inherited AdTracker and to AdLogger under the tag from
 * getSourceTag().
 */
package com.lorvalin.ads.display;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.lorvalin.ads.AdConfig;
import com.lorvalin.ads.AdItem;
import com.lorvalin.ads.common.AdLoader;
import com.lorvalin.ads.common.AdLogger;
import com.lorvalin.ads.common.AdResult;
import com.lorvalin.ads.common.AdSdkManager;
import com.lorvalin.ads.common.AdTracker;
import com.lorvalin.ads.common.ManifestChecker;
import com.lorvalin.ads.common.ScreenUtils;
import com.lorvalin.ads.image.load.ImageLoader;
import com.lorvalin.ads.image.option.ImageOption;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

import java.lang.ref.SoftReference;
import java.util.List;

import org.json.JSONObject;

public class BannerAdView extends BaseAdView implements View.OnClickListener {
	private ViewGroup container;
	private AdConfig adConfig;

	private boolean userClosed;
	/**
	 * House ads from the latest response with items. loadCallback sets it, and refreshTask and
	 * onClick read it. The close button empties it, so later container taps report 111 and
	 * rotation stops at its next tick.
	 */
	public List<AdItem> ads;

	private FrameLayout adFrame;

	/**
	 * Tracks which of the two ImageViews switchImage last loaded into; switchImage compares
	 * against it to pick the other view for the next ad.
	 */
	private View currentImage, closeButton;
	private ImageView primaryImage, secondaryImage;

	private RelativeLayout overlay;
	private String sourceTag;
	/**
	 * Set when a house ad is tapped and cleared in onResume. While it is set, reportCloseEvent
	 * records nothing.
	 */
	private boolean clicked;

	private boolean autoRefresh;
	/**
	 * Position in ads of the ad now shown. It is reset to 0 for each response with items and
	 * advanced by refreshTask through nextIndex.
	 */
	private int index;
	/**
	 * Created only when a response with items arrives while autoRefresh is on; otherwise it stays
	 * null, which dismiss() checks for.
	 */
	private Handler refreshHandler;

	/**
	 * Receives the URLs that openUrl forwards, which handleClick sends for items with actionType
	 * 2.
	 */
	public interface UrlListener {
		void onUrlSelected(String url);
	}

	/**
	 * If validation fails the constructor returns early, leaving container, activityRef and the
	 * views null; load() then fails its own check and does nothing. Both images are full width and
	 * 48 dp tall. Only the primary one is attached at first; the secondary joins adFrame on the
	 * first switchImage.
	 */
	public BannerAdView(Activity activity, ViewGroup container, AdConfig adConfig) {
		this.reporter = new AdTracker();
		this.adConfig = adConfig;
		if (!validateParams(activity, container, adConfig.account.appKey, adConfig.tencentConfig.appId,
				adConfig.account.slotId, adConfig.tencentConfig.posId, adConfig.account.channel)) {
			return;
		}

		this.container = container;
		this.activityRef = new SoftReference<>(activity);

		this.adFrame = new FrameLayout(this.activityRef.get());
		this.primaryImage = createImageView(activity, ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(activity, 48));
		this.adFrame.addView(this.primaryImage);
		this.currentImage = this.primaryImage;

		this.secondaryImage = createImageView(activity, ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(activity, 48));

		this.overlay = createContainer(activity);

		this.closeButton = createCloseIcon(activity);
		this.overlay.addView(this.closeButton);
		this.overlay.addView(createCornerView(activity));

		// The container stays hidden until one of the load paths has something to show.
		this.container.setVisibility(View.GONE);

		this.container.setOnClickListener(this);
		this.closeButton.setOnClickListener(this);

		AdSdkManager.get().requestPermissionIfNecessary(activity);
	}

	private UrlListener listener;

	public void setListener(UrlListener listener) {
		this.listener = listener;
	}

	/**
	 * Repeats the parameter check through the soft reference, so a cleared activity or a
	 * constructor that returned early stops the request. The screen height goes, as a string, in
	 * the argument SplashAdView fills with its page value. The answer arrives in loadCallback.
	 */
	public void load() {
		if (!checkParamsRef(this.activityRef, this.container, this.adConfig.account.appKey,
				adConfig.tencentConfig.appId, adConfig.account.slotId, adConfig.tencentConfig.posId,
				adConfig.account.channel)) {
			return;
		}
		AdLoader.load(this.activityRef.get(), this.adConfig.account.appKey, adConfig.account.slotId,
				String.valueOf(ScreenUtils.getScreenHeight(this.activityRef.get())), adConfig.account.channel,
				this.loadCallback);
	}

	/** With several house ads, shows the next one every 30 s. */
	public void setAutoRefresh(boolean autoRefresh) {
		// This flag is read only when a response with items arrives, so it must be set before
		// load() for that response to start rotation.
		this.autoRefresh = autoRefresh;
	}

	/**
	 * Runs on refreshHandler every 30 000 ms. It advances index with wrap-around, points the
	 * tracker at the new ad's id and slides its image in. With fewer than two ads it returns
	 * without reposting, so rotation ends for good, as happens after the close button clears the
	 * list.
	 */
	private final Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			if ((ads == null) || (ads.size() < 2)) {
				return;
			}
			index = nextIndex(index);
			reporter.setAdId(ads.get(index).id);
			switchImage(ads.get(index).imageUrl);
			refreshHandler.postDelayed(this, 30000L);
		}
	};

	public void setSourceTag(String sourceTag) {
		this.sourceTag = sourceTag;
	}

	/**
	 * Stops rotation and records 205 through reportCloseEvent, which skips the record if an ad was
	 * tapped since the last onResume.
	 */
	public void dismiss() {
		if (this.refreshHandler != null) {
			this.refreshHandler.removeCallbacks(this.refreshTask);
		}
		reportCloseEvent(205);
	}

	/**
	 * Clears clicked so that closes are recorded again. It restamps lastResult with the current
	 * time only if that result already has a positive timestamp.
	 */
	public void onResume() {
		this.clicked = false;
		if ((this.reporter != null) && (this.reporter.lastResult != null)) {
			if (this.reporter.lastResult.timestamp > 0) {
				this.reporter.lastResult.timestamp = System.currentTimeMillis();
			}
		}
	}

	public void setCloseButtonVisible(boolean isVisible) {
		if (this.closeButton == null)
			return;
		if (isVisible) {
			this.closeButton.setVisibility(View.VISIBLE);
		} else {
			this.closeButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Wraps a bare status code in an AdResult so that it takes the same route as results sent by
	 * the server.
	 */
	private void reportError(int err) {
		recordEvent(err, new AdResult(err));
	}

	private void reportResult(AdResult result) {
		recordEvent(result.code, result);
	}

	/**
	 * Records the result with the tracker, then logs it under one of two key pairs. Codes above
	 * 500 go to ads_banner_result and ads_banner_error; for example 701 from bannerListener. All
	 * other codes, such as 104 for a non-200 response, go to the _kkc keys. Both pairs log the
	 * value error whatever the code.
	 */
	private void recordEvent(int errorCode, AdResult result) {
		if ((this.activityRef == null) || (this.reporter == null))
			return;
		this.reporter.record(this.activityRef.get(), result);

		if (errorCode > 500) {
			AdLogger.log(this.activityRef.get(), getSourceTag(), "ads_banner_result", "error");
			AdLogger.log(this.activityRef.get(), getSourceTag(), "ads_banner_error", "errorCode:" + errorCode);
		} else {
			AdLogger.log(this.activityRef.get(), getSourceTag(), "ads_banner_result_kkc", "error");
			AdLogger.log(this.activityRef.get(), getSourceTag(), "ads_banner_error_kkc", "errorCode:" + errorCode);
		}
	}

	/**
	 * Checks the response in a fixed order: missing views report 101, a null response 102, and a
	 * status other than 200 reports 104. Only after these checks is the request id stored, so
	 * every later report carries it. An empty item list either hands the container to an SDK view
	 * or records the fallback result. A non-empty list starts house-ad display.
	 */
	private AdLoader.AdLoadListener loadCallback = new AdLoader.AdLoadListener() {
		@Override
		public void onResult(int result, AdLoader.AdResponse adResponse) {
			if ((BannerAdView.this.container == null) || (BannerAdView.this.adFrame == null)
					|| (BannerAdView.this.primaryImage == null) || (BannerAdView.this.secondaryImage == null)) {
				reportError(101);
				return;
			}

			if (adResponse == null) {
				reportError(102);
				return;
			}

			if (result != 200) {
				reportError(104);
				return;
			}

			BannerAdView.this.reporter.setRequestId(adResponse.requestId);
			if (adResponse.items == null || adResponse.items.size() == 0) {
				// With providerType 1 the container goes to an SDK view chosen by providerName,
				// compared ignoring case. Any other type uses the server's fallback result, or
				// reports 105 when there is none.
				if (adResponse.providerType == 1) {

					if ("tengxun".equalsIgnoreCase(adResponse.providerName)) {
						showTencentBanner();
					} else if ("baidu".equalsIgnoreCase(adResponse.providerName)) {
						// The baidu path needs an ad place id in the config. Without one it
						// reports 702, the same code the SDK view's own failure callback sends.
						if (!TextUtils.isEmpty(adConfig.baiduConfig.adPlaceId)) {
							BannerAdView.this.showBaiduAd();
						} else {
							reportError(702);
						}
					} else if ("toutiao".equalsIgnoreCase(adResponse.providerName)) {
						showToutiaoBanner();
					} else {
						// 默认使用腾讯广告源
						showTencentBanner();
					}

				} else if (adResponse.fallbackAd == null) {
					reportError(105);
					return;
				} else {
					// The ad id is set to -1 before the fallback result is recorded, so that
					// record carries no house-ad id.
					BannerAdView.this.reporter.setAdId(-1);
					reportResult(adResponse.fallbackAd);
					return;
				}

			} else {
				// Rebuilds the container as adFrame with the overlay above it, so the close and
				// corner views draw over the image. This also removes any SDK view left from an
				// earlier response.
				BannerAdView.this.container.setVisibility(View.VISIBLE);
				BannerAdView.this.container.removeAllViews();
				BannerAdView.this.container.addView(BannerAdView.this.adFrame);
				BannerAdView.this.container.addView(BannerAdView.this.overlay);

				BannerAdView.this.ads = adResponse.items;
				BannerAdView.this.index = 0;

				// The tracker's ad id must follow index; refreshTask updates it in the same way on
				// every switch.
				BannerAdView.this.reporter.setAdId(BannerAdView.this.ads.get(0).id);

				switchImage(BannerAdView.this.ads.get(0).imageUrl);
				if (autoRefresh) {
					// The Handler binds to the looper of the thread delivering this callback. The
					// first rotation runs 30 s after the first image.
					refreshHandler = new Handler();
					refreshHandler.postDelayed(refreshTask, 30000L);
				}
			}
		}
	};

	/**
	 * Listener for the com.qq.e BannerView. No ad reports 701 and receipt shows the container. A
	 * click records 503. A close hides the container and records 505, unless clicked is set.
	 */
	private AbstractBannerADListener bannerListener = new AbstractBannerADListener() {
		@Override
		public void onNoAD(AdError adError) {
			reportError(701);
		}

		@Override
		public void onADReceiv() {
			BannerAdView.this.container.setVisibility(View.VISIBLE);
		}

		@Override
		public void onADExposure() {
			super.onADExposure();
		}

		@Override
		public void onADClosed() {
			super.onADClosed();
			if (BannerAdView.this.container != null) {
				BannerAdView.this.container.setVisibility(View.GONE);
			}
			reportCloseEvent(505);
		}

		@Override
		public void onADClicked() {
			super.onADClicked();
			reportEvent(503);
		}

		@Override
		public void onADLeftApplication() {
			super.onADLeftApplication();
		}

		@Override
		public void onADOpenOverlay() {
			super.onADOpenOverlay();
		}

		@Override
		public void onADCloseOverlay() {
			super.onADCloseOverlay();
		}
	};

	/**
	 * Hides the house-ad frame and overlay but leaves them in the container. It then adds a
	 * BannerView with refresh set to 30 and its own close button shown. Results arrive in
	 * bannerListener.
	 */
	private void showTencentBanner() {
		BannerAdView.this.container.setVisibility(View.VISIBLE);
		BannerAdView.this.adFrame.setVisibility(View.GONE);
		BannerAdView.this.overlay.setVisibility(View.GONE);

		BannerView bv = new BannerView(this.activityRef.get(), ADSize.BANNER, adConfig.tencentConfig.appId,
				adConfig.tencentConfig.posId);
		AdLogger.log(activityRef.get(), getSourceTag(), "ads_banner_result", "BannerAdsView");

		bv.setRefresh(30);
		bv.setShowClose(true);
		bv.setADListener(this.bannerListener);
		BannerAdView.this.container.addView(bv);
		bv.loadAD();
	}

	/**
	 * Attaches the listener before the view is added, then hides the house-ad views and adds the
	 * SDK view below them. Callback a only logs. b records a click as 503. c hides the container
	 * and records a close as 505.
	 */
	private void showBaiduAd() {
		AdView baiduView = new AdView(this.activityRef.get(), adConfig.baiduConfig.adPlaceId);
		baiduView.setListener(new AdViewListener() {
			@Override
			public void onAdSwitch() {
				Log.w("", "onAdSwitch");
			}

			@Override
			public void a(JSONObject s) {
				Log.w("", "onAdShow " + s.toString());
			}

			@Override
			public void onAdReady(AdView adView) {
				BannerAdView.this.container.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdFailed(String s) {
				reportError(702);
			}

			@Override
			public void b(JSONObject s) {
				reportEvent(503);
			}

			@Override
			public void c(JSONObject s) {
				if (BannerAdView.this.container != null) {
					BannerAdView.this.container.setVisibility(View.GONE);
				}
				reportCloseEvent(505);
			}
		});

		BannerAdView.this.container.setVisibility(View.VISIBLE);
		BannerAdView.this.adFrame.setVisibility(View.GONE);
		BannerAdView.this.overlay.setVisibility(View.GONE);

		// The height is 3/20 of the screen width: on a 1080 px wide screen, 3 * 1080 / 20 = 162
		// px.
		int h = 3 * ScreenUtils.getScreenWidth(this.activityRef.get()) / 20;

		ViewGroup.LayoutParams rl_params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);

		BannerAdView.this.container.addView(baiduView, rl_params);

	}

	/**
	 * Loads asynchronously and touches the container only once a non-null banner view arrives. An
	 * error, or a null ad or view, leaves the container as it was and reports nothing. The
	 * accepted image size is 600 x 100.
	 */
	private void showToutiaoBanner() {
		TTAdNative adNative = AdSdkManager.get().createAdNative(this.activityRef.get());
		AdSlot adSlot = new AdSlot.Builder().setCodeId(adConfig.toutiaoConfig.codeId).setSupportDeepLink(true)
				.setImageAcceptedSize(600, 100).build();
		adNative.loadBannerAd(adSlot, new TTAdNative.BannerAdListener() {
			@Override
			public void onError(int code, String message) {
			}

			@Override
			public void onBannerAdLoad(final TTBannerAd ad) {
				if (ad == null) {
					return;
				}
				// 获取广告view
				View bannerView = ad.getBannerView();
				if (bannerView == null) {
					return;
				}
				// Unlike the other SDK paths, this one clears the container first, which removes
				// the house-ad frame and overlay.
				BannerAdView.this.container.removeAllViews();
				// 把bannerView 加到ViewGroup中
				BannerAdView.this.container.setVisibility(View.VISIBLE);
				BannerAdView.this.container.addView(bannerView);
				// 设置Dislike按钮
				ad.setShowDislikeIcon(new TTAdDislike.DislikeInteractionCallback() {
					@Override
					public void onSelected(int itemIndex, String value) {
						// Choosing a dislike reason removes the banner view but leaves the
						// container visible.
						BannerAdView.this.container.removeAllViews();
					}

					@Override
					public void onCancel() {
					}
				});

			}
		});
	}

	/**
	 * Alternates between the two ImageViews. The view not currently shown loads the new URL and
	 * slides into place over 500 ms. When the slide ends, the view shown before is removed from
	 * adFrame. Every call records a show as 201 without waiting for the image to finish loading.
	 */
	private void switchImage(String imageUrl) {
		ImageOption options = new ImageOption.ImageLoaderConfig().build();
		// Only Y moves: the view starts one parent height below its place and rises to its own
		// position, so the new image comes up from below the frame.
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
				Animation.RELATIVE_TO_PARENT, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
		animation.setDuration(500L);
		if (this.primaryImage.equals(this.currentImage)) {
			this.currentImage = this.secondaryImage;
			this.container.setVisibility(View.VISIBLE);
			ImageLoader.with(options).display(this.secondaryImage, imageUrl,
					new ImageLoader.ImageLoadListener() {
						@Override
						public void onLoaded(ImageView img, Bitmap bitmap, String imgUrl) {
						}
					});
			animation.setAnimationListener(new ViewRemovingAnimationListener(this.primaryImage));
			this.secondaryImage.startAnimation(animation);
			// A view is detached at the end of the switch that replaces it, so from the second
			// switch on it must be attached again. The null check avoids calling addView on a view
			// that still has a parent, which ViewGroup rejects.
			if (this.secondaryImage.getParent() == null)
				this.adFrame.addView(this.secondaryImage);
		} else if (this.secondaryImage.equals(this.currentImage)) {
			this.currentImage = this.primaryImage;
			this.container.setVisibility(View.VISIBLE);
			ImageLoader.with(options).display(this.primaryImage, imageUrl,
					new ImageLoader.ImageLoadListener() {
						@Override
						public void onLoaded(ImageView img, Bitmap bitmap, String imgUrl) {
						}
					});
			animation.setAnimationListener(new ViewRemovingAnimationListener(this.secondaryImage));
			this.primaryImage.startAnimation(animation);
			if (this.primaryImage.getParent() == null)
				this.adFrame.addView(this.primaryImage);
		}
		markShown(201);
	}

	/**
	 * Replaces the tracker's lastResult with a new result. It logs a show for 201 under the _kkc
	 * key and for 501 under ads_banner_result; other codes are stored but not logged.
	 */
	private void markShown(int result) {
		this.reporter.lastResult = new AdResult(result);
		if (result == 201) {
			AdLogger.log(this.activityRef.get(), getSourceTag(), "ads_banner_result_kkc", "show");
		} else if (result == 501) {
			AdLogger.log(this.activityRef.get(), getSourceTag(), "ads_banner_result", "show");
		}
	}

	@Override
	protected void openUrl(String url) {
		if (this.listener != null) {
			this.listener.onUrlSelected(url);
		}
	}

	/**
	 * Advances with wrap-around and resets a negative value to 0. With three ads, 2 goes to 0 and
	 * 0 goes to 1; a null or empty list always yields 0.
	 */
	private int nextIndex(int index) {
		if ((this.ads == null) || (this.ads.size() == 0)) {
			return 0;
		}

		index++;
		if (index < 0) {
			index = 0;
		}

		return index < this.ads.size() ? index : 0;
	}

	/**
	 * No close is recorded while clicked is set, that is, between a house-ad tap and the next
	 * onResume.
	 */
	private void reportCloseEvent(int result) {
		if ((this.clicked) || (this.reporter == null) || (this.activityRef == null)) {
			return;
		}

		this.reporter.record(this.activityRef.get(), new AdResult(result));
	}

	private void reportEvent(int result) {
		if ((this.reporter == null) || (this.activityRef == null)) {
			return;
		}

		this.reporter.record(this.activityRef.get(), new AdResult(result));
	}

	@Override
	public void onClick(View view) {
		if (view.equals(this.closeButton)) {
			this.userClosed = true;
			this.container.setVisibility(View.GONE);
			if (this.ads != null) {
				this.ads.clear();
			}
			reportCloseEvent(205);
			return;
		}

		if (view.equals(this.container)) {
			if ((this.ads == null) || (this.ads.isEmpty())) {
				reportError(111);
				return;
			}

			this.clicked = true;

			handleClick(this.ads.get(this.index));

			reportEvent(203);
			AdLogger.log(this.activityRef.get(), getSourceTag(), "ads_banner_result_kkc", "Clicked");
		}
	}

	/**
	 * A null reference fails here. A cleared reference passes null on, which validateParams also
	 * rejects.
	 */
	private boolean checkParamsRef(SoftReference<Activity> activityRef, ViewGroup adContainer, String appId,
			String txAppId, String posId, String txPosId, String channel) {
		if (activityRef == null) {
			return false;
		}

		return validateParams(activityRef.get(), adContainer, appId, txAppId, posId, txPosId, channel);
	}

	/**
	 * Checks in this order: activity present, activity declared per ManifestChecker, container,
	 * then the five config strings non-empty. It logs only the first failure. Every string is
	 * required, even though a house-ad request uses only some of them.
	 */
	private boolean validateParams(Activity activity, ViewGroup adContainer, String appId, String txAppId, String posId,
			String txPosId, String channel) {
		if (activity == null) {
			Log.e("ADS", "SplashAds -- checkoutSplashAdsParams[" + new Throwable().getStackTrace()[0].getLineNumber()
					+ "]  : activity == null");
		} else if (!ManifestChecker.isActivityDeclared(activity)) {
			Log.e("ADS", "SplashAds -- SplashAds[" + new Throwable().getStackTrace()[0].getLineNumber()
					+ "]   AndroidManifest.xml is no " + activity.getLocalClassName());
		} else if (adContainer == null) {
			Log.e("ADS", "SplashAds -- checkoutSplashAdsParams[" + new Throwable().getStackTrace()[0].getLineNumber()
					+ "]  : adContainer == null");
		} else if (TextUtils.isEmpty(appId)) {
			Log.e("ADS", "SplashAds -- checkoutSplashAdsParams[" + new Throwable().getStackTrace()[0].getLineNumber()
					+ "]  : appId is null");
		} else if (TextUtils.isEmpty(txAppId)) {
			Log.e("ADS", "SplashAds -- checkoutSplashAdsParams[" + new Throwable().getStackTrace()[0].getLineNumber()
					+ "]  : txAppId is null");
		} else if (TextUtils.isEmpty(posId)) {
			Log.e("ADS", "SplashAds -- checkoutSplashAdsParams[" + new Throwable().getStackTrace()[0].getLineNumber()
					+ "]  : posId is null");
		} else if (TextUtils.isEmpty(txPosId)) {
			Log.e("ADS", "SplashAds -- checkoutSplashAdsParams[" + new Throwable().getStackTrace()[0].getLineNumber()
					+ "]  : txPosId is null");
		} else if (TextUtils.isEmpty(channel)) {
			Log.e("ADS", "SplashAds -- checkoutSplashAdsParams[" + new Throwable().getStackTrace()[0].getLineNumber()
					+ "]  : channel is null");
		} else {
			return true;
		}

		return false;
	}

	/**
	 * Falls back to ads_banner when no tag was set or the tag was set empty.
	 */
	private String getSourceTag() {
		return TextUtils.isEmpty(this.sourceTag) ? "ads_banner" : this.sourceTag;
	}

	/**
	 * Detaches the outgoing image when the incoming one's slide ends. A view that already has no
	 * parent is left alone.
	 */
	private class ViewRemovingAnimationListener implements Animation.AnimationListener {
		private ImageView view;

		public ViewRemovingAnimationListener(ImageView view) {
			this.view = view;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			ViewParent parent = this.view.getParent();
			if ((parent instanceof ViewGroup))
				((ViewGroup) parent).removeView(this.view);
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}
}
