package com.kk.dict.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.kk.dict.chengyu.provider.ChengyuPackageDb;
import com.kk.dict.chengyu.provider.ChengyuPackageDb.ResourceInfo;
import com.kk.dict.resource.cizulocal.CizuLocalStore;
import com.kk.dict.resource.cizuonline.CizuOnlineStore;
import com.kk.dict.resource.dict.DictResource;
import com.kk.dict.resource.dict2.DictResource2;
import com.kk.dict.resource.dict6.DictResource6;
import com.kk.dict.resource.dict7.DictResource7;
import com.kk.dict.resource.dict9.DictResource9;
import com.kk.dict.resource.usersession.UserSession;
import com.kk.dict.util.CommonUtils;
import com.kk.dict.util.DebugUtil;
import com.kk.dict.util.MovieManager;
import com.kk.dict.util.StoragePaths;

import java.io.File;
import java.util.List;

public class ResourceManager {

    private static final String TEMP_SUFFIX = ".tmp";

    public static void startDownload(Context context, int type, boolean isSilentUpdate) {
        if (isDownloading(type)) {
            Log.d("xxxx", "startDownload return");
            return;
        }
        String finalName = "";
        String tempName = "";
        switch (type) {
            case 1:
                tempName = StoragePaths.basePath + "dict/" + DictResource.getInstance()
                        .getFileName() + TEMP_SUFFIX;
                finalName = StoragePaths.basePath + "dict/" + DictResource.getInstance()
                        .getFileName();
                break;
            case 2:
                tempName = StoragePaths.basePath + "dict/" + DictResource2
                        .getInstance().getFileName() + TEMP_SUFFIX;
                finalName = StoragePaths.basePath + "dict/" +
                        DictResource2.getInstance().getFileName();
                break;
            case 3:
                tempName = StoragePaths.basePath + "dict/" + CizuLocalStore.getInstance()
                        .getFileName()
                        + TEMP_SUFFIX;
                finalName = StoragePaths.basePath + "dict/" + CizuLocalStore.getInstance()
                        .getFileName();
                break;
            case 5:
                tempName = StoragePaths.basePath + "movie.tmp";
                finalName = StoragePaths.basePath + "movie";
                break;
            case 6:
                tempName = StoragePaths.basePath + "dict/" + DictResource6.getInstance()
                        .getFileName() + TEMP_SUFFIX;
                finalName = StoragePaths.basePath + "dict/" +
                        DictResource6.getInstance().getFileName();
                break;
            case 7:
                tempName = StoragePaths.basePath + "dict/" + DictResource7.getInstance()
                        .getFileName() + TEMP_SUFFIX;
                finalName = StoragePaths.basePath + "dict/" +
                        DictResource7.getInstance().getFileName();
                break;
            case 8:
                tempName = StoragePaths.basePath + "dict/" + CizuOnlineStore.getInstance()
                        .getFileName()
                        + TEMP_SUFFIX;
                finalName = StoragePaths.basePath + "dict/" + CizuOnlineStore.getInstance()
                        .getFileName();
                break;
            case 9:
                tempName = StoragePaths.basePath + "dict/" + DictResource9.getInstance()
                        .getFileName() + TEMP_SUFFIX;
                finalName = StoragePaths.basePath + "dict/" + DictResource9.getInstance()
                        .getFileName();
                break;
            case 10:
                tempName = StoragePaths.basePath + "dict/" + UserSession
                        .getInstance().getFileName() + TEMP_SUFFIX;
                finalName = StoragePaths.basePath + "dict/" +
                        UserSession.getInstance().getFileName();
                break;
            default:
                DebugUtil.failIfDebuggable(type);
                break;
        }

        String downloadFileDirectory = StoragePaths.basePath + "download/";

        new DownloadThread(context, downloadFileDirectory, tempName, finalName, type,
                hasUpdate(context, type), isSilentUpdate).start();
    }

    public static boolean isDownloading(int type) {
        return DownloadThread.isDownloading(type);
    }

    public static boolean isEnabled(Context context, int type) {
        boolean isEnabled = false;
        switch (type) {
            case 1:
                isEnabled = DictResource.getInstance().isEnabled();
                break;
            case 2:
                isEnabled = DictResource2.getInstance().isEnabled();
                break;
            case 3:
                isEnabled = CizuLocalStore.getInstance().isEnabled();
                break;
            case 5:
                isEnabled = MovieManager.getInstance().isEnabled();
                break;
            case 6:
                isEnabled = DictResource6.getInstance().isEnabled();
                break;
            case 7:
                isEnabled = DictResource7.getInstance().isEnabled();
                break;
            case 8:
                isEnabled = CizuOnlineStore.getInstance().isEnabled();
                break;
            case 9:
                isEnabled = DictResource9.getInstance().isEnabled();
                break;
            case 10:
                isEnabled = UserSession.getInstance().isEnabled();
                break;
            default:
                DebugUtil.failIfDebuggable(type);
                break;
        }
        return isEnabled;
    }

