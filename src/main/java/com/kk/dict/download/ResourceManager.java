/*
 * Maps integer resource types to their package singletons and storage paths, and drives download,
 * delete and status queries for them. Installed files live under basePath + "dict/" with each
 * package's getFileName. Type 5 is the exception: its content is the "movie" directory.
 * DownloadThread gets the final name plus ".tmp" and the shared "download/" directory. Download
 * and delete run on DownloadThread and ResourceDeleteTask threads. hasUpdate and
 * isDownloadComplete compare local state with the ResourceInfo row that UpdateChecker stores in
 * ChengyuPackageDb. Types outside 1-3 and 5-10, including 4, fall to default branches that call
 * DebugUtil.failIfDebuggable.
 */
package com.kk.dict.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.kk.dict.chengyu.provider.ChengyuPackageDb;
import com.kk.dict.chengyu.provider.ChengyuPackageDb.ResourceInfo;
import com.kk.dict.data.PackageFile;
import com.kk.dict.data.chengyu.ChengyuPackage;
import com.kk.dict.data.cizu.CizuLocalStore;
import com.kk.dict.data.cizuonline.CikuFullPackage;
import com.kk.dict.data.kangxi.KangxiPackage;
import com.kk.dict.data.shuowen.ShuowenPackage;
import com.kk.dict.data.voice.VoicePackage;
import com.kk.dict.data.xiangjie.XiangjiePackage;
import com.kk.dict.data.ziyuan.ZiyuanPackage;
import com.kk.dict.util.CommonUtils;
import com.kk.dict.util.DebugUtil;
import com.kk.dict.util.MovieManager;
import com.kk.dict.util.StoragePaths;

import java.io.File;
import java.util.List;

public class ResourceManager {

    /**
     * Appended to a package's final file name to build the temporary name that is handed to
     * DownloadThread along with the final name.
     */
    private static final String TEMP_SUFFIX = ".tmp";

    /**
     * Starts a background DownloadThread for the type unless one is already running for it. The
     * thread gets both names, the shared download directory, the silent flag, and the result of
     * hasUpdate, which is computed here on the caller's thread and reads the database.
     */
    public static void startDownload(Context context, int type, boolean isSilentUpdate) {
        // DownloadThread keeps its own record of running types, so a second call for the same type
        // returns here without a new thread.
        if (isDownloading(type)) {
            Log.d("xxxx", "startDownload return");
            return;
        }
        // For an unknown type both names stay empty after the default branch, and the thread below
        // is still started with them.
        String finalName = "";
        String tempName = "";
        switch (type) {
            // Example: if XiangjiePackage's file name is x.db, the temp name is
            // basePath/dict/x.db.tmp and the final name is basePath/dict/x.db. Every dict type
            // below follows this pattern.
            case 1:
                tempName = StoragePaths.basePath + "dict/" + XiangjiePackage.getInstance()
                        .getFileName() + TEMP_SUFFIX;
                finalName = StoragePaths.basePath + "dict/" + XiangjiePackage.getInstance()
                        .getFileName();
                break;
            case 2:
                tempName = StoragePaths.basePath + "dict/" + VoicePackage
                        .getInstance().getFileName() + TEMP_SUFFIX;
                finalName = StoragePaths.basePath + "dict/" +
                        VoicePackage.getInstance().getFileName();
                break;
            case 3:
                tempName = StoragePaths.basePath + "dict/" + CizuLocalStore.getInstance()
                        .getFileName()
                        + TEMP_SUFFIX;
                finalName = StoragePaths.basePath + "dict/" + CizuLocalStore.getInstance()
                        .getFileName();
                break;
            case 5:
                // Type 5 is not a dict package. It is written to movie.tmp in the base directory
                // and ends as "movie", which isDownloaded and startDelete treat as the directory
                // "movie/".
                tempName = StoragePaths.basePath + "movie.tmp";
                finalName = StoragePaths.basePath + "movie";
                break;
            case 6:
                tempName = StoragePaths.basePath + "dict/" + ShuowenPackage.getInstance()
                        .getFileName() + TEMP_SUFFIX;
                finalName = StoragePaths.basePath + "dict/" +
                        ShuowenPackage.getInstance().getFileName();
                break;
            case 7:
                tempName = StoragePaths.basePath + "dict/" + KangxiPackage.getInstance()
                        .getFileName() + TEMP_SUFFIX;
                finalName = StoragePaths.basePath + "dict/" +
                        KangxiPackage.getInstance().getFileName();
                break;
            case 8:
                tempName = StoragePaths.basePath + "dict/" + CikuFullPackage.getInstance()
                        .getFileName()
                        + TEMP_SUFFIX;
                finalName = StoragePaths.basePath + "dict/" + CikuFullPackage.getInstance()
                        .getFileName();
                break;
            case 9:
                tempName = StoragePaths.basePath + "dict/" + ZiyuanPackage.getInstance()
                        .getFileName() + TEMP_SUFFIX;
                finalName = StoragePaths.basePath + "dict/" + ZiyuanPackage.getInstance()
                        .getFileName();
                break;
            case 10:
                tempName = StoragePaths.basePath + "dict/" + ChengyuPackage
                        .getInstance().getFileName() + TEMP_SUFFIX;
                finalName = StoragePaths.basePath + "dict/" +
                        ChengyuPackage.getInstance().getFileName();
                break;
            default:
                DebugUtil.failIfDebuggable(type);
                break;
        }

        // Shared by all types. isDownloadComplete looks here for the partial file, named after the
        // last segment of the download URL.
        String downloadFileDirectory = StoragePaths.basePath + "download/";

        new DownloadThread(context, downloadFileDirectory, tempName, finalName, type,
                hasUpdate(context, type), isSilentUpdate).start();
    }

