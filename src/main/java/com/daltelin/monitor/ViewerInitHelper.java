/*
 * Drives the viewer SDK's lifecycle for a subclass that supplies credentials and handles
 * callbacks. The constructor loads the native libraries and takes the Viewer instance. login()
 * checks paths and credentials, initialises the SDK, registers this object for all callbacks and
 * starts the login. logout() logs out, destroys the SDK and resets the flags so a later instance
 * initialises again. The static flags are shared by every instance and make repeated init, login
 * or logout calls log a warning instead of acting. Calls are expected in the order construct,
 * login, logout.
 */
package com.daltelin.monitor;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.taltavik.rvs.internal.AvsLog;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.callback.StreamerInfoUpdateCallback;
import com.taltavik.rvs.viewer.callback.StreamerStateListener;
import com.taltavik.rvs.viewer.callback.ViewerCallback;
import com.taltavik.rvs.viewer.constant.LoginError;
import com.taltavik.rvs.viewer.constant.LoginState;
import com.taltavik.rvs.viewer.constant.RvsSessionState;
import com.taltavik.rvs.viewer.constant.StreamerConfigState;
import com.taltavik.rvs.viewer.constant.StreamerInfoType;
import com.taltavik.rvs.viewer.constant.StreamerPresenceState;

/**
 * Init and login cycle of the viewer; subclasses supply
 * {@link #getAppID()}
 * {@link #getCompanyID()}
 * {@link #getCompanyKey()}
 */
