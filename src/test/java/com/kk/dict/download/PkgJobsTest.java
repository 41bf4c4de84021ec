/*
 * Exercises jobs that finish off the calling thread: an automatic download on Wi-Fi, the Xiangjie,
 * Shuowen and Cizu requesters reading installed packages, and DownloadService turning a download
 * broadcast into an APK install screen. It reuses PkgDownloadTest.startServer and that class's
 * broadcast helpers. Requester answers come through one shared listener, which stores the result
 * code and value in answer for await to read.
 */
package com.kk.dict.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.kk.dict.chengyu.provider.AppSettings;
import com.kk.dict.data.CallbackHolder;
import com.kk.dict.data.CizuRequester;
import com.kk.dict.data.ShuowenRequester;
import com.kk.dict.data.XiangjieRequester;
import com.kk.dict.data.cizu.result.CizuLookupResult;
import com.kk.dict.data.shuowen.model.ShuowenInfo;
import com.kk.dict.data.xiangjie.model.XiangjieInfo;
import com.kk.dict.service.DownloadService;
import com.kk.dict.util.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

/** Auto-download, the requesters on installed packages and APK installs. */
@RunWith(RobolectricTestRunner.class)
public class PkgJobsTest {

    Context context;
    /**
     * answer[0] holds the last code and answer[1] the result. await treats a non-null result as
     * arrival and clears both after reading.
     */
    final Object[] answer = new Object[2];

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        PkgDownloadTest.startServer(context);
    }

    final CallbackHolder.ResultListener listener = new CallbackHolder.ResultListener() {
        @Override
        public void onResult(int code, Object result) {
            answer[0] = code;
            answer[1] = result;
        }
    };

    /**
     * Idles the main looper between polls so that callbacks posted to it run. It gives up after
     * 300 rounds of about 10 ms, and then the code assertion fails.
     */
    Object await(int code) throws Exception {
        for (int i = 0; i < 300 && answer[1] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(code, answer[0]);
        Object result = answer[1];
        answer[0] = answer[1] = null;
        return result;
    }

    @Test
    public void autoDownloadOnWifiInstallsChengyu() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With Wi-Fi connected and auto-download on, UnzipWatcher.start must fetch type 10
        // unasked, and its unzip broadcast carries param_unzip_background.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AppSettings.setAutoDownload(context, true);

        UnzipWatcher.start(context);
        Intent end = PkgDownloadTest.awaitEnd(context);
        assertTrue(end.getBooleanExtra("param_unzip_background", false));
        assertTrue(ResourceManager.isInstalled(10));
    }

    @Test
    public void requestersAnswerFromInstalledPackages() throws Exception {
        // Each of these downloads must end in a successful unzip before the requesters run.
        for (int type : new int[]{1, 3, 6}) {
            assertTrue("type " + type, PkgDownloadTest.download(context, type).getBooleanExtra("param_unzip_result", false));
        }
        // The first argument comes back as the listener's code, which await checks. Likewise 22909
        // below is 0x597d, the id toWordId gives for 好 in UtilRulesTest.
        XiangjieRequester.getInstance(context).request(1000, 19968, 5L, listener);
        XiangjieInfo xiangjie = (XiangjieInfo) await(1000);
        assertEquals(1, xiangjie.status);
        // A found Xiangjie entry has status 1 and a path to a page written under
        // files/html/xiangjie.
        assertTrue(new File(context.getFilesDir(), "html/xiangjie/" + xiangjie.path).exists());
        ShuowenRequester.getInstance(context).request(5000, 22909, 5L, listener);
        assertEquals(0, ((ShuowenInfo) await(5000)).status);

        CizuRequester.getInstance(context).requestCizuLookup(3004, "好人", 486L, listener);
        CizuLookupResult lookup = (CizuLookupResult) await(3004);
        assertEquals("坏人", lookup.fanyici);
        assertEquals(1, lookup.cizuType);
    }

    @Test
    public void downloadFileBroadcastInstallsTheApk() throws Exception {
        // The service is created before the broadcast is sent, and the test relies on it handling
        // ACTION_DOWNLOAD_FILE.
        Robolectric.buildService(DownloadService.class).create();
        context.sendBroadcast(new Intent(AppConstants.ACTION_DOWNLOAD_FILE)
                .putExtra(AppConstants.EXTRA_DOWNLOAD_URL, "http://download.example/apk/MMINER.apk"));
        Intent started = null;
        // Polls the main looper up to 300 times for a started activity. Its intent must carry the
        // APK MIME type and a file named after the URL's last segment.
        for (int i = 0; i < 300 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf((Application) context).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertEquals("application/vnd.android.package-archive", started.getType());
        assertTrue(new File(started.getData().getPath()).getName().equals("MMINER.apk"));
    }
}
