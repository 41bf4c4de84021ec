package com.umeng.onlineconfig;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for Umeng's online config service (not served): values come from a local setting,
 * the shared preferences file "umeng_online_config", and are empty by default.
 */
public class OnlineConfigAgent {
    public static final String PREFS_NAME = "umeng_online_config";

    private static OnlineConfigAgent instance;

    public static synchronized OnlineConfigAgent getInstance() {
        if (instance == null) {
            instance = new OnlineConfigAgent();
        }
        return instance;
    }

    public String getConfigParams(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }
}
