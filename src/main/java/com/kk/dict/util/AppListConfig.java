/*
 * Fetches a server setting and caches one integer from it. fetchAppList does a GET on CONFIG_URL
 * in a new thread, parses the body with Gson into AppConfigInfo and saves data.key to a private
 * SharedPreferences file, which hasAppKey reads later. fetchAppList returns before the request
 * ends, so hasAppKey called right after it may still see the old value.
 */
package com.kk.dict.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.kk.dict.chengyu.wxapi.AppConfigInfo;

import java.net.HttpURLConnection;

/**
 * Fetches the app list config from the server and stores its key.
 * 获取应用列表配置并保存其中的 key
 */
public class AppListConfig
{
	/* 应用列表配置服务器地址和参数 */
	private static final String CONFIG_URL = "http://config.example/api/config/get.do?app=dictchengyu&key=open_app_list";
	
	private static final String PREFS_NAME = "app_list_config_name";
	private static final String KEY_APP_KEY = "app_key";
	
	private static void saveAppKey(Context context, int key)
	{
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(KEY_APP_KEY, key);
		editor.apply();
	}
	
	public static boolean hasAppKey(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, 0);
		// A missing key reads as the default 0, so "never fetched" and a stored key of 0 or below
		// both give false.
		int value = sp.getInt(KEY_APP_KEY, 0);
		return value > 0;
	}
	
	public static void fetchAppList(final Context context)
	{
		if (!NetworkUtil.isNetworkAvailable(context)) {
			return;
		}
		
		Thread getConfInfoTask = new Thread() {
			@Override
			public void run() {
				ResponseHolder<String> data = new ResponseHolder<String>(null);
				int code = CommonUtils.httpGet(CONFIG_URL, data);
				// A non-200 code, an empty body or a parse failure below leaves the saved key
				// untouched.
				if (code != HttpURLConnection.HTTP_OK || TextUtils.isEmpty(data.result)) {
					return;
				}

				String response = data.result;
				try 
				{
					Gson gson = new Gson();
					AppConfigInfo conf = gson.fromJson(response, AppConfigInfo.class);
					if (conf.data != null)
					{
						AppListConfig.saveAppKey(context, conf.data.key);
					}
				} 
				catch (Exception e)
				{
					/* 解析服务器返回结果出错, 此处不对外报错 */
				}
			};
		};
		getConfInfoTask.start();
	}
}
