package com.kk.dict.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import com.kk.dict.data.ContentLoader;
import com.kk.dict.data.KangxiRequester;
import com.kk.dict.data.ShuowenRequester;
import com.kk.dict.data.XiangjieRequester;
import com.kk.dict.data.ZiyuanRequester;
import com.kk.dict.data.chengyu.model.CizuDetailInfo;
import com.kk.dict.data.cizu.entity.CizuEntry;
import com.kk.dict.data.cizu.result.CizuLookupResult;
import com.kk.dict.data.kangxi.model.KangxiInfo;
import com.kk.dict.data.shuowen.model.ShuowenInfo;
import com.kk.dict.data.xiangjie.model.XiangjieInfo;
import com.kk.dict.service.DownloadService;
import com.kk.dict.util.CizuDataLoader;
import com.kk.dict.util.DataModels;
import com.kk.dict.util.MovieManager;
import com.kk.dict.util.VoiceUrls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.List;

/** Auto-download, the requesters on installed packages, the online word service and APK installs. */
@RunWith(RobolectricTestRunner.class)
public class PkgJobsTest {

    Context context;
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
        for (int type : new int[]{1, 2, 3, 5, 6, 7, 9, 10}) {
            assertTrue("type " + type, PkgDownloadTest.download(context, type).getBooleanExtra("param_unzip_result", false));
        }
        XiangjieRequester.getInstance(context).request(1000, 19968, 5L, listener);
        XiangjieInfo xiangjie = (XiangjieInfo) await(1000);
        assertEquals(1, xiangjie.status);
        assertTrue(new File(context.getFilesDir(), "html/xiangjie/" + xiangjie.path).exists());
        KangxiRequester.getInstance(context).request(6000, 20154, 5L, listener);
        assertEquals(1, ((KangxiInfo) await(6000)).status);
        ShuowenRequester.getInstance(context).request(5000, 22909, 5L, listener);
        assertEquals(0, ((ShuowenInfo) await(5000)).status);

        ZiyuanRequester.getInstance(context).request(8000, 20154, 29L, listener);
        List<DataModels.SectionModel> sections = (List<DataModels.SectionModel>) await(8000);
        assertEquals(2, sections.size());
        assertEquals(3, sections.get(1).items.size());
        assertNotNull(sections.get(1).items.get(0).icon);

        CizuRequester.getInstance(context).requestCizuList(3000, "好", 56L, listener);
        assertEquals("好人#@好事多磨", ((List<CizuEntry>) await(3000)).get(0).wordList);
        CizuRequester.getInstance(context).requestCizuLookup(3004, "好人", 486L, listener);
        CizuLookupResult lookup = (CizuLookupResult) await(3004);
        assertEquals("坏人", lookup.fanyici);
        assertEquals(1, lookup.cizuType);

        ContentLoader.getInstance(context).requestCizuDetail(7000, "一心一意", 256L, listener);
        CizuDetailInfo detail = (CizuDetailInfo) await(7000);
        assertEquals(2, detail.type);
        assertTrue(new File(context.getFilesDir(), "html/" + detail.zhujie).exists());

        assertTrue(new File(VoiceUrls.buildVoicePath("hǎo")).exists());
        assertEquals("", VoiceUrls.buildVoicePath("bā"));
        assertTrue(MovieManager.getInstance().getMoviePath(19968).endsWith("19968.mp4"));
    }

    @Test
    public void onlineWordSearchPagesAndDetail() throws Exception {
        final Object[] got = new Object[4];
        CizuDataLoader loader = new CizuDataLoader();
        loader.search(context, "一", 1, 2, 1, 2, new CizuDataLoader.SearchCallback() {
            @Override
            public void onSearchResult(int httpStatus, CizuDataLoader.SearchResponse response) {
                got[0] = httpStatus;
                got[1] = response;
            }
        });
        loader.load(context, "好人", 2, new CizuDataLoader.CizuLoadCallback() {
            @Override
            public void onCizuLoaded(int httpStatus, CizuDataLoader.CizuResult result) {
                got[2] = httpStatus;
                got[3] = result;
            }
        });
        for (int i = 0; i < 300 && (got[1] == null || got[3] == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        CizuDataLoader.SearchResponse page = (CizuDataLoader.SearchResponse) got[1];
        assertEquals(52, page.total);
        assertEquals("[一切]", page.words.toString());
        CizuDataLoader.CizuResult result = (CizuDataLoader.CizuResult) got[3];
        assertEquals(200, result.code);
        assertEquals("善人", result.synonymText);
        assertTrue(result.explanation.contains("品质"));
    }

    @Test
    public void downloadFileBroadcastInstallsTheApk() throws Exception {
        Robolectric.buildService(DownloadService.class).create();
        context.sendBroadcast(new Intent(DownloadService.ACTION_DOWNLOAD_FILE)
                .putExtra("param_download_url", "http://download.example/apk/MMINER.apk"));
        Intent started = null;
        for (int i = 0; i < 300 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf((Application) context).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertEquals("application/vnd.android.package-archive", started.getType());
        assertTrue(new File(started.getData().getPath()).getName().equals("MMINER.apk"));
    }
}
