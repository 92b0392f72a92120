/*
 * Stand-in for the closed terminal viewer SDK (com.taltavik.rvs): the viewer singleton. It logs in
 * (answering on the main thread), connects streamers by CID and reports their presence and
 * sessions through the callbacks the app sets. There is no network service behind it: a connected
 * streamer is online unless it was switched off with setStreamerReachable (the stand-in's one
 * control, for runs and tests).
 */
package com.taltavik.rvs.viewer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.taltavik.rvs.internal.AvsLog;
import com.taltavik.rvs.viewer.callback.StreamerStateListener;
import com.taltavik.rvs.viewer.callback.ViewerCallback;
import com.taltavik.rvs.viewer.constant.LoginError;
import com.taltavik.rvs.viewer.constant.LoginState;
import com.taltavik.rvs.viewer.constant.RvsSessionState;
import com.taltavik.rvs.viewer.constant.StreamerConfigState;
import com.taltavik.rvs.viewer.constant.StreamerInfoType;
import com.taltavik.rvs.viewer.constant.StreamerPresenceState;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class Viewer {
    private static final String CID_FILE = "viewer_cid";
    private static Viewer viewer;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final StreamerInfoMgr streamerInfoMgr = new StreamerInfoMgr(this);
    private final Command command = new Command(this);

    private Context context;
    private String configPath;
    private boolean debugEnable;
    private String companyId;
    private String appId;
    private ViewerCallback callBack;
    private StreamerStateListener streamerStateListener;
    private LoginState loginState = LoginState.DISCONNECT;
    private long viewerCid;

    /** Streamers asked for before the login finished; connected once it has. */
    private final Set<Long> pendingConnects = new LinkedHashSet<>();
    /** Presence of every streamer connected since login. */
    private final Map<Long, StreamerPresenceState> presence = new HashMap<>();
    /** Streamers switched off (setStreamerReachable). */
    private final Set<Long> unreachable = new HashSet<>();
    /** SDK-internal watchers (media views) told of presence changes besides the app's listener. */
    private final List<StreamerStateListener> watchers = new ArrayList<>();

    public static synchronized Viewer getViewer() {
        if (viewer == null) {
            viewer = new Viewer();
        }
        return viewer;
    }

    public void init(Context context, String appVersion, String configPath, String cachePath) {
        this.context = context.getApplicationContext();
        this.configPath = configPath;
        new File(cachePath).mkdirs();
        log("init", "appVersion = " + appVersion);
    }

    public void setDebugEnable(boolean debugEnable) {
        this.debugEnable = debugEnable;
    }

    public void setLoginInfo(String companyId, long companyKey, String appId, String license) {
        this.companyId = companyId;
        this.appId = appId;
    }

    public void setCallBack(ViewerCallback callBack) {
        this.callBack = callBack;
    }

    public void setStreamerStateListener(StreamerStateListener listener) {
        this.streamerStateListener = listener;
    }

    public StreamerInfoMgr getStreamerInfoMgr() {
        return streamerInfoMgr;
    }

    public Command getCommand() {
        return command;
    }

    /** Answers through ViewerCallback.onLoginResult on the main thread. */
    public void login() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (context == null) {
                    loginResult(LoginState.DISCONNECT, LoginError.ERR_NOT_INIT);
                } else if (TextUtils.isEmpty(companyId) || TextUtils.isEmpty(appId)) {
                    loginResult(LoginState.DISCONNECT, LoginError.ERR_NO_LOGIN_INFO);
                } else {
                    loginState = LoginState.CONNECTED;
                    viewerCid = readViewerCid();
                    loginResult(LoginState.CONNECTED, LoginError.NO_ERROR);
                    if (callBack != null) {
                        callBack.onUpdateCID(viewerCid);
                    }
                    List<Long> pending = new ArrayList<>(pendingConnects);
                    pendingConnects.clear();
                    for (long cid : pending) {
                        connectNow(cid);
                    }
                }
            }
        });
    }

    public void logout() {
        for (long cid : new ArrayList<>(presence.keySet())) {
            if (streamerStateListener != null) {
                streamerStateListener.onSessionStateChange(cid, RvsSessionState.DISCONNECTED);
            }
        }
        presence.clear();
        pendingConnects.clear();
        loginState = LoginState.DISCONNECT;
        log("logout", "logged out");
    }

    public void destroy() {
        callBack = null;
        streamerStateListener = null;
        context = null;
    }

    /**
     * Connects a streamer; its presence (and, when online, its session) is reported on the main
     * thread. Before the login has finished the request waits for it. The user and password are
     * not checked.
     */
    public int connectStreamer(final long cid, String user, String pwd) {
        if (loginState != LoginState.CONNECTED) {
            pendingConnects.add(cid);
            return 0;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                connectNow(cid);
            }
        });
        return 0;
    }

    /**
     * The stand-in's control: switches a streamer on or off, as the terminal itself would go
     * online or offline. A connected streamer reports the change at once.
     */
    public void setStreamerReachable(final long cid, boolean reachable) {
        if (reachable) {
            unreachable.remove(cid);
        } else {
            unreachable.add(cid);
        }
        if (presence.containsKey(cid)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    connectNow(cid);
                }
            });
        }
    }

    public boolean isStreamerOnline(long cid) {
        return loginState == LoginState.CONNECTED && presence.get(cid) == StreamerPresenceState.ONLINE;
    }

    /** Connected at least once since login, so its information is known. */
    public boolean isStreamerKnown(long cid) {
        return loginState == LoginState.CONNECTED && presence.containsKey(cid);
    }

    public boolean isLogin() {
        return loginState == LoginState.CONNECTED;
    }

    public void addWatcher(StreamerStateListener watcher) {
        watchers.add(watcher);
    }

    public void removeWatcher(StreamerStateListener watcher) {
        watchers.remove(watcher);
    }

    void reportConfigState(long cid, StreamerConfigState state) {
        if (streamerStateListener != null) {
            streamerStateListener.onStreamerConfigState(cid, state);
        }
    }

    void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    void log(String method, String msg) {
        if (debugEnable) {
            AvsLog.i(Viewer.class, method, msg);
        }
    }

    private void connectNow(long cid) {
        StreamerPresenceState state = unreachable.contains(cid) ? StreamerPresenceState.OFFLINE : StreamerPresenceState.ONLINE;
        presence.put(cid, state);
        log("connectStreamer", cid + " " + state);
        List<StreamerStateListener> listeners = new ArrayList<>();
        if (streamerStateListener != null) {
            listeners.add(streamerStateListener);
        }
        listeners.addAll(watchers);
        for (StreamerStateListener l : listeners) {
            l.onStreamerPresenceState(cid, state);
            l.onSessionStateChange(cid, state == StreamerPresenceState.ONLINE ? RvsSessionState.CONNECTED : RvsSessionState.DISCONNECTED);
        }
        if (state == StreamerPresenceState.ONLINE) {
            streamerInfoMgr.infoUpdated(cid, StreamerInfoType.BASE_INFO);
        }
    }

    private void loginResult(LoginState state, LoginError error) {
        log("login", state + " " + error);
        if (callBack != null) {
            callBack.onLoginResult(state, 0, error);
        }
    }

    /** The service gives each installation one CID; it is kept in the config path. */
    private long readViewerCid() {
        File file = new File(configPath, CID_FILE);
        try {
            if (file.exists()) {
                FileInputStream in = new FileInputStream(file);
                byte[] buf = new byte[(int) file.length()];
                int n = in.read(buf);
                in.close();
                return Long.parseLong(new String(buf, 0, Math.max(n, 0)).trim());
            }
            long cid = 10000000L + new Random().nextInt(90000000);
            FileOutputStream out = new FileOutputStream(file);
            out.write(String.valueOf(cid).getBytes());
            out.close();
            return cid;
        } catch (IOException | NumberFormatException e) {
            AvsLog.e(Viewer.class, "readViewerCid", e.toString());
            return 0;
        }
    }
}
