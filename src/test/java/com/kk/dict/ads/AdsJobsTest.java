/*
 * Robolectric tests of the ad library's splash, banner, interstitial and native loaders. Each
 * checks either that a loader reports failure or that it shows an item offered through
 * HouseAdService and acts on its click. setUp gives every test an activity holding a container 300
 * pixels high, and writes a small PNG to the cache that every item uses as its image. The main
 * looper only runs when a test idles it. idle advances time, and waitFor polls while images load
 * off the main thread. One Calls recorder is shared by every loader in a test, so whole callback
 * sequences are compared as strings.
 */
package com.kk.dict.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvalin.ads.AdConfig;
import com.lorvalin.ads.AdItem;
import com.lorvalin.ads.ResultActivity;
import com.lorvalin.ads.display.AdCallback;
import com.lorvalin.ads.display.BannerAdView;
import com.lorvalin.ads.display.InterstitialAdController;
import com.lorvalin.ads.display.InterstitialDialog;
import com.lorvalin.ads.display.NativeAdController;
import com.lorvalin.ads.display.NativeAdLoader;
import com.lorvalin.ads.display.SplashAdLoader;
import com.lorvalin.ads.stub.HouseAdService;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The ad jobs through the library and its stand-ins: no ad moves on, a house item shows. */
@RunWith(RobolectricTestRunner.class)
public class AdsJobsTest {
    private Activity activity;
    private FrameLayout container;
    /**
     * It is shared by every loader a test creates, so their callbacks interleave in one list in
     * the order they arrived.
     */
    private final Calls calls = new Calls();
    private String imageFile;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        // -1 is MATCH_PARENT; the 300-pixel height is what the splash test expects the shown image
        // to take.
        activity.setContentView(container, new ViewGroup.LayoutParams(-1, 300));
        File file = new File(activity.getCacheDir(), "ad.png");
        FileOutputStream out = new FileOutputStream(file);
        // This writes an 8 by 4 ARGB bitmap as a real PNG file, so items load an image from local
        // storage; PNG is lossless, so the quality 100 has no effect.
        Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        imageFile = file.getPath();
    }

    @Test
    public void splashWithoutAdFailsSoTheSplashGoesOn() {
        // Three splash loads run here, differing only in HouseAdService.handOff and, for the last,
        // an empty tencentConfig.posId. The recorder must end with their failures in exactly the
        // order asserted below.
        newSplash(config());
        HouseAdService.handOff("baidu");
        newSplash(config());
        // An SDK is tried only when its ids are set; otherwise the house code is passed on.
        AdConfig noTencentIds = config();
        noTencentIds.tencentConfig.posId = "";
        HouseAdService.handOff("tengxun");
        newSplash(noTencentIds);
        // idle(0) runs the callbacks already posted without moving the clock.
        idle(0);
        assertEquals("[failed 105, failed 105, failed 702]", calls.toString());
    }

    @Test
    public void splashShowsHouseItemCountsDownFromSplashDurationAndDismisses() {
        HouseAdService.offer("slot", item(1, "http://ad.example/a"));
        // With splashDuration 1500, the recorder expects a show, then ticks reporting 1000 and
        // then 500 ms left, then dismiss, all within the 2000 ms idled.
        newSplash(config());
        waitFor("show");
        ImageView image = (ImageView) container.getChildAt(0);
        // The image fills the container's 300-pixel height.
        assertEquals(300, image.getLayoutParams().height);
        idle(2000);
        assertEquals("[show, tick 1000, tick 500, dismiss]", calls.toString());
        // Dismissing also hides the container.
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void sdkSplashDismissStopsTheCountdown() {
        SplashAdLoader loader = newSplash(config());
        idle(0);
        // Clearing drops the events from the load so only those after the calls on a and a_ are
        // compared.
        calls.list.clear();
        loader.a();
        loader.a_();
        // Idling 4000 ms, well past the 1500 ms splashDuration, must still record no tick after
        // those calls.
        idle(4000);
        assertEquals("[show, dismiss]", calls.toString());
    }

    @Test
    public void bannerStaysHiddenWithoutAdAndOpensHouseItemUrl() {
        newBanner(config());
        idle(0);
        // With no item offered, the banner keeps the container hidden.
        assertEquals(View.GONE, container.getVisibility());

        HouseAdService.offer("slot", item(1, "http://ad.example/a"));
        newBanner(config());
        idle(0);
        assertEquals(View.VISIBLE, container.getVisibility());
        // Clicking an actionType 1 item must open ResultActivity with the item url in the url
        // extra.
        container.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://ad.example/a", intent.getStringExtra("url"));
    }

    @Test
    public void autoRefreshingBannerShowsTheNextHouseItem() {
        HouseAdService.offer("slot", item(1, "http://ad.example/a"));
        HouseAdService.offer("slot", item(1, "http://ad.example/b"));
        BannerAdView banner = new BannerAdView(activity, container, config());
        banner.setAutoRefresh(true);
        banner.load();
        idle(0);
        // Idling 30000 ms after the first show must bring on the second offered item, which the
        // next click proves.
        idle(30000);
        container.performClick();
        assertEquals("http://ad.example/b", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        // Loaded again with one item: the banner shows it from the start.
        HouseAdService.offer("slot", item(1, "http://ad.example/c"));
        banner.load();
        idle(0);
        // After the reload the container must hold exactly two children.
        assertEquals(2, container.getChildCount());
        container.performClick();
        assertEquals("http://ad.example/c", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void houseItemActionTypesDecideTheClick() {
        final List<String> urls = new ArrayList<>();
        // The action types pair index by index with the urls. Type 2 hands its plain url to the
        // listener. Type 3 with JSON naming an Activity starts that activity with the JSON url.
        // Type 4, and type 3 JSON without an Activity, must start nothing and reach no listener.
        int[] types = {2, 3, 4, 3};
        String[] urls3 = {"http://ad.example/b", "{\"Activity\":\"" + ResultActivity.class.getName() + "\",\"url\":\"http://ad.example/c\"}", "http://ad.example/d",
                "{\"url\":\"http://ad.example/e\"}"};
        for (int i = 0; i < types.length; i++) {
            // Each round removes the previous banner's views so the click reaches only the new
            // banner.
            container.removeAllViews();
            HouseAdService.offer("slot", item(types[i], urls3[i]));
            newBanner(config()).setListener(new BannerAdView.UrlListener() {
                @Override
                public void onUrlSelected(String url) {
                    urls.add(url);
                }
            });
            idle(0);
            container.performClick();
        }
        assertEquals("[http://ad.example/b]", urls.toString());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://ad.example/c", intent.getStringExtra("url"));
        // Exactly one activity was started over the four clicks; getNextStartedActivity consumes
        // it, so a second call returns null.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void bannerWithIncompleteAccountDoesNothing() {
        AdConfig config = config();
        // A null channel alone must stop the banner from adding any view.
        config.account.channel = null;
        newBanner(config);
        idle(0);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void interstitialOpensDialogForHouseItemAndFailsWithout() {
        // Without an offered item the first controller opens no dialog; the recorder shows its
        // failure before the second controller's show.
        new InterstitialAdController(activity, config(), calls);
        idle(0);
        assertNull(ShadowDialog.getLatestDialog());
        HouseAdService.offer("slot", item(1, "http://ad.example/a"));
        new InterstitialAdController(activity, config(), calls);
        waitFor("show");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof InterstitialDialog);
        assertTrue(dialog.isShowing());
        assertEquals("[failed 105, show]", calls.toString());
    }

    @Test
    public void nativeLoaderShowsHouseItemAndReportsNoAd() {
        HouseAdService.offer("slot", item(1, "http://ad.example/a"));
        new NativeAdLoader(activity, container, true, config(), calls);
        waitFor("show");
        HouseAdService.handOff("toutiao");
        // A fresh FrameLayout keeps the second loader off the container the first one filled.
        // After the handOff, it must report failure 404 instead of a show.
        new NativeAdLoader(activity, new FrameLayout(activity), true, config(), calls);
        idle(0);
        assertEquals("[show, failed 404]", calls.toString());
    }

    @Test
    public void nativeControllerHandsOverHouseItem() {
        final List<Object> ready = new ArrayList<>();
        AdItem item = item(1, "http://ad.example/a");
        HouseAdService.offer("slot", item);
        // Only onOwnAdReady records anything; the other callbacks are left empty.
        new NativeAdController(activity, config(), new NativeAdController.NativeAdListener() {
            public void onCloseClicked() {}
            public void onOpenUrl(String url) {}
            public void onOwnAdReady(RelativeLayout adView, AdItem adItem) {
                ready.add(adItem);
            }
            public void onTencentAdLoaded(NativeExpressAD ad, NativeExpressADView view) {}
            public void onToutiaoAdReady(RelativeLayout view, com.bytedance.sdk.openadsdk.TTFeedAd ad) {}
            public void onBaiduAdCreated(com.baidu.mobads.d_2 ad) {}
            public void onTencentAdClosed() {}
            public void onBaiduAdEvent() {}
            public void onDislikeClicked() {}
        });
        waitFor(() -> !ready.isEmpty());
        // The identity check requires the very AdItem that was offered to be handed over.
        assertTrue(ready.get(0) == item);
    }

    private SplashAdLoader newSplash(AdConfig config) {
        // Activity.class and a fresh TextView fill the loader's other arguments; callbacks go to
        // the shared recorder.
        return new SplashAdLoader(activity, Activity.class, container, new TextView(activity), config, calls);
    }

    private BannerAdView newBanner(AdConfig config) {
        BannerAdView banner = new BannerAdView(activity, container, config);
        // Loading starts right after construction; the banner is returned so a test can still set
        // a listener before idling.
        banner.load();
        return banner;
    }

    private AdItem item(int actionType, String url) {
        AdItem item = new AdItem();
        // Every item carries id 7. Its imageUrl is the local PNG, so no image is fetched over the
        // network.
        item.id = 7;
        item.actionType = actionType;
        item.url = url;
        item.imageUrl = imageFile;
        return item;
    }

    /**
     * Every account field and SDK id is filled, so a test blanks only the one value it wants
     * missing.
     */
    private static AdConfig config() {
        AdConfig config = new AdConfig();
        config.splashDuration = 1500;
        config.account = new AdConfig.AdAccount();
        config.account.appKey = "key";
        config.account.slotId = "slot";
        config.account.channel = "test";
        config.tencentConfig = new AdConfig.AdSpaceConfig();
        config.tencentConfig.appId = "gdt-app";
        config.tencentConfig.posId = "gdt-pos";
        config.toutiaoConfig = new AdConfig.AdBannerConfig();
        config.toutiaoConfig.codeId = "tt-code";
        config.baiduConfig = new AdConfig.AdBannerInfo();
        config.baiduConfig.adPlaceId = "bd-place";
        return config;
    }

    private static void idle(long millis) {
        // idleFor runs every task that falls due on the paused main looper within the span; 0 runs
        // only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** House images load on a worker thread: idles until the callback has arrived. */
    private void waitFor(String event) {
        waitFor(() -> calls.list.contains(event));
        // If the event never arrives, the failure message is the full recorded sequence.
        assertTrue(calls.toString(), calls.list.contains(event));
    }

    private static void waitFor(BooleanSupplier done) {
        // This makes at most 300 rounds of idling plus a 10 ms sleep, about 3 seconds, and then
        // returns without failing; callers assert afterwards.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            idle(0);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Interruption is rethrown unchecked so the BooleanSupplier form needs no throws
                // clause.
                throw new RuntimeException(e);
            }
        }
    }

    private static class Calls implements AdCallback {
        final List<String> list = new ArrayList<>();

        public void onAdShow() { list.add("show"); }
        public void onAdClick() { list.add("click"); }
        public void onAdDismiss() { list.add("dismiss"); }
        public void onAdFailed(int code) { list.add("failed " + code); }
        public void onAdTick(long millisUntilFinished) { list.add("tick " + millisUntilFinished); }
        public void onOpenUrl(String url) { list.add("url " + url); }
        /**
         * Only the source is kept for a fallback; the flag is dropped from the record.
         */
        public void onFallback(int flag, String source) { list.add("fallback " + source); }

        @Override
        public String toString() {
            // Delegating to the list gives the bracketed, comma-separated form the tests compare
            // against.
            return list.toString();
        }
    }
}
