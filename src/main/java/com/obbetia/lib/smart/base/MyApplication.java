package com.obbetia.lib.smart.base;

import android.content.Context;
import android.content.Intent;

import com.lidroid.xutils.DbUtils;
import com.obbetia.lib.smart.service.DaemonService;
import com.obbetia.lib.smart.service.PushService;

public class MyApplication {

    private static final String DB_NAME = "smart.db";

    private static Context appContext;

    /**
     * Must run before getContext or getDbUtils; until then getContext returns null.
     */
    public static void onCreate(Context context) {
        appContext = context.getApplicationContext();

        createDB();
        startAllService();
    }

    public static Context getContext() {
        return appContext;
    }

    private static void startAllService() {
        Intent daemonService = new Intent(appContext, DaemonService.class);
        appContext.startService(daemonService);
        appContext.startService(new Intent(appContext, PushService.class));
    }

    private static void createDB() {
        DbUtils.DaoConfig config = new DbUtils.DaoConfig(appContext);
        config.setDbName(DB_NAME);
        config.setDbVersion(1);
        mDbUtils = DbUtils.create(config);
    }

    private static DbUtils mDbUtils;

    /**
     * When the smart.db file is gone from the app's databases folder, the cached instance is closed
     * and dropped. It is then rebuilt under a lock on DbUtils.class with a second null check.
     */
    public static DbUtils getDbUtils() {
        // 判断数据库文件是否存在，若不存在则置null，重新创建
        if (!appContext.getDatabasePath(DB_NAME).exists()) {
            if (mDbUtils != null)
                mDbUtils.close();
            mDbUtils = null;
        }

        if (mDbUtils == null)
            synchronized (DbUtils.class) {
                if (mDbUtils == null)
                    createDB();
            }
        return mDbUtils;
    }
}