    /**
     * Delegates to DownloadThread's own bookkeeping. The UI and UnzipWatcher use it to avoid
     * starting a second thread for a type.
     */
    public static boolean isDownloading(int type) {
        return DownloadThread.isDownloading(type);
    }

    /**
     * Asks the type's singleton whether its installed data needs an upgrade. Type 5 asks
     * MovieManager instead of a dict package. An unknown type gives false after the default
     * branch.
     */
    public static boolean isUpgradeNeeded(Context context, int type) {
        boolean upgradeNeeded = false;
        switch (type) {
            case 1:
                upgradeNeeded = XiangjiePackage.getInstance().needsUpgrade();
                break;
            case 2:
                upgradeNeeded = VoicePackage.getInstance().needsUpgrade();
                break;
            case 3:
                upgradeNeeded = CizuLocalStore.getInstance().needsUpgrade();
                break;
            case 5:
                upgradeNeeded = MovieManager.getInstance().needsUpgrade();
                break;
            case 6:
                upgradeNeeded = ShuowenPackage.getInstance().needsUpgrade();
                break;
            case 7:
                upgradeNeeded = KangxiPackage.getInstance().needsUpgrade();
                break;
            case 8:
                upgradeNeeded = CikuFullPackage.getInstance().needsUpgrade();
                break;
            case 9:
                upgradeNeeded = ZiyuanPackage.getInstance().needsUpgrade();
                break;
            case 10:
                upgradeNeeded = ChengyuPackage.getInstance().needsUpgrade();
                break;
            default:
                DebugUtil.failIfDebuggable(type);
                break;
        }
        return upgradeNeeded;
    }

    /**
     * Only the final file counts as downloaded (for type 5, the movie directory). A leftover .tmp
     * file or a partial file in the download directory does not.
     */
    public static boolean isDownloaded(int type) {
        boolean isDownloaded = false;
        switch (type) {
            case 1:
                isDownloaded = new File(StoragePaths.basePath + "dict/" + XiangjiePackage
                        .getInstance().getFileName()).exists();
                break;
            case 2:
                isDownloaded = new File(StoragePaths.basePath + "dict/" +
                        VoicePackage.getInstance().getFileName()).exists();
                break;
            case 3:
                isDownloaded = new File(StoragePaths.basePath + "dict/" +
                        CizuLocalStore.getInstance().getFileName()).exists();
                break;
            case 5:
                isDownloaded = new File(StoragePaths.basePath + "movie/").exists();
                break;
            case 6:
                isDownloaded = new File(StoragePaths.basePath + "dict/" +
                        ShuowenPackage.getInstance().getFileName()).exists();
                break;
            case 7:
                isDownloaded = new File(StoragePaths.basePath + "dict/" +
                        KangxiPackage.getInstance().getFileName()).exists();
                break;
            case 8:
                isDownloaded = new File(StoragePaths.basePath + "dict/" +
                        CikuFullPackage.getInstance().getFileName()).exists();
                break;
            case 9:
                isDownloaded = new File(StoragePaths.basePath + "dict/" +
                        ZiyuanPackage.getInstance().getFileName()).exists();
                break;
            case 10:
                isDownloaded = new File(StoragePaths.basePath + "dict/" +
                        ChengyuPackage.getInstance().getFileName()).exists();

                break;
            default:
                DebugUtil.failIfDebuggable(type);
                break;
        }
        return isDownloaded;
    }

