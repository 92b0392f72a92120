package com.landalia.data;

import android.content.Context;

public class SharedPreferencesManager {
    public static final String SP_FILE_GWELL = "gwell";
    public static final String KEY_RECENT_LOGIN_TYPE = "recentLoginType";
    private static SharedPreferencesManager manager;

    private SharedPreferencesManager() {
    }

    public static synchronized SharedPreferencesManager getInstance() {
        if (manager == null) {
            manager = new SharedPreferencesManager();
        }
        return manager;
    }

    public void putData(Context context, String fileName, String key, String value) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    // 最近一次登录方式
    public void putRecentLoginType(Context context, int type) {
        context.getSharedPreferences(SP_FILE_GWELL, Context.MODE_PRIVATE).edit().putInt(KEY_RECENT_LOGIN_TYPE, type).commit();
    }
}
