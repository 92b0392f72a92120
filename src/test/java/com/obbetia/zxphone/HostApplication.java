package com.obbetia.zxphone;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import butterknife.internal.DebouncingOnClickListener;
import com.bumptech.glide.Glide;
import com.daltelin.monitor.MyViewerHelper;
import com.daltelin.monitor.ViewerInitHelper;
import com.daltelin.utils.BanClickFast;
import com.landalia.global.FList;
import com.landalia.global.NpcCommon;
import com.landalia.utils.SpUtil;
import com.obbetia.lib.smart.SmartManager;
import com.obbetia.lib.smart.receiver.SmartDataReceiver;
import com.obbetia.lib.smart.receiver.SubscribeCollectors;
import com.obbetia.lib.smart.service.DaemonService;
import com.taltavik.rvs.viewer.Viewer;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * The app under Robolectric (robolectric.properties names it). Robolectric does not create a service
 * that is bound: this creates DaemonService as the system would and hands its binder to the bind that
 * SmartManager.init makes. The stand-in servers run on loopback (TestServers); then the app starts as it is.
 * <p>
 * All tests share one sandbox, so the app's static state outlives a test while each test gets a new
 * Application and database: onCreate gives the app what a new process on a fresh install starts with,
 * and onTerminate (Robolectric's end of each test) ends what the app left running, as a process end does.
 */
public class HostApplication extends MyApplication {
    /** Packages whose own short-lived threads (anonymous Thread subclasses) end with the process. */
    private static final String[] APP_PACKAGES = {"com.obbetia.", "com.daltelin.", "com.landalia.", "com.dratara.", "com.example."};

    @Override
    public void onCreate() {
        try {
            TestServers.start();
            freshProcess();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        DaemonService daemon = Robolectric.buildService(DaemonService.class).create().get();
        Shadows.shadowOf(this).setComponentNameAndServiceForBindService(
                new ComponentName(this, DaemonService.class), daemon.onBind(new Intent(this, DaemonService.class)));
        super.onCreate();
    }

    /** The statics a new process starts with (and an empty SpUtil: a fresh install's preferences). */
    private void freshProcess() throws Exception {
        setStatic(DebouncingOnClickListener.class, "enabled", true); // its re-enable post was dropped with the looper
        setStatic(BanClickFast.class, "mLastClickTime", 0L);
        Method tearDown = Glide.class.getDeclaredMethod("tearDown"); // an earlier app's loads wait on a reset looper
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        if (com.torvelix.ui.app.MyApplication.app != null) {
            setField(SpUtil.getI(), "sp", getSharedPreferences("SP", Context.MODE_PRIVATE));
        }
        setStatic(Viewer.class, "viewer", null); // the terminal viewer SDK, and the app's helper that inits and logs it in once
        setStatic(MyViewerHelper.class, "mViewer", null);
        setStatic(ViewerInitHelper.class, "hasInit", false);
        setStatic(ViewerInitHelper.class, "hasLogout", false);
        ViewerInitHelper.hasLogin = false;
        NpcCommon.mThreeNum = null;
        setStatic(FList.class, "manager", null);
        SmartManager.isAvailControl = false;
        SmartDataReceiver.powers.clear();
        SmartDataReceiver.tampers.clear();
        for (String subscribers : new String[]{"mDeviceSubscribes", "mSceneSubscribes", "mStateChangeSubscribes"}) {
            Field f = SubscribeCollectors.class.getDeclaredField(subscribers);
            f.setAccessible(true);
            ((Map<?, ?>) f.get(SubscribeCollectors.getInstance())).clear();
        }
    }

    /** The app's own threads run to their end (5 s at most), then the gateway SDK drops its session and queued replies. */
    @Override
    public void onTerminate() {
        long end = System.currentTimeMillis() + 5000;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().isAnonymousClass() && isApp(t.getClass().getName())) {
                try {
                    t.join(Math.max(1, end - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        SmartManager.getInstance().release(false);
        super.onTerminate();
    }

    private static boolean isApp(String className) {
        for (String p : APP_PACKAGES) {
            if (className.startsWith(p)) return true;
        }
        return false;
    }

    private static void setStatic(Class<?> c, String name, Object value) throws ReflectiveOperationException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private static void setField(Object o, String name, Object value) throws ReflectiveOperationException {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }
}
