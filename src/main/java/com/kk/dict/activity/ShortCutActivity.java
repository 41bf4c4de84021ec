/*
 * Launcher-shortcut trampoline: if the full dictionary package is installed it is launched.
 * Otherwise a copy of that APK bundled in assets is written to external storage on a background
 * thread and handed to ApkInstaller. onCreate starts this work and then closes itself at once, so
 * the copy carries on in the thread after the screen is gone. The install result is reported as an
 * analytics event.
 */
package com.kk.dict.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.apps.common.tools.AppChecker;
import com.apps.common.tools.AppLauncher;
import com.kk.dict.analytics.Analytics;
import com.kk.dict.util.ApkInstaller;
import com.kk.dict.util.AppHolder;
import com.kk.dict.util.StoragePaths;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShortCutActivity extends Activity {
    /**
     * Package that is checked and launched, and the asset name and file name of the bundled APK
     * that installs it.
     */
    private static final String PACKAGE_NAME = "com.kk.dict";
    private static final String APK_FILE_NAME = "kkdict.apk";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHolder.init(this);

        if (AppChecker.isInstalled(this, PACKAGE_NAME)) {
            AppLauncher.launch(this, PACKAGE_NAME);
        } else {
            ApkInstallThread apkInstallThread = new ApkInstallThread(this);
            apkInstallThread.start();
        }

        // Closes the activity right after deciding, so no UI is shown; the install thread keeps
        // its own reference to the context.
        onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Analytics.onResume(this);
        Analytics.onEvent(this, "shortcut_resume");
    }

    @Override
    protected void onPause() {
        super.onPause();

        Analytics.onPause(this);
    }

    /**
     * Copies the bundled APK and starts installation off the main thread, because the copy reads
     * and writes the whole file.
     */
    private class ApkInstallThread extends Thread {
        private Context context;

        public ApkInstallThread(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            super.run();
            // The target directory is created under StoragePaths.basePath if it is missing, so the
            // FileOutputStream in the copy has a parent to write into.
            String apkDirPath = StoragePaths.basePath + "apk/";
            // then check the folder, if not exist, create it first
            File apkDir = new File(apkDirPath);
            if (!apkDir.exists()) {
                apkDir.mkdirs();
            }
            String apkPath = apkDirPath + APK_FILE_NAME;
            // delete the old apk file
            File apkFile = new File(apkPath);
            if (apkFile.exists()) {
                apkFile.delete();
            }
            if (copyAssetToFile(APK_FILE_NAME, apkPath)) {
                boolean ret = ApkInstaller.installApk(context, apkPath);
                // Logs the installer's boolean result as "true" or "false". The else branch logs
                // "Failed" under the same key when the copy did not succeed.
                Analytics.onEvent(context, "install_normal", "install_normal_key", String.valueOf(ret));
            } else {
                Analytics.onEvent(context, "install_normal", "install_normal_key",  "Failed");
            }
        }

        /**
         * Returns false without copying if an existing file cannot be deleted. Otherwise the asset
         * is streamed in 64 KB chunks until read returns 0 or less. On IOException the error is
         * reported, the partial file is deleted and false is returned.
         */
        private boolean copyAssetToFile(String fromAsset, String toFile) {
            File cachedFile = new File(toFile);
            if (cachedFile.exists()) {
                if(!cachedFile.delete()) {
                    return false;
                }
            }

            try {
                BufferedInputStream in =
                    new BufferedInputStream(getAssets().open(fromAsset), 256 * 1024);
                BufferedOutputStream out =
                    new BufferedOutputStream(new FileOutputStream(cachedFile), 64 * 1024);
                byte[] buf = new byte[64 * 1024];
                int readSize = 0;
                while ((readSize = in.read(buf)) > 0) {
                    out.write(buf, 0, readSize);
                }
                in.close();
                out.close();
                return true;
            } catch (IOException e) {
                // Element 0 of a freshly created Throwable's stack is this method, so the report
                // names the file and line where the Throwable was created.
                StackTraceElement stackTraceElement = new Throwable().getStackTrace()[0];
                Analytics.reportError(stackTraceElement.getFileName() + ":" + stackTraceElement.getLineNumber(), e.toString());
                cachedFile.delete();
                return false;
            }
        }
    }
}