    public static boolean isDownloaded(int type) {
        boolean isDownloaded = false;
        switch (type) {
            case 1:
                isDownloaded = new File(StoragePaths.basePath + "dict/" + DictResource
                        .getInstance().getFileName()).exists();
                break;
            case 2:
                isDownloaded = new File(StoragePaths.basePath + "dict/" +
                        DictResource2.getInstance().getFileName()).exists();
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
                        DictResource6.getInstance().getFileName()).exists();
                break;
            case 7:
                isDownloaded = new File(StoragePaths.basePath + "dict/" +
                        DictResource7.getInstance().getFileName()).exists();
                break;
            case 8:
                isDownloaded = new File(StoragePaths.basePath + "dict/" +
                        CizuOnlineStore.getInstance().getFileName()).exists();
                break;
            case 9:
                isDownloaded = new File(StoragePaths.basePath + "dict/" +
                        DictResource9.getInstance().getFileName()).exists();
                break;
            case 10:
                isDownloaded = new File(StoragePaths.basePath + "dict/" +
                        UserSession.getInstance().getFileName()).exists();

                break;
            default:
                DebugUtil.failIfDebuggable(type);
                break;
        }
        return isDownloaded;
    }

    public static boolean hasUpdate(Context context, int type) {
        String resourceName = CommonUtils.getResourceName(type);
        int currentVersionCode = CommonUtils.getVersionCode(type);
        if (currentVersionCode != 0) {
            ResourceInfo tmp = ChengyuPackageDb.getResourceInfo(context, resourceName);
            if (tmp.versionCode > currentVersionCode) {
                return true;
            }
        }
        return false;
    }

    public static void startDelete(Context context, int type) {
        if (isDownloaded(type)) {
            String toDelPath = "";
            switch (type) {
                case 1:
                    toDelPath = StoragePaths.basePath + "dict/" + DictResource
                            .getInstance().getFileName();
                    break;
                case 2:
                    toDelPath = StoragePaths.basePath + "dict/" +
                            DictResource2.getInstance().getFileName();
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
                            DictResource6.getInstance().getFileName();
                    break;
                case 7:
                    toDelPath = StoragePaths.basePath + "dict/" +
                            DictResource7.getInstance().getFileName();
                    break;
                case 8:
                    toDelPath = StoragePaths.basePath + "dict/" +
                            CizuOnlineStore.getInstance().getFileName();
                    break;
                case 9:
                    toDelPath = StoragePaths.basePath + "dict/" +
                            DictResource9.getInstance().getFileName();
                    break;
                case 10:
                    toDelPath = StoragePaths.basePath + "dict/" +
                            UserSession.getInstance().getFileName();
                    break;
                default:
                    DebugUtil.failIfDebuggable(type);
                    break;
            }

            if (!ResourceDeleteTask.isDeleting(toDelPath)) {
                ResourceDeleteTask task = new ResourceDeleteTask(context, toDelPath, type);
                task.start();
            }
        }
    }

    public static boolean isDeleting(int type) {
        String toDelPath = "";
        switch (type) {
            case 1:
                toDelPath = StoragePaths.basePath + "dict/" + DictResource
                        .getInstance().getFileName();
                break;
            case 2:
                toDelPath = StoragePaths.basePath + "dict/" +
                        DictResource2.getInstance().getFileName();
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
                        DictResource6.getInstance().getFileName();
                break;
            case 7:
                toDelPath = StoragePaths.basePath + "dict/" +
                        DictResource7.getInstance().getFileName();
                break;
            case 8:
                toDelPath = StoragePaths.basePath + "dict/" +
                        CizuOnlineStore.getInstance().getFileName();
                break;
            case 9:
                toDelPath = StoragePaths.basePath + "dict/" +
                        DictResource9.getInstance().getFileName();
                break;
            case 10:
                toDelPath = StoragePaths.basePath + "dict/" +
                        UserSession.getInstance().getFileName();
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
        if (tempFile.exists()) {
            return tempFile.length() == info.downloadProgress;
        }
        return false;
    }

    public static void prefetch(Context context, int type) {
        DownloadThread.pauseDownload(context, type);
    }

    public static void cancelPrefetch(int type) {
        DownloadThread.resumeDownload(type);
    }

    public static List<Integer> getDownloadingTypes() {
        return DownloadThread.getDownloadingTypes();
    }

}
