/*
 * Asks an update server for a resource's latest version and records the answer in
 * ChengyuPackageDb, where ResourceManager reads it. buildQueryUrl signs the request with an MD5
 * token, httpGet fetches the JSON body, parseUpdateInfo turns a status-200 reply into a
 * ResourceInfo, and fetchAndSaveUpdate inserts or updates the stored row. checkAllUpdates does
 * this for type 10 on a background thread, then waits 30 seconds and starts UnzipWatcher. The
 * static checking flag is true while a fetch runs on either path.
 */
package com.kk.dict.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.kk.dict.analytics.Analytics;
import com.kk.dict.chengyu.provider.ChengyuPackageDb;
import com.kk.dict.chengyu.provider.ChengyuPackageDb.ResourceInfo;
import com.kk.dict.util.CommonUtils;
import com.kk.dict.util.DebugUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class UpdateChecker {

    private static final String APP_NAME = "YOUR_APP_ID";
    private static final String SIGN_SALT = "YOUR_SIGN_SALT";
    private static final String KEY_STATUS = "status";
    private static final String KEY_DATA = "data";
    private static final String KEY_APP_NAME = "appName";
    private static final String KEY_RES_NAME = "resName";
    private static final String KEY_VERSION_CODE = "versionCode";
    private static final String KEY_SUPPORT_VERSION = "supportVersion";
    private static final String KEY_USER_VERSION = "userVersion";
    private static final String KEY_UPDATE_CONTENT = "updateContent";
    private static final String KEY_DOWNLOAD_URL = "downloadUrl";
    private static final String KEY_SIZE = "size";
    private static final String KEY_MD5 = "md5";
    /**
     * The base already ends in "?", so buildQueryUrl appends the parameters right after it.
     */
    private static final String QUERY_URL = "http://update.example/client/query.do?";
    //请求的app
    private static final String PARAM_APP = "app";
    //请求的资源名称
    private static final String PARAM_RESOURCE = "resource";
    //当前资源包的版本号
    private static final String PARAM_VERSION_CODE = "versionCode";
    //支持的版本号
    private static final String PARAM_SUPPORT_VERSION = "supportVersion";
    //渠道
    private static final String PARAM_CHANNEL = "channel";
    private static final String PARAM_MID = "mid";
    //请求标识
    private static final String PARAM_TOKEN = "token";

    /**
     * Set before and cleared after each fetch by checkUpdate and UpdateCheckThread. isChecking
     * returns it.
     */
    private static boolean checking;

    public static void checkAllUpdates(Context context) {
        Log.d("xxxx", "asyncCheckAllUpdate");
        new UpdateCheckThread(context).start();
    }

    /**
     * Runs the fetch on the calling thread, so the call blocks until the network request and
     * database write are done.
     */
    public static void checkUpdate(Context context, int type) {
        checking = true;
        fetchAndSaveUpdate(context, type);
        checking = false;
    }

    public static boolean isChecking() {
        return checking;
    }

    public static void stopUnzipWatch() {
        UnzipWatcher.stop();
    }

    /**
     * 下载更新信息并保存到数据库
     */
    private static void fetchAndSaveUpdate(Context context, int type) {
        //请求url
        String queryUrl = buildQueryUrl(type, CommonUtils.getVersionCode(type));
        // A non-200 reply or a failed request gives an empty string. parseUpdateInfo turns that
        // into null, and the method returns below without touching the database.
        String response = httpGet(context, queryUrl);

        //解析res
        ResourceInfo result = parseUpdateInfo(response);

        if (result == null) {
            return;
        }

        String resourceName = CommonUtils.getResourceName(type);
        // An empty resName in the stored row means there is no row yet, which picks the insert
        // branch over the update branch.
        ResourceInfo stored = ChengyuPackageDb.getResourceInfo(context, resourceName);
        //resource_name不存在时，插入新数据
        if (TextUtils.isEmpty(stored.resName)) {
            //将请求回的新的版本号赋值给target_version
            result.targetVersion = result.versionCode;
            //下载进度
            result.downloadProgress = 0;
            // A new row always starts with progress 0, silentDownload off, and targetVersion equal
            // to the server version.
            result.silentDownload = false;
            ChengyuPackageDb.insertResourceInfo(context, result);
        }
        //若有新消息且此时未处于下载状态
        else if (result.versionCode > stored.targetVersion && !ResourceManager.isDownloading(type)) {
            //target_version
            result.targetVersion = result.versionCode;
            //初始化下载进度
            result.downloadProgress = 0;
            // Overwrites the row only when the server version is above the recorded targetVersion
            // and no download is running for the type. With stored target 4, server 5 resets
            // progress to 0. Server 4, or a running download, leaves the row alone, so a download
            // in progress keeps its progress.
            result.silentDownload = false;
            ChengyuPackageDb.updateResourceInfo(context, resourceName, result);
        }

    }

    /**
     * 拼接请求url
     *
     * @param versionCode 当前版本号
     */
    private static String buildQueryUrl(int type, int versionCode) {
        //资源
        String resource = CommonUtils.getResourceName(type);
        //指定支持的版本号
        int supportVersion = getSupportVersion(type);
        //渠道
        String channel = "";
        // channel and mid are sent empty and are not part of the signed text.
        String mid = "";
        //组合验证码
        String signText = APP_NAME + resource + versionCode + supportVersion + SIGN_SALT;
        // The token is the MD5 hex of app, resource, version, support version and salt, joined in
        // that order with no separators. For resource R, version 3 and support 2, the hash covers
        // APP_NAME + "R32" + SIGN_SALT. Changing the order or any value changes the token.
        String token = CommonUtils.md5Hex(signText.getBytes());

        StringBuilder url = new StringBuilder();
        // Values are appended without URL encoding, so each goes out exactly as its string form.
        url.append(QUERY_URL)
                .append(PARAM_APP)
                .append("=")
                .append(APP_NAME)
                .append("&")
                .append(PARAM_RESOURCE)
                .append("=")
                .append(resource)
                .append("&")
                .append(PARAM_VERSION_CODE)
                .append("=")
                .append(versionCode)
                .append("&")
                .append(PARAM_SUPPORT_VERSION)
                .append("=")
                .append(supportVersion)
                .append("&")
                .append(PARAM_CHANNEL)
                .append("=")
                .append(channel)
                .append("&")
                .append(PARAM_MID)
                .append("=")
                .append(mid)
                .append("&")
                .append(PARAM_TOKEN)
                .append("=")
                .append(token);

        return url.toString();
    }

    /**
     * Defaults to 1. Types 2, 3 and 10 ask for 2, and an unknown type reaches failIfDebuggable and
     * still gets 1.
     */
    private static int getSupportVersion(int type) {
        int supportVersion = 1;
        switch (type) {
            case 1:
                break;
            case 2:
                supportVersion = 2;
                break;
            case 3:
                supportVersion = 2;
                break;
            case 5:
                break;
            case 6:
                break;
            case 7:
                break;
            case 8:
                break;
            case 9:
                break;
            case 10:
                supportVersion = 2;
                break;
            default:
                DebugUtil.failIfDebuggable(type);
                break;
        }
        return supportVersion;
    }

    /**
     * 解析正确返回的结果
     */
    private static ResourceInfo parseUpdateInfo(String jsonStr) {
        // Null or empty input, which httpGet returns on failure, gives null.
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }

        ResourceInfo update = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            int status = jsonObject.getInt(KEY_STATUS);
            // Any other status leaves update null. A 200 reply with an empty appName also gives
            // null.
            if (status == 200) {
                // Missing keys or wrong value types throw JSONException, which is caught below, so
                // a partial reply gives null rather than a half-filled ResourceInfo.
                JSONObject data = jsonObject.getJSONObject(KEY_DATA);
                if (TextUtils.isEmpty(data.getString(KEY_APP_NAME))) {
                    return null;
                }
                update = new ResourceInfo();
                //资源包名称
                update.resName = data.getString(KEY_RES_NAME);
                //当前版本号
                update.versionCode = data.getInt(KEY_VERSION_CODE);
                //当前支持版本号
                update.supportVersion = data.getInt(KEY_SUPPORT_VERSION);
                //当前支持版本名称
                update.userVersion = data.getString(KEY_USER_VERSION);
                //更新内容
                update.updateContent = data.getString(KEY_UPDATE_CONTENT);
                //下载链接地址
                update.downloadUrl = data.getString(KEY_DOWNLOAD_URL);
                //总大小
                update.size = data.getInt(KEY_SIZE);
                //md5值
                update.md5 = data.getString(KEY_MD5);
            }
        } catch (Exception e) {
            // Frame 0 of a new Throwable is this method, so the report names this file and line,
            // followed by the exception text.
            StackTraceElement sf = new Throwable().getStackTrace()[0];
            String loc = sf.getFileName() + ":" + sf.getLineNumber();
            Analytics.reportError(loc, e.toString());
            return null;
        }
        return update;
    }

    /**
     * Returns the whole body, or an empty string on a non-200 code or any exception. readLine
     * strips line breaks and the lines are joined directly, so the result has no newlines.
     * Analytics receives the response code, or -1 and the exception message on failure.
     */
    private static String httpGet(Context context, String url) {
        HttpURLConnection conn = null;
        try {
            URL aURL = new URL(url);
            conn = (HttpURLConnection) aURL.openConnection();
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("GET");

            // getResponseCode sends the request and waits for the reply. The event below records
            // the code before the body is read.
            int responseCode = conn.getResponseCode();
            Analytics.onEvent(context, "request_package", "request_package_key", String.valueOf(responseCode));

            if (responseCode == HttpURLConnection.HTTP_OK) {
                StringBuffer stringBuffer = new StringBuffer();
                String aLine;
                BufferedReader in = new BufferedReader(new InputStreamReader(conn
                        .getInputStream(), "utf-8"));
                while ((aLine = in.readLine()) != null) {
                    stringBuffer.append(aLine);
                }
                String result = stringBuffer.toString();
                in.close();
                return result;
            } else {
                return "";
            }
        } catch (Exception e) {
            StackTraceElement sf = new Throwable().getStackTrace()[0];
            String loc = sf.getFileName() + ":" + sf.getLineNumber();
            Analytics.reportError(loc, e.toString());
            Analytics.onEvent(context, "request_package", "request_package_key", "-1",
                    "request_package_message", e.toString());
            return "";
        } finally {
            // disconnect runs on every path, including after an exception.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static class UpdateCheckThread extends Thread {

        private Context context;

        public UpdateCheckThread(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            // Runs the type-10 check, waits, then starts UnzipWatcher, whose hasUpdate calls read
            // the row just saved.
            super.run();
            checking = true;
            fetchAndSaveUpdate(context, 10);
            checking = false;
            // 30 * 1000 ms is a 30-second pause on this worker thread before the watcher starts.
            CommonUtils.sleep(30 * 1000);
            UnzipWatcher.start(context);
        }
    }

}
