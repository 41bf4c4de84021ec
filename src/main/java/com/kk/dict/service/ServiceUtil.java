/*
 * Starts or stops DownloadService with explicit intents. Starting a service that is already
 * running only delivers another start command to it.
 */
package com.kk.dict.service;

import android.content.Context;
import android.content.Intent;

/**
 * Starts and stops the download service.
 * 下载服务工具类
 */
public class ServiceUtil {
    public static void startDownloadService(Context context) {
        context.startService(new Intent(context, DownloadService.class));
    }

    public static void stopDownloadService(Context context) {
        context.stopService(new Intent(context, DownloadService.class));
    }
}
