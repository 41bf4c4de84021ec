/*
 * Static helpers shared across the app, holding no instance state. They map package types to names
 * and to progress on one bar, gate downloads on external storage, and open links through view
 * intents. They also read install identity and screen sizes, format and test text, hash and copy
 * files, and make a blocking HTTP GET. The download gate runs canDownload or isDownloadAllowed
 * into checkStorage, which checks the mount state and then the free space of the download folder
 * through getAvailableSize. Copies go moveDirectory, then copyTree, then copy. deleteFile and
 * clearDirectory call each other to empty a tree from the bottom up. Failed links, copies and
 * requests are reported to Analytics and not thrown.
 */
package com.kk.dict.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.Toast;

import com.apps.common.tools.AppChecker;
import com.kk.dict.analytics.Analytics;
import com.kk.dict.chengyu.R;
import com.kk.dict.chengyu.provider.AppSettings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Common helpers: packages, progress, links, identity, screen, text, files and HTTP.
 * 通用工具类
 */
public class CommonUtils
{
	/* 渠道号在清单中的键 */
	private static final String CHANNEL_META_KEY = "UMENG_CHANNEL";
	
	/* 语文应用包名 */
	private static final String YUWEN_PACKAGE = "com.lorvalin.yuwen";
	
	/* 汉语字典包名 */
	private static final String KKDICT_PACKAGE = "com.kk.dict";
	
	/* ===== 资源包 ===== */
	
	/**
	 * Resource name of a package type, as the update server, the package table and the package
	 * folder know it; "" for an unknown type.
	 */
	public static String getResourceName(int type)
	{
		// Type 4, and any type outside 1 to 10, falls to default, so names or paths built from the
		// result get an empty string.
		switch (type)
		{
			case 1: return "xiangjie";
			case 2: return "voice";
			case 3: return "ciku";
			case 5: return "movie";
			case 6: return "shuowen";
			case 7: return "kangxi";
			case 8: return "ciku_full";
			case 9: return "zyzx";
			case 10: return "chengyu";
			default: return "";
		}
	}
	
	/**
	 * Installed version of a package type; 0 when none is installed.
	 */
	public static int getVersionCode(int type)
	{
		return com.kk.dict.download.ResourceManager.getVersionCode(type);
	}
	
	/**
	 * Overall progress while downloading: the download fills the first WEIGHT_HIGH of the bar.
	 */
	public static int getDownloadPercent(int type, int step)
	{
		// Multiplies before dividing so integer division doesn't round small steps down to 0. With
		// download share D, step PERCENT_100 gives D, the value where getUnzipPercent starts.
		return downloadShare() * step / AppConstants.PERCENT_100;
	}
	
	/**
	 * Overall progress while unzipping: the unzip fills the rest of the bar, so 100 gives 100.
	 */
	public static int getUnzipPercent(int type, int step)
	{
		// Step 0 gives D and step PERCENT_100 gives D + (PERCENT_100 − D) = PERCENT_100, so the
		// bar never moves back when unzipping follows downloading.
		int base = downloadShare();
		return base + (AppConstants.PERCENT_100 - base) * step / AppConstants.PERCENT_100;
	}
	
	private static int downloadShare()
	{
		// Rounded once here so both percent methods meet at the same integer boundary.
		return (int) Math.round(AppConstants.PERCENT_100 * AppConstants.WEIGHT_HIGH);
	}
	
	/**
	 * Whether a package download may start: storage mounted with room to spare. Tells the user
	 * why not.
	 */
	public static boolean canDownload(Activity activity, int type)
	{
		// checkStorage answers with a string resource id, with 0 meaning no problem. Android never
		// gives a resource the id 0, so the same value can be shown as the reason.
		int reason = checkStorage(activity);
		if (reason != 0)
		{
			Toast.makeText(activity, reason, Toast.LENGTH_SHORT).show();
		}
		return reason == 0;
	}
	
	/**
	 * The same check as canDownload, without telling the user.
	 */
	public static boolean isDownloadAllowed(Context context, int type)
	{
		return checkStorage(context) == 0;
	}
	
