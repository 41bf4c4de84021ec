/*
 * Reads and writes the user's settings in the private "settings" SharedPreferences, and each
 * getter supplies its own default when a key is absent. Every write uses commit, so the value is
 * on disk before the setter returns. A font-size change also raises a version counter that callers
 * compare to tell when content shown earlier must be rebuilt. The notification setting both stores
 * its flag and posts or cancels the ongoing notification with id 1.
 */
package com.kk.dict.chengyu.provider;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;

import com.kk.dict.activity.SearchActivity;
import com.kk.dict.chengyu.R;

import java.io.File;

/**
 * The user's settings.
 */
public class AppSettings {

    private static final String PREFS_NAME = "settings";
    private static final String KEY_FONT_SIZE = "font_size";
    private static final String KEY_VERSION = "version";
    private static final String KEY_HISTORY = "history";
    private static final String KEY_NOTIFICATION = "notification";
    private static final String KEY_AUTO_DOWNLOAD = "auto_download";
    private static final String KEY_DOWNLOAD_PATH = "download_path";
    private static final String KEY_RESULT_MODE = "result_mode";

    /**
     * The preferences are looked up on every call instead of being cached, so any Context works
     * and all calls share one file.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** 1 small, 2 middle (default), 3 large. */
    public static int getFontSize(Context context) {
        return prefs(context).getInt(KEY_FONT_SIZE, 2);
    }

    /** True if the size changed; the content version then changes too. */
    public static boolean setFontSize(Context context, int fontSize) {
        // Setting the current size again does nothing and returns false, and the version stays
        // unchanged.
        if (fontSize == getFontSize(context)) {
            return false;
        }
        // The size and the version go into one commit. For example, with version 4 and size 2,
        // setFontSize(ctx, 3) stores size 3 and version 5.
        prefs(context).edit().putInt(KEY_FONT_SIZE, fontSize).putInt(KEY_VERSION, getVersion(context) + 1).commit();
        return true;
    }

    /** Changes whenever shown content must be rebuilt (font size). */
    public static int getVersion(Context context) {
        return prefs(context).getInt(KEY_VERSION, 0);
    }

    public static boolean isHistoryEnabled(Context context) {
        return prefs(context).getBoolean(KEY_HISTORY, true);
    }

    public static void setHistoryEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_HISTORY, enabled).commit();
    }

    public static boolean isNotificationOn(Context context) {
        return prefs(context).getBoolean(KEY_NOTIFICATION, false);
    }

    /** On, posts the ongoing quick-search notification (a tap opens SearchActivity); off, cancels it. */
    public static void setNotification(Context context, boolean on) {
        prefs(context).edit().putBoolean(KEY_NOTIFICATION, on).commit();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Turning the setting off only cancels notification id 1, and the channel made on API 26
        // and above is kept.
        if (!on) {
            manager.cancel(1);
            return;
        }
        // The notification is ongoing, so the user cannot swipe it away. A tap starts
        // SearchActivity through a PendingIntent with request code 0.
        Notification.Builder builder = new Notification.Builder(context).setOngoing(true).setSmallIcon(R.drawable.s2_search_icon)
                .setContentTitle(context.getString(R.string.app_name)).setContentText(context.getString(R.string.notification_text))
                .setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, SearchActivity.class), 0));
        // From API level 26 a notification must name a channel, so the low-importance "search"
        // channel is created on every call that turns the setting on.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("search", context.getString(R.string.setting_notification), NotificationManager.IMPORTANCE_LOW));
            builder.setChannelId("search");
        }
        // This uses the same id 1 as the cancel above, so calling again replaces the posted
        // notification instead of adding a second one.
        manager.notify(1, builder.build());
    }

    public static boolean isAutoDownload(Context context) {
        return prefs(context).getBoolean(KEY_AUTO_DOWNLOAD, false);
    }

    public static void setAutoDownload(Context context, boolean auto) {
        prefs(context).edit().putBoolean(KEY_AUTO_DOWNLOAD, auto).commit();
    }

    /** The storage root: the app's external files dir, or its internal one without external storage. */
    public static String getDownloadPath(Context context) {
        // A stored path always wins. The default is worked out only when no path is stored, and it
        // is not saved.
        String path = prefs(context).getString(KEY_DOWNLOAD_PATH, null);
        if (path == null) {
            // getExternalFilesDir can still return null while media is mounted, which is why dir
            // is checked for null below as well.
            File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    ? context.getExternalFilesDir(null) : null;
            path = (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
        }
        return path;
    }

    public static void setDownloadPath(Context context, String path) {
        prefs(context).edit().putString(KEY_DOWNLOAD_PATH, path).commit();
    }

    /** 2 lists all of a syllable's characters, 1 (default) the common ones first. */
    public static int getResultMode(Context context) {
        return prefs(context).getInt(KEY_RESULT_MODE, 1);
    }
}
