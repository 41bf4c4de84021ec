/*
 * Runs an automatic download chain when auto-download is on and a Wi-Fi or mobile connection
 * exists. start saves the context in static state. checkResources registers a receiver for the
 * unzip-finished broadcast, then requestDownload starts the first listed type that is missing or
 * has a stored update and remembers it in pendingType. When a successful unzip for pendingType
 * arrives, the receiver either asks for the next type or sets finished, after which every
 * broadcast is ignored. stop unregisters the receiver through the stored context.
 */
package com.kk.dict.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.kk.dict.chengyu.provider.AppSettings;
import com.kk.dict.util.CommonUtils;
import com.kk.dict.util.DebugUtil;
import com.kk.dict.util.NetworkUtil;

public class UnzipWatcher {

    private static Context context;
    private static UnzipResultReceiver unzipReceiver;
    /**
     * Set by every early exit and by the end of the chain. The receiver checks it before anything
     * else.
     */
    private static boolean finished;
    /**
     * The type most recently given to startDownload. Only unzip results for this type move the
     * chain forward.
     */
    private static int pendingType;

    public static void start(Context context) {
        UnzipWatcher.context = context;
        finished = false;

        // With auto-download off, the chain ends before a receiver is registered.
        if (!AppSettings.isAutoDownload(context)) {
            finished = true;
            return;
        }

        checkResources();
    }

    public static void stop() {
        if (unzipReceiver != null) {
            context.unregisterReceiver(unzipReceiver);
            unzipReceiver = null;
        }
    }

    private static void checkResources() {
        if (!AppSettings.isAutoDownload(context)) {
            finished = true;
            return;
        }

        //网络不可用
        if (!NetworkUtil.isWifi(context) && !NetworkUtil.isMobileData(context)) {
            finished = true;
            return;
        }

        // Registered before the download starts, so the unzip-finished broadcast for it has a
        // listener waiting.
        registerUnzipReceiver();
        requestDownload(10);
    }

    private static void requestDownload(int type) {
        if (!AppSettings.isAutoDownload(context)) {
            finished = true;
            return;
        }

        //网络不可用
        if (!NetworkUtil.isWifi(context) && !NetworkUtil.isMobileData(context)) {
            finished = true;
            return;
        }

        // Unlike the checks above, a missing connection or a disallowed type returns without
        // setting finished, so a registered receiver keeps waiting.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            return;
        }

        if (!CommonUtils.isDownloadAllowed(context, type)) {
            return;
        }

        // Only type 10 is listed. Any requested type up to 10 therefore tries type 10, and a type
        // above 10 finds nothing to start.
        int[] downloadSequence = new int[]{10};

        for (int t : downloadSequence) {
            if (t < type) {
                continue;
            }

            if (!ResourceManager.isDownloading(t)) {
                boolean upd = ResourceManager.hasUpdate(context, t);
                boolean downloaded = ResourceManager.isDownloaded(t);
                // A type starts when its final file is missing or the stored server version is
                // newer than the installed one. The loop stops at the first such type and starts
                // it as a silent download.
                if (!downloaded || upd) {
                    pendingType = t;
                    ResourceManager.startDownload(context, pendingType, true);
                    return;
                }
            }
        }

    }

    private static void registerUnzipReceiver() {
        // Unregisters any earlier receiver, so only one is registered at a time.
        stop();
        IntentFilter unzipFilter = new IntentFilter();
        unzipFilter.addAction("com.kk.dict.chengyu.action.broadcast_unzip_finished");
        unzipReceiver = new UnzipResultReceiver();
        context.registerReceiver(unzipReceiver, unzipFilter);
    }

    private static class UnzipResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (finished) {
                return;
            }

            //网络不可用
            if (!NetworkUtil.isWifi(UnzipWatcher.context)
                    && !NetworkUtil.isMobileData(UnzipWatcher.context)) {
                finished = true;
                return;
            }

            String action = intent.getAction();
            if (action.equals("com.kk.dict.chengyu.action.broadcast_unzip_finished")) {
                boolean unzipResult = intent.getBooleanExtra("param_unzip_result",
                        false);
                if (unzipResult) {
                    int type = intent.getIntExtra("param_unzip_type", 0);
                    // Failed unzips and results for other types are ignored, and the chain keeps
                    // waiting.
                    if (type == pendingType) {
                        // Types 1-3 ask for the next numbered type, while 5 and 10 end the chain.
                        // The sequence holds only 10, so pendingType is only ever set to 10, and
                        // its unzip sets finished.
                        switch (type) {
                            case 1:
                                requestDownload(2);
                                break;
                            case 2:
                                requestDownload(3);
                                break;
                            case 3:
                                requestDownload(5);
                                break;
                            case 5:
                                finished = true;
                                break;
                            case 10:
                                finished = true;
                                break;
                            default:
                                DebugUtil.failIfDebuggable(type);
                                break;
                        }
                    }
                }
            }
        }
    }
}
