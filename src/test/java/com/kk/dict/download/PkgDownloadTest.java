/*
 * Drives the resource-package engine under Robolectric against StandInServer, reached through the
 * http.proxy system properties. Every test begins with startServer, which wipes the package
 * folder. Each test then downloads through ResourceManager and waits on the broadcasts the engine
 * sends, found by scanning the shadow application's sent intents. The tests cover four cases: a
 * local file older than the server's, a server version raised after install, resuming a
 * half-written zip, and a zip of the right size but wrong content, which is discarded.
 */
package com.kk.dict.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import com.kk.dict.chengyu.provider.ChengyuPackageDb;
import com.kk.dict.data.chengyu.ChengyuPackage;
import com.kk.dict.stub.StandInServer;
import com.kk.dict.util.AppHolder;
import com.kk.dict.util.CommonUtils;
import com.kk.dict.util.StoragePaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** The package engine against the stand-in server: update check, download, resume, md5, unzip. */
@RunWith(RobolectricTestRunner.class)
public class PkgDownloadTest {

    /**
     * Every engine broadcast action starts with this prefix; find and awaitEnd append the event
     * name.
     */
    static final String PREFIX = "com.kk.dict.chengyu.action.broadcast_";
    Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        startServer(context);
    }

    /** Starts the server, points the app at it and clears the packages of earlier tests. */
    static void startServer(Context context) throws Exception {
        // Routes java.net HTTP traffic, including the URL read in serverZip, through the port
        // StandInServer.start returns, whatever host a URL names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(StandInServer.start()));
        // Marks external storage as mounted; UtilRulesTest shows that CommonUtils.canDownload
        // refuses when it is not.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppHolder.init(context);
        // Deleting basePath removes the dict and download folders that earlier tests wrote, so
        // each test starts with nothing on disk.
        CommonUtils.deleteFile(new File(StoragePaths.basePath));
        for (int type = 1; type <= 10; type++) {
            // The range 1 to 10 covers every type these tests download: 1, 3, 6 and 10.
            ResourceManager.isInstalled(type); // drops what an earlier test left open
        }
    }

    /** Starts a download of type and waits for its download_finished(false) or unzip_finished broadcast. */
    static Intent download(Context context, int type) throws Exception {
        // Old broadcasts are cleared first; otherwise find would return the end broadcast of an
        // earlier download.
        shadowOf((android.app.Application) context).clearBroadcastIntents();
        ResourceManager.startDownload(context, type, false);
        return awaitEnd(context);
    }

    /**
     * Polls up to 400 times, 50 ms apart, about 20 s in all. An unzip_finished broadcast ends the
     * wait whatever its result. download_finished ends it only when param_download_result is
     * false, and a missing extra counts as success. So a good download's download_finished(true)
     * is passed over, and the wait goes on until its unzip_finished.
     */
    static Intent awaitEnd(Context context) throws Exception {
        for (int i = 0; i < 400; i++) {
            Intent end = find(context, PREFIX + "unzip_finished");
            Intent failed = find(context, PREFIX + "download_finished");
            if (end != null) {
                return end;
            }
            if (failed != null && !failed.getBooleanExtra("param_download_result", true)) {
                return failed;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no end of download");
    }

    static Intent find(Context context, String action) {
        // Scans under the list's monitor, because the download runs on other threads while this
        // polls.
        List<Intent> sent = shadowOf((android.app.Application) context).getBroadcastIntents();
        synchronized (sent) {
            // Returns the first match, which is the earliest broadcast of that action since the
            // last clear.
            for (Intent intent : sent) {
                if (action.equals(intent.getAction())) {
                    return intent;
                }
            }
        }
        return null;
    }

    /**
     * Needs UpdateChecker.checkUpdate to have run first, since the URL comes from the stored
     * resource info; returns the whole package zip so a test can cut it.
     */
    byte[] serverZip() throws Exception {
        ChengyuPackageDb.ResourceInfo info = ChengyuPackageDb.getResourceInfo(context, "chengyu");
        InputStream in = new URL(info.downloadUrl).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    void write(String path, byte[] data) throws Exception {
        // Creates the parent folders first, since startServer deleted the whole base path.
        new File(path).getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(path);
        out.write(data);
        out.close();
    }

    @Test
    public void updateCheckFindsNewerPackageAndDownloadInstallsIt() throws Exception {
        // The first line of the local list is its version, 1, older than the server's 2, so an
        // upgrade is reported before any check runs.
        write(StoragePaths.basePath + "dict/chengyu.txt", "1\n一心一意\tyī\t2\t\t\t\n".getBytes("utf-8"));
        assertTrue(ChengyuPackage.getInstance().needsUpgrade());
        assertTrue(ResourceManager.isUpgradeNeeded(context, 10));

        // The check must record the server package before hasUpdate turns true.
        UpdateChecker.checkUpdate(context, 10);
        ChengyuPackageDb.ResourceInfo info = ChengyuPackageDb.getResourceInfo(context, "chengyu");
        assertEquals(2, info.versionCode);
        assertEquals(2, info.targetVersion);
        assertTrue(ResourceManager.hasUpdate(context, 10));

        // The download is flagged as an upgrade because a local copy exists. After unzipping, the
        // new word comes back with a leading @, and the zip under download/ is removed.
        Intent end = download(context, 10);
        assertTrue(end.getBooleanExtra("param_unzip_result", false));
        assertTrue(find(context, PREFIX + "download_start").getBooleanExtra("param_download_upgrade", false));
        assertTrue(find(context, PREFIX + "download_finished").getBooleanExtra("param_download_result", false));
        assertTrue(ResourceManager.isInstalled(10));
        assertFalse(ResourceManager.needsUpgrade(10));
        assertFalse(ResourceManager.hasUpdate(context, 10));
        assertTrue(ChengyuPackage.getInstance().getWordsByPrefix("一").contains("@一心一意"));
        assertFalse(new File(StoragePaths.basePath + "download/chengyu.zip").exists());
    }

    @Test
    public void bumpedSourceVersionIsOfferedAndItsUpgradeInstalled() throws Exception {
        UpdateChecker.checkUpdate(context, 10);
        assertTrue(download(context, 10).getBooleanExtra("param_unzip_result", false));
        // Raises the first-line version in a temporary copy of stubs/packages/chengyu.txt and
        // points stubs.packages at it. The next check must then offer that version over the one
        // just installed.
        File copy = Files.createTempDirectory("packages").toFile();
        List<String> lines = Files.readAllLines(new File("stubs/packages/chengyu.txt").toPath(), StandardCharsets.UTF_8);
        int version = Integer.parseInt(lines.get(0).trim()) + 1;
        lines.set(0, String.valueOf(version));
        Files.write(new File(copy, "chengyu.txt").toPath(), lines, StandardCharsets.UTF_8);
        System.setProperty("stubs.packages", copy.getPath());
        try {
            UpdateChecker.checkUpdate(context, 10);
            assertTrue(ResourceManager.hasUpdate(context, 10));
            assertTrue(download(context, 10).getBooleanExtra("param_unzip_result", false));
            assertEquals(version, ResourceManager.getVersionCode(10));
            assertFalse(ResourceManager.hasUpdate(context, 10));
        } finally {
            // Cleared in finally so that later tests see the unchanged packages even if an
            // assertion fails.
            System.clearProperty("stubs.packages");
        }
    }

    @Test
    public void pausedDownloadResumesWithRange() throws Exception {
        UpdateChecker.checkUpdate(context, 10);
        byte[] zip = serverZip();
        // Example: a 1000-byte zip leaves 500 bytes on disk and 500 recorded as downloaded. The
        // resumed download must add the rest to reach a zip that unpacks.
        int half = zip.length / 2;
        byte[] part = new byte[half];
        System.arraycopy(zip, 0, part, 0, half);
        write(StoragePaths.basePath + "download/chengyu.zip", part);
        ChengyuPackageDb.setDownloadedSize(context, "chengyu", half);
        // isDownloadComplete is true here with only half the file, once a downloaded size is
        // recorded.
        assertTrue(ResourceManager.isDownloadComplete(context, 10));

        Intent end = download(context, 10);
        assertTrue(end.getBooleanExtra("param_unzip_result", false));
        assertTrue(ChengyuPackage.getInstance().isAvailable());
    }

    @Test
    public void md5MismatchDeletesThePackage() throws Exception {
        UpdateChecker.checkUpdate(context, 10);
        ChengyuPackageDb.ResourceInfo info = ChengyuPackageDb.getResourceInfo(context, "chengyu");
        String zipPath = StoragePaths.basePath + "download/chengyu.zip";
        // All-zero bytes of the full recorded size, marked as fully downloaded, so the failure
        // comes from the content and not from the length.
        write(zipPath, new byte[info.size]);
        ChengyuPackageDb.setDownloadedSize(context, "chengyu", info.size);

        Intent end = download(context, 10);
        // The wait ends on a failed download_finished, not on unzip_finished, and the bad zip is
        // gone from disk.
        assertEquals(PREFIX + "download_finished", end.getAction());
        assertFalse(new File(zipPath).exists());
        assertFalse(ResourceManager.isInstalled(10));
    }
}
