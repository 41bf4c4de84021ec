/*
 * Launch-path tests plus static helpers the other screen tests share. startApp routes HTTP through
 * StandInServer, mounts storage, starts SplashActivity with a launcher intent and polls until it
 * finishes. next builds whatever activity was started last, await polls a condition, and shot
 * saves the screen and prints its text. The helpers drive the main looper by hand, and
 * Thread.sleep between idles gives real background threads time to post their results.
 */
package com.kk.dict.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kk.dict.chengyu.R;
import com.kk.dict.data.hanzi.HanziRepository;
import com.kk.dict.data.vocab.VocabRepository;
import com.kk.dict.stub.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The app's start (README "Start"): SplashActivity as the launcher starts it, with the stand-in
 * server up, then the screen it moves on to. Writes target/screens/NAME.png and prints each screen's text.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void splashInstallsDatabasesThenShowsMain() throws Exception {
        MainActivity main = startApp();
        // File.length() is 0 for a missing file, so these prove each database was written with
        // data.
        assertTrue(new File(HanziRepository.getInstance().getDirectory() + "zidian.db").length() > 0);
        assertTrue(new File(VocabRepository.getInstance().getDirectory() + "vocabulary.db").length() > 0);
        // the app-list config fetched at the start shows the yuwen and WeChat entries
        assertEquals(View.VISIBLE, main.findViewById(R.id.yuwen_layout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_wx_account_id).getVisibility());
    }

    @Test
    public void withoutSdCardSplashShowsTheFailureAndStays() throws Exception {
        // Set before the splash is built, so its storage check sees no card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Ten seconds of looper time lets any delayed step run; the splash must still not finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(splash.isFinishing());
        TextView reason = (TextView) splash.findViewById(R.id.splash_failed_reason_text);
        assertTrue(reason.isShown());
        assertEquals("没有找到存储卡，请插入存储卡后重新打开", reason.getText().toString());
    }

    /** Starts SplashActivity as the launcher does and returns the MainActivity it starts. */
    static MainActivity startApp() throws Exception {
        // These system properties send plain http connections through the local port that
        // StandInServer.start() returns; https connections read separate properties.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(StandInServer.start()));
        // Set explicitly, since the splash stops on missing storage, as the test above shows.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        shot(splash, "splash");
        // At most 200 rounds of 50 ms, about ten seconds of real time; the sleep lets background
        // work progress and idle runs what it posted.
        for (int i = 0; i < 200 && !splash.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("splash moves on", splash.isFinishing());
        return next(splash, MainActivity.class, "main");
    }

    /** Builds the activity that from started last; it must be of class cls. */
    static <T extends Activity> T next(Activity from, Class<T> cls, String name) {
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // read only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        // 200 ms of looper time lets work posted during creation run before the screenshot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        shot(activity, name);
        return activity;
    }

    /** Puts the device on wifi. */
    static void wifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Arguments: connected state, wifi type, subtype 0, available, and a connected state
        // again.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the main looper until the condition holds (about fifteen seconds at most); fails if it never does. */
    static void await(BooleanSupplier condition) throws Exception {
        // Each of up to 750 rounds advances the looper 20 ms and sleeps 20 ms, so both clocks
        // reach about fifteen seconds; the condition is checked before every round.
        for (int i = 0; i < 750 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // Checked once more so a condition that never held fails the test.
        assertTrue(condition.getAsBoolean());
    }

    /** Writes the screen to target/screens/NAME.png and prints its visible text. */
    static void shot(Activity activity, String name) {
        View root = activity.getWindow().getDecorView();
        new File("target/screens").mkdirs();
        // A screen not yet laid out has zero size and gets no image, but its text is still
        // printed.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                // Any write failure becomes an AssertionError and fails the calling test.
                throw new AssertionError(e);
            }
        }
        StringBuilder text = new StringBuilder();
        collectText(root, text);
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")" + text);
    }

    private static void collectText(View view, StringBuilder text) {
        // isShown is false when the view or an ancestor is hidden, so the whole subtree is
        // skipped.
        if (!view.isShown()) {
            return;
        }
        // Buttons are TextViews too, so their labels are collected; text is gathered depth-first
        // in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