    /**
     * True only when an installed version exists and the server version stored by UpdateChecker is
     * strictly higher. Examples: installed 3 and stored 5 gives true, stored 3 gives false. An
     * installed version code of 0 returns false without reading the database, so a missing package
     * shows up through isDownloaded, not here.
     */
    public static boolean hasUpdate(Context context, int type) {
        String resourceName = CommonUtils.getResourceName(type);
        int currentVersionCode = CommonUtils.getVersionCode(type);
        if (currentVersionCode != 0) {
            // The result is used without a null check, as elsewhere in this package, where a
            // missing row shows up as an empty resName.
            ResourceInfo stored = ChengyuPackageDb.getResourceInfo(context, resourceName);
            if (stored.versionCode > currentVersionCode) {
                return true;
            }
        }
        return false;
    }

    /**
     * Deletes the installed file, or the movie directory for type 5, on a ResourceDeleteTask
     * thread. Nothing happens if the type is not installed or a delete of the same path is already
     * running.
     */
    public static void startDelete(Context context, int type) {
        if (isDownloaded(type)) {
            String toDelPath = "";
            switch (type) {
                case 1:
                    toDelPath = StoragePaths.basePath + "dict/" + XiangjiePackage
                            .getInstance().getFileName();
                    break;
                case 2:
                    toDelPath = StoragePaths.basePath + "dict/" +
                            VoicePackage.getInstance().getFileName();
                    break;
                case 3:
                    toDelPath = StoragePaths.basePath + "dict/" +
                            CizuLocalStore.getInstance().getFileName();
                    break;
                case 5:
                    toDelPath = StoragePaths.basePath + "movie/";
                    break;
                case 6:
                    toDelPath = StoragePaths.basePath + "dict/" +
                            ShuowenPackage.getInstance().getFileName();
                    break;
                case 7:
                    toDelPath = StoragePaths.basePath + "dict/" +
                            KangxiPackage.getInstance().getFileName();
                    break;
                case 8:
                    toDelPath = StoragePaths.basePath + "dict/" +
                            CikuFullPackage.getInstance().getFileName();
                    break;
                case 9:
                    toDelPath = StoragePaths.basePath + "dict/" +
                            ZiyuanPackage.getInstance().getFileName();
                    break;
                case 10:
                    toDelPath = StoragePaths.basePath + "dict/" +
                            ChengyuPackage.getInstance().getFileName();
                    break;
                default:
                    DebugUtil.failIfDebuggable(type);
                    break;
            }

            // Matches the exact path string, the same one isDeleting(int) builds, so the two path
            // switches must stay identical.
            if (!ResourceDeleteTask.isDeleting(toDelPath)) {
                // Closes the type's package before its file is removed. For an unknown type
                // getPackage returns null, but isDownloaded is false for such types, so this line
                // is never reached with one.
                getPackage(type).close();
                // The task adds the path to its deleting list in its constructor, so a repeated
                // call right after start already sees it as deleting.
                ResourceDeleteTask task = new ResourceDeleteTask(context, toDelPath, type);
                task.start();
            }
        }
    }

    /**
     * Rebuilds the path startDelete uses and asks ResourceDeleteTask whether that path is still in
     * its list. An unknown type looks up the empty path.
     */
    public static boolean isDeleting(int type) {
        String toDelPath = "";
        switch (type) {
            case 1:
                toDelPath = StoragePaths.basePath + "dict/" + XiangjiePackage
                        .getInstance().getFileName();
                break;
            case 2:
                toDelPath = StoragePaths.basePath + "dict/" +
                        VoicePackage.getInstance().getFileName();
                break;
            case 3:
                toDelPath = StoragePaths.basePath + "dict/" +
                        CizuLocalStore.getInstance().getFileName();
                break;
            case 5:
                toDelPath = StoragePaths.basePath + "movie/";
                break;
            case 6:
                toDelPath = StoragePaths.basePath + "dict/" +
                        ShuowenPackage.getInstance().getFileName();
                break;
            case 7:
                toDelPath = StoragePaths.basePath + "dict/" +
                        KangxiPackage.getInstance().getFileName();
                break;
            case 8:
                toDelPath = StoragePaths.basePath + "dict/" +
                        CikuFullPackage.getInstance().getFileName();
                break;
            case 9:
                toDelPath = StoragePaths.basePath + "dict/" +
                        ZiyuanPackage.getInstance().getFileName();
                break;
            case 10:
                toDelPath = StoragePaths.basePath + "dict/" +
                        ChengyuPackage.getInstance().getFileName();
                break;
            default:
                DebugUtil.failIfDebuggable(type);
                break;
        }
        return ResourceDeleteTask.isDeleting(toDelPath);
    }

