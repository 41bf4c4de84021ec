/*
 * Runs the app through AppStartTest's helpers and checks where ads would go. With nothing offered,
 * the banner and search ad containers stay GONE and no InterstitialDialog opens. An item offered
 * to HouseAdService for the interstitial slot makes the main screen show the dialog.
 */
package com.kk.dict.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.kk.dict.chengyu.R;
import com.lorvalin.ads.AdItem;
import com.lorvalin.ads.display.InterstitialDialog;
import com.lorvalin.ads.stub.HouseAdService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The screens' ad attempts (splash, banner, interstitial, native) answer no ad and the screens go on without them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsScreensTest {

    @Test
    public void adAttemptsAnswerNoAdAndTheScreensGoOn() throws Exception {
        MainActivity main = AppStartTest.startApp();
        // Half a second of looper time lets posted ad callbacks run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, main.findViewById(R.id.bannerContainer).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog() instanceof InterstitialDialog);

        main.findViewById(R.id.main_search_btn_id).performClick();
        SearchActivity search = AppStartTest.next(main, SearchActivity.class, "search");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, search.findViewById(R.id.ads_container).getVisibility());
        // The search screen's own top image still shows in place of the ad.
        assertEquals(View.VISIBLE, search.findViewById(R.id.top_image).getVisibility());
    }

    @Test
    public void mainsInterstitialShowsTheHouseItemOfferedForItsSlot() throws Exception {
        AdItem item = new AdItem();
        item.actionType = 1;
        item.url = "http://ad.example/a";
        // Offered before startApp so the main screen's interstitial request finds it.
        HouseAdService.offer("YOUR_INTERSTITIAL_SLOT_ID", item);
        MainActivity main = AppStartTest.startApp();
        AppStartTest.await(() -> ShadowDialog.getLatestDialog() instanceof InterstitialDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Only the interstitial slot had an item, so the banner still stays GONE.
        assertEquals(View.GONE, main.findViewById(R.id.bannerContainer).getVisibility());
    }
}
