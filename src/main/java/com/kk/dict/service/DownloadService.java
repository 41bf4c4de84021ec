/*
 * Runs as a started, unbound service that listens for two broadcasts while it is alive. A download
 * request starts a background thread that fetches an APK and opens the installer, and a restart
 * request relaunches the splash screen in a fresh task. The first start command also runs the
 * package update check, and a flag keeps later starts from running it again. onCreate initialises
 * AppHolder before anything else so storage paths are set, and onDestroy unregisters the receiver
 * and stops UpdateChecker's unzip watch.
 */
package com.kk.dict.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.text.TextUtils;

import com.kk.dict.activity.SplashActivity;
import com.kk.dict.download.UpdateChecker;
import com.kk.dict.util.ApkInstaller;
import com.kk.dict.util.AppConstants;
import com.kk.dict.util.AppHolder;
import com.kk.dict.util.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs the package update check and auto-download once it starts, downloads and installs the APKs
 * asked for with the download_file broadcast, and restarts the app on self_restart (after the
 * packages moved to another storage).
 */
public class DownloadService extends Service {

    /**
     * Set on the first onStartCommand and never cleared, so the update check runs once per service
     * instance.
     */
    private boolean checked;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AppConstants.ACTION_DOWNLOAD_FILE.equals(intent.getAction())) {
                String url = intent.getStringExtra(AppConstants.EXTRA_DOWNLOAD_URL);
                // Blank or missing URLs are ignored. Each valid broadcast starts its own thread,
                // so repeated requests download in parallel.
                if (!TextUtils.isEmpty(url)) {
                    new ApkDownloadThread(getApplicationContext(), url).start();
                }
            } else if (AppConstants.ACTION_SELF_RESTART.equals(intent.getAction())) {
                Intent launch = new Intent(getApplicationContext(), SplashActivity.class);
                // NEW_TASK is needed to start an activity from a service. CLEAR_TASK removes the
                // existing activities so the app starts over from SplashActivity.
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(launch);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before the receiver is registered, so StoragePaths.basePath is already set when the
        // first download thread builds its file path.
        AppHolder.init(getApplicationContext());
        IntentFilter filter = new IntentFilter(AppConstants.ACTION_DOWNLOAD_FILE);
        filter.addAction(AppConstants.ACTION_SELF_RESTART);
        registerReceiver(receiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!checked) {
            checked = true;
            UpdateChecker.checkAllUpdates(getApplicationContext());
        }
        // With START_NOT_STICKY, the system does not recreate the service on its own after the
        // process is killed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        UpdateChecker.stopUnzipWatch();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Downloads an APK to StoragePaths.basePath + "apk/" and hands it to ApkInstaller.
     */
    static class ApkDownloadThread extends Thread {

        private final Context context;
        private final String url;

        ApkDownloadThread(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        @Override
        public void run() {
            // The file is named after the URL's last path segment, so ".../a/b/app.apk" gives
            // "app.apk". Any other ending, such as one with a query string, becomes "app_" plus
            // the URL's hash in hex, so the same URL always maps to the same file name.
            String name = url.substring(url.lastIndexOf('/') + 1);
            if (!name.endsWith(".apk")) {
                name = "app_" + Integer.toHexString(url.hashCode()) + ".apk";
            }
            File file = new File(StoragePaths.basePath + "apk/" + name);
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                // Only the connect timeout is set. Reads wait for as long as the connection's
                // default allows.
                conn.setConnectTimeout(30000);
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    // A non-200 answer ends the thread before any folder or file is created.
                    return;
                }
                file.getParentFile().mkdirs();
                InputStream in = conn.getInputStream();
                FileOutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                out.close();
                in.close();
                // The installer is opened only after the whole body has been written and both
                // streams closed.
                ApkInstaller.installApk(context, file.getAbsolutePath());
            } catch (Exception e) {
                // Any failure, from the network or the disk, deletes the file, which may be partly
                // written.
                file.delete();
            }
        }
    }
}