	private static int checkStorage(Context context)
	{
		// The mount state is checked first, so a missing card reports "not found" instead of its
		// zero free space being read as "full".
		if (!isSdcardAvailable())
		{
			return R.string.splash_sdcard_notfound;
		}
		// Measured on the storage that holds the download folder, or its nearest existing parent,
		// against AppConstants.SIZE_64MB.
		if (getAvailableStorage(context) < AppConstants.SIZE_64MB)
		{
			return R.string.splash_sdcard_full;
		}
		return 0;
	}
	
	/* ===== 字 ===== */
	
	/**
	 * Id of a character: its UTF-16 code.
	 */
	public static int toWordId(String word)
	{
		// Only the first char counts, so "好字" gives the code of 好. Null or empty gives 0.
		return TextUtils.isEmpty(word) ? 0 : word.charAt(0);
	}
	
	/* ===== 链接 ===== */
	
	public static void openUrl(Context context, String url)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Android throws when an activity is started from a non-Activity context without
		// FLAG_ACTIVITY_NEW_TASK, so application and service contexts get the flag.
		if (!(context instanceof Activity))
		{
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try
		{
			context.startActivity(intent);
		}
		catch (ActivityNotFoundException e)
		{
			Analytics.reportError("CommonUtils.openUrl", e.toString());
		}
	}
	
	/**
	 * Opens a link an ad hands to the app.
	 */
	public static void openAdLink(Context context, String url)
	{
		if (!TextUtils.isEmpty(url))
		{
			openUrl(context, url);
		}
	}
	
	/**
	 * Opens the market page of the dictionary app.
	 */
	public static void openMarket(Context context)
	{
		openUrl(context, "market://details?id=" + KKDICT_PACKAGE);
	}
	
	/**
	 * Opens this app's market page, to rate it.
	 */
	public static void openGuli(Context context)
	{
		openUrl(context, "market://details?id=" + context.getPackageName());
	}
	
	/* ===== 标识 ===== */
	
	/**
	 * Install channel from the manifest's meta-data; "" when not set.
	 */
	public static String getChannel(Context context)
	{
		try
		{
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares no meta-data at all, hence the check
			// before reading the key.
			Bundle meta = ai.metaData;
			String channel = meta == null ? null : meta.getString(CHANNEL_META_KEY);
			return channel == null ? "" : channel;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// Callers always get a string and never null, even if the app's own package can't be
			// found.
			return "";
		}
	}
	
	public static String getDeviceId(Context context)
	{
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A null setting is mapped to "" so callers can compare or concatenate without a null
		// check.
		return id == null ? "" : id;
	}
	
	/* ===== 屏幕 ===== */
	
	public static int getScreenWidth(Context context)
	{
		return context.getResources().getDisplayMetrics().widthPixels;
	}
	
	public static int getScreenHeight(Context context)
	{
		return context.getResources().getDisplayMetrics().heightPixels;
	}
	
