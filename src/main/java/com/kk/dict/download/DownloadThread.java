/*
 * Downloads a resource package over HTTP on its own thread, checks its MD5, unpacks the zip into a
 * temp path and moves the result to the target path, sending a broadcast at each stage. A static
 * map keyed by resource type holds one DownloadState per active download. run registers its state
 * there before any work and removes it at the end. The static methods pause, foreground, query or
 * replay progress for a running download through that map. A download resumes from a partial file
 * only when the file's length equals the progress recorded in ChengyuPackageDb, which is updated
 * after every written chunk.
 */
package com.kk.dict.download;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.kk.dict.analytics.Analytics;
import com.kk.dict.data.chengyu.ChengyuPackage;
import com.kk.dict.data.cizu.CizuLocalStore;
import com.kk.dict.data.cizuonline.CikuFullPackage;
import com.kk.dict.data.kangxi.KangxiPackage;
import com.kk.dict.data.shuowen.ShuowenPackage;
import com.kk.dict.data.voice.VoicePackage;
import com.kk.dict.data.xiangjie.XiangjiePackage;
import com.kk.dict.data.ziyuan.ZiyuanPackage;
import com.kk.dict.chengyu.provider.ChengyuPackageDb;
import com.kk.dict.util.AppConstants;
import com.kk.dict.util.CommonUtils;
import com.kk.dict.util.DebugUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DownloadThread extends Thread {

	/**
	 * Lock shared by every instance and the static methods, held while the downloads map is read
	 * or a state's flags are changed.
	 */
	private static final String SYNC_LOCK = "synchronized_name";
	/**
	 * Buffer size for both the network copy and the zip extraction, 32 KiB.
	 */
	private static final int BUFFER_SIZE = 1024 * 32;
	private static final int PERCENT_MAX = 100;
	
	/**
	 * Outcomes of downloadPackage; run turns each into its own set of broadcasts.
	 */
	private static final int RESULT_SUCCESS = 1;
	private static final int RESULT_PAUSED = 2;
	private static final int RESULT_FAILED = 3;
	
	/**
	 * The presence of a key is what isDownloading reports, so while one thread holds a type, a
	 * second thread for that type leaves run without doing anything.
	 */
	private static Map<Integer, DownloadState> downloads = 
			Collections.synchronizedMap(new HashMap<Integer, DownloadState>());
	
	private int type;
	private String dirPath;
	private String tempPath;
	private String targetPath;
	private Context context;
	/**
	 * Also stored in downloads while running, so pauseDownload and bringToForeground change its
	 * flags from other threads.
	 */
	private DownloadState state;
	
	/**
	 * The state starts unpaused, and nothing is registered until run is called.
	 */
	public DownloadThread(Context context, String dirPath, String tempPath, 
			String targetPath, int type, boolean upgrade, boolean background) {
		this.context = context;
		this.dirPath = dirPath;
		this.tempPath = tempPath;
		this.targetPath = targetPath;
		this.type = type;
		state = new DownloadState(false, background, upgrade);
	}
	
	@Override
	public void run() {
		super.run();
		if (!DownloadThread.isDownloading(type)) {
			UpdateChecker.checkUpdate(context, type);
			// The record supplies the URL, expected size, MD5 and recorded download progress for
			// this type's resource.
			ChengyuPackageDb.ResourceInfo resFile = ChengyuPackageDb.getResourceInfo(context, 
					CommonUtils.getResourceName(type));
			// Registered before the first broadcast, because each send method looks the state up
			// in the map and sends nothing without it.
			downloads.put(type, state);
			sendDownloadStart();
			logDownloadStart(type);
			File dir = new File(dirPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// The unzip step writes to tempPath, so its parent directory must exist first.
			new File(tempPath).getParentFile().mkdirs();
			// An empty resource name means no usable record, and the download is reported as
			// failed at once.
			if (!TextUtils.isEmpty(resFile.resName)) {
				String url = resFile.downloadUrl;
				String fileName = getFileName(url);
				// The package name is the last URL segment appended directly to dirPath, so
				// dirPath must end with a separator; a URL ending in /res.zip gives dirPath +
				// "res.zip".
				String packagePath = dirPath + fileName;
				File packageFile = new File(packagePath);
				long currSize = packageFile.exists() ? packageFile.length() : 0;
				int result;
				// resume only when the partial file matches the recorded size
				if (currSize > 0 && currSize == resFile.downloadProgress) {
					// The whole file is already on disk, so the network is skipped, but the MD5
					// check below still runs.
					if (currSize == resFile.size) {
						result = RESULT_SUCCESS;
					} else {
						result = downloadPackage(url, type, packagePath, currSize);
					}
				} else {
					// With no file, or a length that disagrees with the record, the download
					// starts over and overwrites the file.
					result = downloadPackage(url, type, packagePath, 0);
				}
				if (result == RESULT_SUCCESS) {
					// A missing file gets a placeholder that is not a hash, so the check fails; on
					// mismatch the file is deleted, so the next run finds length 0 and downloads
					// from scratch.
					String md5 = packageFile.exists() ? CommonUtils.getFileMd5(packagePath) : "File Not Found";
					if (TextUtils.isEmpty(md5) || !md5.equalsIgnoreCase(resFile.md5)) {
						packageFile.delete();
						result = RESULT_FAILED;
						Analytics.onEvent(context, "download_md5_calc_failed3", "download_md5_calc_failed_key", packagePath + "(" + md5 + ")");
					}
				}
				switch (result) {
				case RESULT_SUCCESS:
					sendDownloadFinished(true);
					sendUnzipStart();
					boolean unzipResult;
					// Type 5 keeps every zip entry as a separate file under tempPath; the other
					// listed types write file data to the single path tempPath.
					switch (type) {
					case 1:
					case 2:
					case 3:
					case 6:
					case 7:
					case 8:
					case 9:
					case 10:
						unzipResult = unzipSingle(packagePath, tempPath);
						break;
					case 5:
						unzipResult = unzipAll(packagePath, tempPath);
						break;
					default:
						DebugUtil.failIfDebuggable(type);
						unzipResult = false;
						break;
					}
					// unzip finished, delete package file
					packageFile.delete();
					if (unzipResult) {
						// move the unzipped temp file to the target path
						File temp = new File(tempPath);
						File target = new File(targetPath);
						// The existing target's package object is closed through clearData before
						// its file is deleted.
						if (target.exists()) {
							clearData(type);
							boolean deleteResult = CommonUtils.deleteFile(target);
							Analytics.onEvent(context, "local_package_delete", "local_package_delete_key", 
									String.valueOf(deleteResult));
						}
						// The rename result replaces the unzip result, so a failed move is
						// reported as a failed unzip.
						unzipResult = temp.renameTo(target);
						Analytics.onEvent(context, "local_package_rename", "local_package_rename_key", 
								String.valueOf(unzipResult));
					}
					sendUnzipFinished(unzipResult);
					if (unzipResult) {
						ChengyuPackageDb.setInstalled(context, resFile.resName, true);
						logDownloadFinish(type);
					} else {
						// Progress is reset to 0 because the package file was already deleted
						// above, so no later run can resume from it.
						ChengyuPackageDb.setDownloadedSize(context, resFile.resName, 0);
						ChengyuPackageDb.setInstalled(context, resFile.resName, false);
					}
					break;
				// A pause sends no finish broadcast; the partial file and its recorded size stay
				// for a later resume.
				case RESULT_PAUSED:
					break;
				case RESULT_FAILED:
					sendDownloadFinished(false);
					break;
				default:
					DebugUtil.failIfDebuggable(result);
					break;
				}
				
			} else {
				sendDownloadFinished(false);
			}
			// Reached on every path past the guard, paused and failed included, so the type can be
			// downloaded again afterwards.
			synchronized (SYNC_LOCK) {
				downloads.remove(type);
			}
		}
	}
	
	public static boolean isDownloading(int type) {
		boolean ret = false;
		synchronized (SYNC_LOCK) {
			ret = downloads.get(type) != null;
		}
		return ret;
	}
	
	/**
	 * The flag is read by the download loop before its next write. The pause broadcast is sent
	 * even when no download of this type is running.
	 */
	public static void pauseDownload(Context context, int type) {
		synchronized (SYNC_LOCK) {
			DownloadState state = downloads.get(type);
			if (state != null) {
				state.paused = true;
			}
		}
		Intent pauseIntent = new Intent("com.kk.dict.chengyu.action.broadcast_download_pause");
		pauseIntent.putExtra("param_download_type", type);
		context.sendBroadcast(pauseIntent);
	}
	
	/**
	 * Later broadcasts for this type carry background as false.
	 */
	public static void bringToForeground(int type) {
		synchronized (SYNC_LOCK) {
			DownloadState state = downloads.get(type);
			if (state != null) {
				state.background = false;
			}
		}
	}

	/**
	 * Sends the last download step of the type again, while it downloads.
	 */
	public static void showProgress(int type) {
		// step holds the last percent sent, so a progress view that opens late can catch up.
		DownloadState state = downloads.get(type);
		if (state != null) {
			state.thread().sendDownloadStep(state.step);
		}
	}

	/**
	 * Mutable per-download state: step is the last download percent broadcast, and paused and
	 * background are changed from other threads under SYNC_LOCK.
	 */
	private class DownloadState {
		public int step;
		public boolean paused;
		public boolean background;
		public boolean upgrade;
		public DownloadState(boolean paused, boolean background, boolean upgrade) {
			this.paused = paused;
			this.background = background;
			this.upgrade = upgrade;
		}
		/**
		 * Gives the static showProgress a way to reach the owning thread's instance methods.
		 */
		DownloadThread thread() {
			return DownloadThread.this;
		}
	}
	
	/**
	 * Returns RESULT_SUCCESS only when the bytes written reach the content length plus the resume
	 * offset; a short stream returns RESULT_FAILED and a pause returns RESULT_PAUSED.
	 */
	private int downloadPackage(String url, int type, String filePath, long fileLength) {
		int state = RESULT_FAILED;
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream out = null;
		RandomAccessFile resumeOut = null;
		try {
			conn = (HttpURLConnection)(new URL(url)).openConnection();
			conn.setRequestMethod("GET");
			if (fileLength > 0) {
				// Asks the server for the bytes from the resume offset to the end of the file.
				conn.setRequestProperty("Range", "bytes="+fileLength+"-");
			}
			conn.setConnectTimeout(AppConstants.TIMEOUT_30S);
			int res = conn.getResponseCode();
			Analytics.onEvent(context, "download_package_request", "download_package_request_key", String.valueOf(res));
			// 200 and 206 are both accepted; a 200 carries the whole file, so it is written from
			// the start. Any other status fails without touching the file.
			if ((res == HttpURLConnection.HTTP_OK) || (res == HttpURLConnection.HTTP_PARTIAL)) {
				if (res == HttpURLConnection.HTTP_OK) {
					fileLength = 0;
				}
				in = conn.getInputStream();
				if (fileLength == 0) {
					out = new FileOutputStream(filePath);
				} else {
					// Opens the file read-write and seeks past the bytes already kept, so new data
					// is appended to them.
					resumeOut = openFileAt(filePath, fileLength);
				}
				byte[] buffer = new byte[BUFFER_SIZE];
				int len = -1;
				int percent = 0, oldPercent = percent;
				long size = fileLength;
				// For a 206 reply this is only the remaining part, so the total is contentLength +
				// fileLength: with 4000 bytes kept and 6000 sent, a first 3000-byte chunk gives
				// size 7000 and percent 70.
				int contentLength = conn.getContentLength();
				// Without a positive length, completion cannot be checked, so the download fails.
				if (contentLength > 0) {
					state = RESULT_FAILED;
					while ((len = in.read(buffer)) != -1) {
						// The pause flag is checked before each write, so the chunk read just
						// before a pause is dropped. The file keeps only bytes already written,
						// which match the size recorded after each chunk.
						if (isPaused(type)) {
							state = RESULT_PAUSED;
							break;
						}
						if (fileLength == 0) {
							out.write(buffer, 0, len);
						} else {
							resumeOut.write(buffer, 0, len);
						}
						size += len;
						// The recorded size is what run compares with the file length to decide
						// whether to resume.
						ChengyuPackageDb.setDownloadedSize(context, CommonUtils.getResourceName(type), (int)size);
						// The state stays RESULT_FAILED unless the running size reaches exactly
						// the expected total.
						state = size == contentLength + fileLength ? RESULT_SUCCESS : state;
						percent = (int)(PERCENT_MAX * size / (contentLength + fileLength));
						// A step broadcast goes out only when the whole percent rises, so there
						// are at most 100 per download.
						if (percent > oldPercent) {
							oldPercent = percent;
							sendDownloadStep(percent);
						}
					}
				} else {
					state = RESULT_FAILED;
				}
				if (fileLength == 0) {
					out.flush();
					out.close();
				} else {
					resumeOut.close();
				}
				in.close();
			} else {
				state = RESULT_FAILED;
			}
		} catch (Exception e) {
			// Reports the file and line of this catch block together with the exception text.
			StackTraceElement ste = new Throwable().getStackTrace()[0];
			Analytics.reportError(ste.getFileName() + ":" + ste.getLineNumber(), e.toString());
			Analytics.onEvent(context, "download_package_request", "download_package_request_key", 
					"-1", "download_package_message", e.toString());
			state = RESULT_FAILED;
		} finally {
			// Closes whatever an exception left open; streams already closed on the normal path
			// are closed again, and any IOException is ignored.
			closeQuietly(null, in, out, resumeOut);
			if (conn != null) {
				conn.disconnect();
			}
		}
		return state;
	}
	
	/**
	 * Every file entry is written to the same tempPath, each replacing the one before, so with
	 * several entries only the last remains. Progress runs over the total uncompressed size of all
	 * entries.
	 */
	private boolean unzipSingle(String packagePath, String tempPath) {
		boolean result = false;
		ZipFile zipFile = null;
		InputStream is = null;
		OutputStream os = null;
		try {
			zipFile = new ZipFile(packagePath);
			long size = 0;
			long totalSize = getTotalSize(zipFile);
			Enumeration<? extends ZipEntry> entries;
			int percent = 0, oldPercent = percent;
			entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				if (!entry.isDirectory()) {
					File targetFile = new File(tempPath);
					if (targetFile.exists()) {
						targetFile.delete();
					}
					os = new BufferedOutputStream(new FileOutputStream(targetFile));
					is = new BufferedInputStream(zipFile.getInputStream(entry));
					int len = -1;
					byte[] buffer = new byte[BUFFER_SIZE];
					while ((len = is.read(buffer)) != -1) {
						os.write(buffer, 0, len);
						size += len;
						// Example: with 2,000,000 bytes in total, 500,000 written gives 25
						// percent.
						percent = (int)(PERCENT_MAX * size / totalSize);
						if (percent > oldPercent) {
							oldPercent = percent;
							sendUnzipStep(percent);
						}
					}
					is.close();
					os.flush();
					os.close();
				}
			}
			zipFile.close();
			// Reached only when every entry was copied without an exception.
			result = true;
		} catch (Exception e) {
			StackTraceElement ste = new Throwable().getStackTrace()[0];
			Analytics.reportError(ste.getFileName() + ":" + ste.getLineNumber(), e.toString());
			result = false;
		} finally {
			closeQuietly(zipFile, is, os);
		}
		return result;
	}
	
	/**
	 * Directory entries only create targetPath itself. File entries keep just the last segment of
	 * their name, so subfolders in the zip are flattened into targetPath.
	 */
	private boolean unzipAll(String packagePath, String targetPath) {
		boolean result = false;
		ZipFile zipFile = null;
		InputStream is = null;
		OutputStream os = null;
		try {
			zipFile = new ZipFile(packagePath);
			long size = 0;
			long totalSize = getTotalSize(zipFile);
			Enumeration<? extends ZipEntry> entries;
			int percent = 0, oldPercent = percent;
			entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				if (entry.isDirectory()) {
					File dir = new File(targetPath);
					dir.mkdirs();
				} else {
					// An entry named "a/b/c.db" is written as targetPath + "/c.db".
					String tempPath = targetPath + "/" + getFileName(entry.getName());
					File tempFile = new File(tempPath);
					if (tempFile.exists()) {
						tempFile.delete();
					}
					os = new BufferedOutputStream(new FileOutputStream(tempFile));
					is = new BufferedInputStream(zipFile.getInputStream(entry));
					int len = -1;
					byte[] buffer = new byte[BUFFER_SIZE];
					while ((len = is.read(buffer)) != -1) {
						os.write(buffer, 0, len);
						size += len;
						percent = (int)(PERCENT_MAX * size / totalSize);
						if (percent > oldPercent) {
							oldPercent = percent;
							sendUnzipStep(percent);
						}
					}
					is.close();
					os.flush();
					os.close();
				}
			}
			zipFile.close();
			result = true;
		} catch (Exception e) {
			StackTraceElement ste = new Throwable().getStackTrace()[0];
			Analytics.reportError(ste.getFileName() + ":" + ste.getLineNumber(), e.toString());
			result = false;
		} finally {
			closeQuietly(zipFile, is, os);
		}
		return result;
	}
	
	/**
	 * The zip file is passed apart, because ZipFile is no Closeable before API 19.
	 */
	private static void closeQuietly(ZipFile zipFile, Closeable... items) {
		for (Closeable item : items) {
			try {
				if (item != null) {
					item.close();
				}
			} catch (IOException e) {
				// already closed or failed: nothing is left to release
			}
		}
		try {
			if (zipFile != null) {
				zipFile.close();
			}
		} catch (IOException e) {
			// already closed or failed: nothing is left to release
		}
	}
	
	/**
	 * Returns false when no state is registered for the type.
	 */
	private boolean isPaused(int type) {
		boolean ret = false;
		synchronized (SYNC_LOCK) {
			DownloadState status = downloads.get(type);
			if (status != null) {
				ret = status.paused;
			}
		}
		return ret;
	}
	
	/**
	 * Takes the text after the last '/'; with no slash, lastIndexOf gives -1, so the whole string
	 * is returned.
	 */
	private String getFileName(String url) {
		return url.substring(url.lastIndexOf("/") + 1, url.length());
	}
	
	/**
	 * Returns null if the file cannot be opened or the seek fails, after reporting the error.
	 */
	private RandomAccessFile openFileAt(String path, long skip) {
		RandomAccessFile ret = null;
		try {
			ret = new RandomAccessFile(new File(path), "rw");
			ret.seek(skip);
		} catch (FileNotFoundException e) {
			StackTraceElement ste = new Throwable().getStackTrace()[0];
			Analytics.reportError(ste.getFileName() + ":" + ste.getLineNumber(), e.toString());
			ret = null;
		} catch (IOException e) {
			StackTraceElement ste = new Throwable().getStackTrace()[0];
			Analytics.reportError(ste.getFileName() + ":" + ste.getLineNumber(), e.toString());
			ret = null;
		}
		return ret;
	}
	
	/**
	 * Sums the declared uncompressed sizes of the file entries, the denominator for both unzip
	 * methods' percent.
	 */
	private long getTotalSize(ZipFile zipFile) {
		long ret = 0;
		Enumeration<? extends ZipEntry> entries = zipFile.entries();
		while (entries.hasMoreElements()) {
			ZipEntry entry = entries.nextElement();
			if (!entry.isDirectory()) {
				ret += entry.getSize();
			}
		}
		return ret;
	}
	
	/**
	 * Closes the package object for the type, so the target file can be deleted and replaced; type
	 * 5 has nothing to close.
	 */
	private void clearData(int type) {
		switch (type) {
		case 5:
			break;
		case 1:
			XiangjiePackage.getInstance().close();
			break;
		case 2:
			VoicePackage.getInstance().close();
			break;
		case 3:
			CizuLocalStore.getInstance().close();
			break;
		case 6:
			ShuowenPackage.getInstance().close();
			break;
		case 7:
			KangxiPackage.getInstance().close();
			break;
		case 9:
			ZiyuanPackage.getInstance().close();
			break;
		case 8:
			CikuFullPackage.getInstance().close();
			break;
		case 10:
			ChengyuPackage.getInstance().close();
			break;
		default:
			DebugUtil.failIfDebuggable(type);
			break;
		}
	}

	/**
	 * The start broadcast and each one below go out only while the type is registered in
	 * downloads, and each carries the upgrade and background flags.
	 */
	private void sendDownloadStart() {
		DownloadState state = downloads.get(type);
		if (state != null) {
			Intent startIntent = new Intent("com.kk.dict.chengyu.action.broadcast_download_start");
			startIntent.putExtra("param_download_type", type);
			startIntent.putExtra("param_download_upgrade", state.upgrade);
			startIntent.putExtra("param_download_background", state.background);
			context.sendBroadcast(startIntent);
		}
	}
	
	/**
	 * Also stores the step so showProgress can resend it.
	 */
	private void sendDownloadStep(int step) {
		DownloadState state = downloads.get(type);
		if (state != null) {
			state.step = step;
			Intent stepIntent = new Intent("com.kk.dict.chengyu.action.broadcast_download_step");
			stepIntent.putExtra("param_download_type", type);
			stepIntent.putExtra("param_download_step", step);
			stepIntent.putExtra("param_download_upgrade", state.upgrade);
			stepIntent.putExtra("param_download_background", state.background);
			context.sendBroadcast(stepIntent);
		}
	}
	
	/**
	 * The result is false for a failed request, a bad MD5 or a missing resource record.
	 */
	private void sendDownloadFinished(boolean result) {
		DownloadState state = downloads.get(type);
		if (state != null) {
			Intent finishIntent = new Intent("com.kk.dict.chengyu.action.broadcast_download_finished");
			finishIntent.putExtra("param_download_type", type);
			finishIntent.putExtra("param_download_result", result);
			finishIntent.putExtra("param_download_upgrade", state.upgrade);
			finishIntent.putExtra("param_download_background", state.background);
			context.sendBroadcast(finishIntent);
		}
	}
	
	private void sendUnzipStart() {
		DownloadState state = downloads.get(type);
		if (state != null) {
			Intent startIntent = new Intent("com.kk.dict.chengyu.action.broadcast_unzip_start");
			startIntent.putExtra("param_unzip_type", type);
			startIntent.putExtra("param_unzip_upgrade", state.upgrade);
			startIntent.putExtra("param_unzip_background", state.background);
			context.sendBroadcast(startIntent);
		}
	}
	
	/**
	 * Step values come from the unzip methods' percent over the total uncompressed size.
	 */
	private void sendUnzipStep(int step) {
		DownloadState state = downloads.get(type);
		if (state != null) {
			Intent stepIntent = new Intent("com.kk.dict.chengyu.action.broadcast_unzip_step");
			stepIntent.putExtra("param_unzip_type", type);
			stepIntent.putExtra("param_unzip_step", step);
			stepIntent.putExtra("param_unzip_upgrade", state.upgrade);
			stepIntent.putExtra("param_unzip_background", state.background);
			context.sendBroadcast(stepIntent);
		}
	}
	
	/**
	 * The result is true only when both the unzip and the rename to the target path succeeded.
	 */
	private void sendUnzipFinished(boolean result) {
		DownloadState state = downloads.get(type);
		if (state != null) {
			Intent finishIntent = new Intent("com.kk.dict.chengyu.action.broadcast_unzip_finished");
			finishIntent.putExtra("param_unzip_type", type);
			finishIntent.putExtra("param_unzip_result", result);
			finishIntent.putExtra("param_unzip_upgrade", state.upgrade);
			finishIntent.putExtra("param_unzip_background", state.background);
			context.sendBroadcast(finishIntent);
		}
	}

	/**
	 * Type 9 deliberately logs nothing, and unknown types reach failIfDebuggable.
	 */
	private void logDownloadStart(int type) {
		switch (type) {
		case 5:
			Analytics.onEvent(context, "download_movie_start");
			break;
		case 1:
			Analytics.onEvent(context, "download_xiangjie_start");
			break;
		case 2:
			Analytics.onEvent(context, "download_voice_start");
			break;
		case 3:
			Analytics.onEvent(context, "download_ciyu_start");
			break;
		case 6:
			Analytics.onEvent(context, "download_shuowen_start");
			break;
		case 7:
			Analytics.onEvent(context, "download_kangxi_start");
			break;
		case 9:
			break;
		case 8:
			Analytics.onEvent(context, "download_ciyu_full_start");
			break;
		case 10:
			Analytics.onEvent(context, "download_chengyu_start");
			break;
		default:
			DebugUtil.failIfDebuggable(type);
			break;
		}
	}
	
	/**
	 * Mirrors logDownloadStart, called only after a successful install.
	 */
	private void logDownloadFinish(int type) {
		switch (type) {
		case 5:
			Analytics.onEvent(context, "download_movie_finish");
			break;
		case 1:
			Analytics.onEvent(context, "download_xiangjie_finish");
			break;
		case 2:
			Analytics.onEvent(context, "download_voice_finish");
			break;
		case 3:
			Analytics.onEvent(context, "download_ciyu_finish");
			break;
		case 6:
			Analytics.onEvent(context, "download_shuowen_finish");
			break;
		case 7:
			Analytics.onEvent(context, "download_kangxi_finish");
			break;
		case 9:
			break;
		case 8:
			Analytics.onEvent(context, "download_ciyu_full_finish");
			break;
		case 10:
			Analytics.onEvent(context, "download_chengyu_finish");
			break;
		default:
			DebugUtil.failIfDebuggable(type);
			break;
		}
	}
	
	/**
	 * Returns a copy. Iterating a synchronized map's key set needs the map's own lock, not
	 * SYNC_LOCK.
	 */
	public static List<Integer> getDownloadingTypes() {
		List<Integer> ret = new ArrayList<Integer>();
		synchronized (downloads) {
			for (Integer key : downloads.keySet()) {
				ret.add(key);
			}
		}
		return ret;
	}
}