    /**
     * 检测数据库中的下载进度和本地文件的大小是否相等
     */
    public static boolean isDownloadComplete(Context context, int type) {
        // Reads the row by the type's resource name. An empty resName means no update info was
        // ever stored, so no download can be checked and the result is false.
        ResourceInfo info = ChengyuPackageDb.getResourceInfo(context, CommonUtils.getResourceName
                (type));
        if (TextUtils.isEmpty(info.resName)) {
            return false;
        }
        String url = info.downloadUrl;
        String tempName = "";
        String downloadDir = StoragePaths.basePath + "download/";
        switch (type) {
            case 1:
                // Every known type uses the same rule: the partial file is named after everything
                // past the URL's last "/". A URL ending in /files/pkg.zip gives
                // basePath/download/pkg.zip. A URL with no "/" gives index -1 + 1 = 0, so the
                // whole URL becomes the name.
                tempName = downloadDir + url.substring(url.lastIndexOf("/") + 1, url.length());
                break;
            case 2:
                tempName = downloadDir + url.substring(url.lastIndexOf("/") + 1, url.length());
                break;
            case 3:
                tempName = downloadDir + url.substring(url.lastIndexOf("/") + 1, url.length());
                break;
            case 5:
                tempName = downloadDir + url.substring(url.lastIndexOf("/") + 1, url.length());
                break;
            case 6:
                tempName = downloadDir + url.substring(url.lastIndexOf("/") + 1, url.length());
                break;
            case 7:
                tempName = downloadDir + url.substring(url.lastIndexOf("/") + 1, url.length());
                break;
            case 8:
                tempName = downloadDir + url.substring(url.lastIndexOf("/") + 1, url.length());
                break;
            case 9:
                tempName = downloadDir + url.substring(url.lastIndexOf("/") + 1, url.length());
                break;
            case 10:
                tempName = downloadDir + url.substring(url.lastIndexOf("/") + 1, url.length());
                break;
            default:
                DebugUtil.failIfDebuggable(type);
                break;
        }
        File tempFile = new File(tempName);
        // Complete only when the bytes on disk equal the stored downloadProgress exactly. For
        // example, 1048576 bytes against progress 1048576 is true; any other size, larger or
        // smaller, is false.
        if (tempFile.exists()) {
            return tempFile.length() == info.downloadProgress;
        }
        // A missing partial file counts as not complete, even if the final file already exists.
        return false;
    }

    /**
     * Delegates to DownloadThread, which holds the running download for the type.
     */
    public static void pauseDownload(Context context, int type) {
        DownloadThread.pauseDownload(context, type);
    }

    /**
     * Delegates to DownloadThread for the running download of this type.
     */
    public static void bringToForeground(int type) {
        DownloadThread.bringToForeground(type);
    }

    /**
     * The list comes straight from DownloadThread, so it reflects the downloads it is tracking at
     * the moment of the call.
     */
    public static List<Integer> getDownloadingTypes() {
        return DownloadThread.getDownloadingTypes();
    }

    /** The package is installed and opens. */
    public static boolean isInstalled(int type) {
        PackageFile file = getPackage(type);
        // getPackage returns null for unknown types, so the result is false instead of an
        // exception.
        return file != null && file.isAvailable();
    }

    /** The installed package is older than this app supports. */
    public static boolean needsUpgrade(int type) {
        PackageFile file = getPackage(type);
        // Same null rule as isInstalled: an unknown type reports that no upgrade is needed.
        return file != null && file.needsUpgrade();
    }

    /** The installed version, 0 when there is none (CommonUtils.getVersionCode). */
    public static int getVersionCode(int type) {
        PackageFile file = getPackage(type);
        // An unknown type reports 0, the same as a type with nothing installed.
        return file == null ? 0 : file.getVersion();
    }

    /** Re-sends the running download's last step, so the page that asks shows its progress. */
    public static void showDownloadProgress(int type) {
        DownloadThread.showProgress(type);
    }

    /**
     * The single mapping from type to package singleton, used by the status helpers and by
     * startDelete. It returns null for types outside 1-3 and 5-10, and the status helpers check
     * for that before use.
     */
    private static PackageFile getPackage(int type) {
        switch (type) {
            case 1:
                return XiangjiePackage.getInstance();
            case 2:
                return VoicePackage.getInstance();
            case 3:
                return CizuLocalStore.getInstance();
            case 5:
                return MovieManager.getInstance();
            case 6:
                return ShuowenPackage.getInstance();
            case 7:
                return KangxiPackage.getInstance();
            case 8:
                return CikuFullPackage.getInstance();
            case 9:
                return ZiyuanPackage.getInstance();
            case 10:
                return ChengyuPackage.getInstance();
            default:
                return null;
        }
    }

}