public abstract class ViewerInitHelper implements
        ViewerCallback,
        StreamerStateListener,
        StreamerInfoUpdateCallback {
    /**
     * Share have inited
     */
    private static boolean hasInit = false;
    /**
     * Share have logout
     */
    private static boolean hasLogout = false;
    /**
     * Log tag
     */
    private static final String TAG = ViewerInitHelper.class.getSimpleName();
    /**
     * Read directly by MonitorPageActivity. It is true from the start of login() until logout(),
     * whatever the login result.
     */
    public static boolean hasLogin = false;
    /**
     * Application context, used to get the Resources from Apk.
     */
    protected Context context;
    /**
     * Viewer objects
     */
    protected Viewer viewer;

    public ViewerInitHelper(Context context) {
        this.context = context;
        // When already initialised, init is skipped, so the viewer field stays unset on this new
        // instance.
        if (hasInit) {
            // Warning:should init once.
            AvsLog.w(ViewerInitHelper.class, "Has init, should init once.");
        } else {
            init();
            // Clearing hasLogout lets the next logout() run.
            ViewerInitHelper.hasLogout = false;
        }
    }

    /**
     * Init interface.
     */
    private void init() {
        // The native libraries are loaded before the Viewer instance is requested.
        loadLibs();
        // 获取Viewer实例
        viewer = Viewer.getViewer();
        hasInit = true;

    }

    public void logout() {
        // Returns with a warning if logout already ran.
        if (hasLogout) {
            // Warning:should logout once.
            AvsLog.w(ViewerInitHelper.class, "logout()", "Has logout");
        } else {
            // 注销viewer
            viewer.logout();
            // 销毁viewer
            viewer.destroy();

            // Resetting all three flags lets a new instance initialise and log in again.
            hasLogout = true;
            hasInit = false;
            hasLogin = false;
        }
    }

    /**
     * Login interface.
     */
    public void login() {
        // Because hasLogin stays set after a failed login, calling login() again has no effect
        // until logout().
        if (hasLogin) {
            // Warning:should login once.
            AvsLog.w(ViewerInitHelper.class, "login()", "Has login, should login once.");
        } else {
            // Both paths are checked before viewer.init. A null or empty value throws
            // NullPointerException and stops the login before the SDK is touched.
            String configPath = getConfigPath();
            if (configPath == null) {
                throw new NullPointerException("getConfigPath() can not return null.");
            } else if ("".equals(configPath)) {
                throw new NullPointerException("getConfigPath() can not return \"\".");
            }
            String cachePath = getCachePath();
            if (cachePath == null) {
                throw new NullPointerException("getCachePath() can not return null.");
            } else if ("".equals(cachePath)) {
                throw new NullPointerException("getCachePath() can not return \"\".");
            }
            // configPath 配置路径，cachePath 缓存路径
            viewer.init(context, getAppVersion(), configPath, cachePath);
            AvsLog.i(ViewerInitHelper.class, "login()",
                    "configPath = " + configPath + ", cachePath = "
                            + cachePath);

            // 调试模式
            viewer.setDebugEnable(true);
            String companyID = getCompanyID();
            if (companyID == null) {
                throw new NullPointerException("getCompanyID() can not return null.");
            } else if ("".equals(companyID)) {
                throw new NullPointerException("getCompanyID() can not return \"\".");
            }
            String appID = getAppID();
            if (appID == null) {
                throw new NullPointerException("getAppID() can not return null.");
            } else if ("".equals(appID)) {
                throw new NullPointerException("getAppID() can not return \"\".");
            }
            // Unlike the other values, the license is rejected only when null; an empty one is
            // accepted.
            String license = getLicense();
            if (license == null) {
                throw new NullPointerException("getLicense() can not return null.");
            }
            // SDK登录信息设定
            viewer.setLoginInfo(companyID, getCompanyKey(), appID, license);
            AvsLog.i(ViewerInitHelper.class, "login()",
                    "companyID = " + companyID + ", appID = " + appID);

            // 设置Viewer的回调
            viewer.setCallBack(this);

            // 注册终端状态回调接口
            viewer.setStreamerStateListener(this);

            // 注册获取终端信息的回调
            Viewer.getViewer().getStreamerInfoMgr()
                    .setStreamerInfoUpdateCallback(
                            this);

            // 登录RVS
            viewer.login();
            // Both flags are set once the login request is issued, without waiting for the result
            // callback.
            hasLogin = true;
            hasLogout = false;
            AvsLog.i(ViewerInitHelper.class, "login()",
                    "start to login.");
        }
    }

    /**
     * Load so
     */
    private void loadLibs() {
        // If a caught exception occurs while loading, the failure is logged and the app kills its
        // own process rather than continue without the native viewer.
        try {
            System.loadLibrary("gnustl_shared");
            System.loadLibrary("ffmpeg");
            System.loadLibrary("rtmp");
            System.loadLibrary("sdk30");
            System.loadLibrary("viewer30");
            System.loadLibrary("ichaudio");
            AvsLog.i(ViewerInitHelper.class, "loadLibs()",
                    "load libs success.");
        } catch (Exception e) {
            e.printStackTrace();
            AvsLog.e(ViewerInitHelper.class, "loadLibs()",
                    "load libs fail.");
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * 取得APP的版本信息
     */
    private String getAppVersion() {
        // Stays null if the package lookup fails, and is then passed to viewer.init unchanged.
        String appVersion = null;
        PackageInfo packInfo;
        try {
            PackageManager packageManager = context.getPackageManager();
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            appVersion = packInfo.versionName;
            AvsLog.i(ViewerInitHelper.class, "getAppVersion()",
                    "Developer's app version = " + appVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            AvsLog.e(ViewerInitHelper.class, "getAppVersion()",
                    "get Developer's app version fail.");
        }
        return appVersion;
    }


    /**
     * @return return config save path
     */
    public String getConfigPath() {
        // The app's internal files directory; the cache path falls back to it.
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * @return return cache save path
     */
    public String getCachePath() {
        // 外部存储可用时使用外部存储，否则使用配置路径
        String packageName = context.getPackageName();
        String path_root = "/Viewer_";
        path_root += packageName;
        String cachePath = getConfigPath();
        String os = Environment.getExternalStorageState();
        // The cache uses external storage only when it is mounted, giving the external root plus
        // "/Viewer_" plus the package name. Otherwise it uses the config path.
        if (os.equals(Environment.MEDIA_MOUNTED)) {
            cachePath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + path_root;
        }
        return cachePath;
    }

    /**
     * @return return app id
     */
    public abstract String getAppID();

    /**
     * @return return company id
     */
    public abstract String getCompanyID();

    /**
     * @return return company key
     */
    public abstract long getCompanyKey();

    /**
     * @return return app license
     */
    public abstract String getLicense();

    /**
     * Login and streamer callbacks are left abstract; the subclass handles each one.
     */
    @Override
    public abstract void onLoginResult(LoginState loginState, int reconnectTimes, LoginError loginError);

    @Override
    public abstract void onUpdateCID(long cid);

    @Override
    public abstract void onStreamerPresenceState(long streamerCid, StreamerPresenceState streamerPresenceState);

    @Override
    public abstract void onSessionStateChange(long streamerCID, RvsSessionState rvsSessionState);

    @Override
    public abstract void onStreamerConfigState(long streamerCID, StreamerConfigState streamerConfigState);

    @Override
    public abstract void onStreamerInfoUpdate(long streamerCID, StreamerInfoType streamerInfoType);

}