	public static int getStatusBarHeight(Context context)
	{
		// Looks up the platform's dimen by name. When it isn't there the id is 0 and the height is
		// reported as 0.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}
	
	/* ===== 文本 ===== */
	
	/**
	 * Whether the text is made of full-width characters only (full-width forms, CJK punctuation).
	 */
	public static boolean isFullCharacterString(String text)
	{
		if (TextUtils.isEmpty(text))
		{
			return false;
		}
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			// Accepts U+3000–U+303F (CJK symbols and punctuation, including the ideographic space)
			// and U+FF00–U+FFEF (halfwidth and fullwidth forms). A single ASCII char such as 'a'
			// fails the whole string.
			if (!(c >= '\u3000' && c <= '\u303f') && !(c >= '\uff00' && c <= '\uffef'))
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * '#'-separated readings to display text.
	 */
	public static String formatPinyin(String pinyin)
	{
		if (TextUtils.isEmpty(pinyin))
		{
			// Returns the input itself, so null stays null and "" stays "".
			return pinyin;
		}
		List<String> parts = new ArrayList<String>();
		// split drops trailing empty pieces, and blank pieces are skipped, so "hǎo# hào#" gives
		// "hǎo, hào".
		for (String p : pinyin.split("#"))
		{
			if (p.trim().length() > 0)
			{
				parts.add(p.trim());
			}
		}
		return TextUtils.join(", ", parts);
	}
	
	public static String formatDate(long date, Context context)
	{
		// Uses the short date format of the context's locale and the user's system setting.
		return DateFormat.getDateFormat(context).format(new Date(date));
	}
	
	public static boolean contains(String[] array, String value)
	{
		for (String s : array)
		{
			// equals is called on each element, so value may be null but elements may not. An
			// empty array gives false.
			if (s.equals(value))
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Lower-case hex MD5 of the bytes.
	 */
	public static String md5Hex(byte[] data)
	{
		MessageDigest md = newMd5();
		md.update(data);
		return toHex(md.digest());
	}
	
	/**
	 * Lower-case hex MD5 of a file; null if it can't be read.
	 */
	public static String getFileMd5(String path)
	{
		MessageDigest md = newMd5();
		try
		{
			// Reads in 8 KB chunks, so large package files are hashed without loading them whole.
			InputStream in = new FileInputStream(path);
			try
			{
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) > 0)
				{
					md.update(buf, 0, len);
				}
			}
			finally
			{
				// Closed in finally so the file is released even when a read fails. That failure
				// then reaches the catch below and yields null.
				in.close();
			}
		}
		catch (IOException e)
		{
			return null;
		}
		return toHex(md.digest());
	}
	
	private static MessageDigest newMd5()
	{
		try
		{
			// Every Java platform must provide MD5, so the checked exception is wrapped as
			// unchecked and callers need no handler.
			return MessageDigest.getInstance("MD5");
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
	}
	
	private static String toHex(byte[] bytes)
	{
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes)
		{
			// Masking with 0xff drops the sign a Java byte carries: byte -1 becomes 255 and prints
			// "ff", and 10 prints "0a" because of the zero padding. A 16-byte digest gives 32
			// chars.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
	
	/* ===== 文件 ===== */
	
	public static boolean isSdcardAvailable()
	{
		// Only read-write mounted storage counts. A read-only mount reports a different state and
		// gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
	
	/**
	 * Free bytes on the storage that holds the app's data.
	 */
	public static long getAvailableStorage(Context context)
	{
		return getAvailableSize(AppSettings.getDownloadPath(context));
	}
	
	/**
	 * Free bytes on the storage that holds dir (or would hold it, if it doesn't exist yet).
	 */
	public static long getAvailableSize(String dir)
	{
		File file = new File(dir);
		// Usable space can only be asked of an existing path, so this walks up to the nearest
		// ancestor that exists: for a missing "/a/b/c" it tries "/a/b", then "/a". A relative path
		// that runs out of parents gives 0.
		while (file != null && !file.exists())
		{
			file = file.getParentFile();
		}
		return file == null ? 0 : file.getUsableSpace();
	}
	
	public static long getDirSize(File file)
	{
		// listFiles gives null for a plain file, or for a folder that can't be listed, and the
		// recursion stops there and counts the length. A folder adds only what its children add.
		File[] children = file.listFiles();
		if (children == null)
		{
			return file.length();
		}
		long size = 0;
		for (File child : children)
		{
			size += getDirSize(child);
		}
		return size;
	}
	
	/**
	 * Deletes what the folder holds and keeps the folder.
	 */
	public static void clearDirectory(File dir)
	{
		File[] children = dir.listFiles();
		if (children != null)
		{
			for (File child : children)
			{
				// deleteFile empties each subfolder first, so the tree is removed depth first.
				// Failures are ignored here, so entries that can't be deleted stay behind.
				deleteFile(child);
			}
		}
	}
	
	/**
	 * Copies the folder's tree into another folder; the caller clears the source afterwards.
	 */
	public static boolean moveDirectory(String sourcePath, String targetPath)
	{
		try
		{
			// Nothing is deleted here. An IOException partway through leaves the target partly
			// copied and makes the method return false.
			copyTree(new File(sourcePath), new File(targetPath));
			return true;
		}
		catch (IOException e)
		{
			Analytics.reportError("CommonUtils.moveDirectory", e.toString());
			return false;
		}
	}
	
	private static void copyTree(File source, File target) throws IOException
	{
		// A file overwrites any file already at target, because FileOutputStream truncates it.
		if (source.isFile())
		{
			InputStream in = new FileInputStream(source);
			OutputStream out = new FileOutputStream(target);
			try
			{
				copy(in, out);
			}
			finally
			{
				in.close();
				out.close();
			}
			return;
		}
		// An existing folder is reused. mkdirs also creates missing parents, so the target path
		// need not exist yet.
		if (!target.isDirectory() && !target.mkdirs())
		{
			throw new IOException("mkdirs failed: " + target);
		}
		File[] children = source.listFiles();
		if (children != null)
		{
			for (File child : children)
			{
				// Children keep their names, so the target mirrors the source's tree.
				copyTree(child, new File(target, child.getName()));
			}
		}
	}
	
	private static void copy(InputStream in, OutputStream out) throws IOException
	{
		byte[] buf = new byte[8192];
		int len;
		while ((len = in.read(buf)) > 0)
		{
			out.write(buf, 0, len);
		}
	}
	
	/**
	 * Deletes a file or a folder with all it holds; true if it is gone.
	 */
	public static boolean deleteFile(File file)
	{
		// For a plain file listFiles is null, so clearDirectory does nothing. For a folder it
		// empties it first, because File.delete removes only empty folders.
		clearDirectory(file);
		// A path that no longer exists counts as success, so deleting something already gone gives
		// true.
		return file.delete() || !file.exists();
	}
	
	/* ===== 其它 ===== */
	
	public static void sleep(long millis)
	{
		try
		{
			Thread.sleep(millis);
		}
		catch (InterruptedException e)
		{
			// Catching InterruptedException clears the interrupt flag, so it is set again for
			// callers further up to see. The sleep then ends early.
			Thread.currentThread().interrupt();
		}
	}
	
	/**
	 * GET request: returns the HTTP status (-1 if the request fails) and puts the body in
	 * holder.result.
	 */
	public static int httpGet(String url, ResponseHolder<String> holder)
	{
		HttpURLConnection conn = null;
		try
		{
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and reading may each take up to AppConstants.TIMEOUT_30S milliseconds
			// before an IOException ends the call.
			conn.setConnectTimeout(AppConstants.TIMEOUT_30S);
			conn.setReadTimeout(AppConstants.TIMEOUT_30S);
			// getResponseCode sends the request. Any code is returned as it is, but only a 200
			// body is read; otherwise holder keeps the value it already held.
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK)
			{
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				try
				{
					copy(in, out);
				}
				finally
				{
					in.close();
				}
				// The body is decoded as UTF-8, whatever charset the server declares.
				holder.result = out.toString("UTF-8");
			}
			return code;
		}
		catch (IOException e)
		{
			Analytics.reportError("CommonUtils.httpGet", e.toString());
			// A bad URL, a network error and a timeout all end here. -1 is never an HTTP status,
			// so callers can tell it apart.
			return -1;
		}
		finally
		{
			if (conn != null)
			{
				// Runs on every path, so the connection is released after errors as well.
				conn.disconnect();
			}
		}
	}
	
	/**
	 * A static numeric field read by reflection; 0 if it can't be read.
	 */
	public static long getStaticFieldValue(String className, String fieldName)
	{
		try
		{
			Field field = Class.forName(className).getDeclaredField(fieldName);
			// setAccessible lets private fields be read. getLong(null) reads a static field and
			// widens int, short, byte or char values to long; other field types throw and give 0.
			field.setAccessible(true);
			return field.getLong(null);
		}
		catch (Exception e)
		{
			return 0;
		}
	}
	
	/**
	 * Whether lessons can be searched, that is the 语文 app is installed.
	 */
	public static boolean isSearchAvailable(Context context)
	{
		return AppChecker.isInstalled(context, YUWEN_PACKAGE);
	}
}
