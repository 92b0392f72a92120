// Stand-in for the Zigbee gateway SDK's entry class (com.eltezo.zllctl.Serial). It talks to the
// in-memory Gateway instead of a remote one. Each call computes its result at once and queues its
// replies on the SDK's own thread, which hands them to the app the way the SDK does: through the
// app's CallBackUtil broadcasts, with the Context given to setmContext.
package com.eltezo.zllctl;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obbetia.lib.smart.utils.CallBackUtil;
import com.obbetia.lib.smart.utils.EncryptUtil;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Commands return a status at once, but a login to an offline gateway or an unknown name first
 * sleeps LOGIN_TIMEOUT. Commands other than connectRemoteZll give -1 until it succeeds, and those
 * that go through reachable also give -1 for an unknown uid or a device whose status is 0.
 * Broadcast replies are queued on a lazily made single-thread executor, sent REPLY_DELAY ms later
 * (plus JOIN_DELAY for permitJoin), and skipped while mContext is null. Device writes here lock
 * the static GATEWAY, which every instance shares. releaseSource clears the login and shuts the
 * executor, dropping pending replies; the next call builds a new one.
 */
public class Serial {
    private static final String TAG = "Serial";
    /** how long a reply takes over the air, ms */
    private static final long REPLY_DELAY = 50;
    /** how long after joining is permitted the nearby devices have joined, ms */
    private static final long JOIN_DELAY = 3000;
    /** how long a login to a gateway that does not answer waits, ms */
    private static final long LOGIN_TIMEOUT = 1000;

    private static final Gateway GATEWAY = new Gateway();

    private Context mContext;
    private ScheduledExecutorService worker;
    private volatile boolean loggedIn = false;

    public Serial() {
    }

    /** The gateway this SDK reaches. */
    public static Gateway gateway() {
        return GATEWAY;
    }

    public void setmContext(Context context) {
        mContext = context;
    }

    private synchronized ScheduledExecutorService worker() {
        if (worker == null || worker.isShutdown()) {
            worker = Executors.newSingleThreadScheduledExecutor();
        }
        return worker;
    }

    /** Queues a reply on the SDK thread; it goes out after the air delay (plus extra ms). */
    private void reply(final long extraDelay, final Runnable r) {
        worker().schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mContext != null) {
                        r.run();
                    }
                } catch (RuntimeException e) {
                    Log.e(TAG, "reply failed", e);
                }
            }
        }, REPLY_DELAY + extraDelay, TimeUnit.MILLISECONDS);
    }

    public void releaseSource() {
        loggedIn = false;
        GATEWAY.dropSession(this);
        ScheduledExecutorService w;
        synchronized (this) {
            w = worker;
            worker = null;
        }
        if (w != null) {
            w.shutdownNow();
            try {
                w.awaitTermination(1, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Logs in to the gateway through the cloud.
     *
     * @return 1 logged in, -1 missing name or password, -2 wrong password, -3 no answer (timeout)
     */
    public int connectRemoteZll(String user, String pass) {
        if (user == null || pass == null || user.length() == 0 || pass.length() == 0) {
            return -1;
        }
        if (!GATEWAY.isOnline() || !user.equals(GATEWAY.getName())) {
            try {
                Thread.sleep(LOGIN_TIMEOUT);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return -3;
        }
        if (!pass.equals(GATEWAY.getPassword())) {
            return -2;
        }
        loggedIn = true;
        GATEWAY.setSession(this);
        // the gateway introduces itself once a session opens
        getGateWayInfo();
        return 1;
    }

    public int permitJoin() {
        if (!loggedIn) {
            return -1;
        }
        reply(JOIN_DELAY, new Runnable() {
            @Override
            public void run() {
                List<DeviceInfo> joined = GATEWAY.joinNearby();
                for (DeviceInfo d : joined) {
                    CallBackUtil.newDevice_CallBack(mContext, d);
                }
                if (joined.size() > 0) {
                    sendGatewayInfo();
                }
            }
        });
        return 0;
    }

    public int getDevices() {
        if (!loggedIn) {
            return -1;
        }
        final List<DeviceInfo> list = GATEWAY.getDevices();
        reply(0, new Runnable() {
            @Override
            public void run() {
                for (DeviceInfo d : list) {
                    CallBackUtil.newDevice_CallBack(mContext, d);
                }
            }
        });
        return list.size();
    }

    public int getSences() {
        if (!loggedIn) {
            return -1;
        }
        final List<Gateway.Scene> scenes = GATEWAY.getScenes();
        reply(0, new Runnable() {
            @Override
            public void run() {
                for (Gateway.Scene s : scenes) {
                    CallBackUtil.newSence_CallBack(mContext, s.id, s.name);
                }
            }
        });
        return scenes.size();
    }

    public int getGateWayInfo() {
        if (!loggedIn) {
            return -1;
        }
        reply(0, new Runnable() {
            @Override
            public void run() {
                sendGatewayInfo();
            }
        });
        return 0;
    }

    private void sendGatewayInfo() {
        Charset utf8 = Charset.forName("utf-8");
        String name = GATEWAY.getName();
        CallBackUtil.gatewayInfo_CallBack(mContext, "1.0.0".getBytes(utf8), ("SN" + name).getBytes(utf8),
                name.getBytes(utf8), GATEWAY.getPassword().getBytes(utf8),
                (byte) GATEWAY.getDevices().size(), (byte) 0, (byte) 0,
                (byte) GATEWAY.getScenes().size(), (byte) 0);
    }

    /** A reachable device of the gateway, or null. */
    private DeviceInfo reachable(DeviceInfo deviceInfo) {
        if (!loggedIn || deviceInfo == null) {
            return null;
        }
        DeviceInfo d = GATEWAY.device(deviceInfo.getUId());
        if (d == null || d.getDeviceStatus() == 0) {
            return null;
        }
        return d;
    }

    public int setDeviceState(DeviceInfo deviceInfo, int state) {
        DeviceInfo d = reachable(deviceInfo);
        if (d == null) {
            return -1;
        }
        final int uid = d.getUId();
        final byte value = (byte) state;
        synchronized (GATEWAY) {
            d.setDeviceState(value);
        }
        reply(0, new Runnable() {
            @Override
            public void run() {
                CallBackUtil.getDeviceState_CallBack(mContext, value, uid);
            }
        });
        return 0;
    }

    public int setDeviceLevel(DeviceInfo deviceInfo, byte level) {
        return setLight(deviceInfo, 0, level & 0xff);
    }

    public int setDeviceHueSat(DeviceInfo deviceInfo, byte hue, byte sat) {
        int r = setLight(deviceInfo, 1, hue & 0xff);
        return r < 0 ? r : setLight(deviceInfo, 2, sat & 0xff);
    }

    public int SetColorTemperature(DeviceInfo deviceInfo, byte colorTemperature) {
        return setLight(deviceInfo, 3, colorTemperature & 0xff);
    }

    /** Starts or stops the light's colour loop (cmd 0x44): from hue, every step ms for time s. */
    public int SendautocolorZCL(DeviceInfo deviceInfo, byte cmd, byte ctrl, byte hue, short time, short step) {
        if (cmd != 0x44) {
            return -1;
        }
        return setLight(deviceInfo, 1, hue & 0xff);
    }

    private int setLight(DeviceInfo deviceInfo, int which, int value) {
        DeviceInfo d = reachable(deviceInfo);
        if (d == null) {
            return -1;
        }
        synchronized (GATEWAY) {
            GATEWAY.lightSettings(d.getUId())[which] = value;
        }
        return 0;
    }

    public int getDeviceState(DeviceInfo deviceInfo) {
        DeviceInfo d = reachable(deviceInfo);
        if (d == null) {
            return -1;
        }
        final int uid = d.getUId();
        final int state = d.getDeviceState();
        reply(0, new Runnable() {
            @Override
            public void run() {
                CallBackUtil.getDeviceState_CallBack(mContext, state, uid);
            }
        });
        return 0;
    }

    public int getDeviceLevel(DeviceInfo deviceInfo) {
        DeviceInfo d = reachable(deviceInfo);
        if (d == null) {
            return -1;
        }
        final int uid = d.getUId();
        final int level;
        synchronized (GATEWAY) {
            level = GATEWAY.lightSettings(uid)[0];
        }
        reply(0, new Runnable() {
            @Override
            public void run() {
                CallBackUtil.getDeviceLevel_CallBack(mContext, level, uid);
            }
        });
        return 0;
    }

    /** The app has no callback for hue; the value is read and the call answered. */
    public int getDeviceHue(DeviceInfo deviceInfo) {
        DeviceInfo d = reachable(deviceInfo);
        if (d == null) {
            return -1;
        }
        synchronized (GATEWAY) {
            return GATEWAY.lightSettings(d.getUId())[1];
        }
    }

    /** The app has no callback for saturation; the value is read and the call answered. */
    public int getDeviceSat(DeviceInfo deviceInfo) {
        DeviceInfo d = reachable(deviceInfo);
        if (d == null) {
            return -1;
        }
        synchronized (GATEWAY) {
            return GATEWAY.lightSettings(d.getUId())[2];
        }
    }

    /** Sends an IR frame through the IR blaster. */
    public int Transmit(DeviceInfo deviceInfo, byte[] data) {
        DeviceInfo d = reachable(deviceInfo);
        if (d == null || data == null || d.getDeviceId() != Gateway.ID_IR) {
            return -1;
        }
        GATEWAY.irSent(data);
        Log.d(TAG, "IR " + d.getUId() + " " + Arrays.toString(data));
        return 0;
    }

    public int ChangeDeviceName(DeviceInfo deviceInfo, byte[] name) {
        DeviceInfo d = reachable(deviceInfo);
        if (d == null || name == null) {
            return -1;
        }
        final DeviceInfo renamed;
        synchronized (GATEWAY) {
            d.setDeviceName(new String(name));
            renamed = d.copy();
        }
        reply(0, new Runnable() {
            @Override
            public void run() {
                CallBackUtil.newDevice_CallBack(mContext, renamed);
            }
        });
        return 0;
    }

    public int deleteDevice(DeviceInfo deviceInfo) {
        if (!loggedIn || deviceInfo == null) {
            return -1;
        }
        return GATEWAY.remove(deviceInfo.getUId()) ? 0 : -1;
    }

    /**
     * Asks the lock whether it may be opened remotely. It answers on cluster 0, attribute 18:
     * 1 when its owner allows it (for 45 s), else 0.
     */
    public int GetControlableState(DeviceInfo deviceInfo) {
        DeviceInfo d = reachable(deviceInfo);
        if (d == null || d.getDeviceId() != Gateway.ID_DOOR_LOCK) {
            return -1;
        }
        final int uid = d.getUId();
        final int allowed = GATEWAY.openLockWindow() ? 1 : 0;
        reply(0, new Runnable() {
            @Override
            public void run() {
                CallBackUtil.arriveReport_CallBack(mContext, uid, allowed, (char) 0, (char) 18);
            }
        });
        return 0;
    }

    /**
     * Sends a remote command to the lock (state 1 = open) with the encrypted password. The lock
     * answers with its remote-operation packet {0x02, state, flag}: flag 0 done, 1 wrong password,
     * 2 not allowed now.
     */
    public int setGatedoorState(DeviceInfo deviceInfo, int state, byte[] password) {
        DeviceInfo d = reachable(deviceInfo);
        if (d == null || d.getDeviceId() != Gateway.ID_DOOR_LOCK || password == null) {
            return -1;
        }
        final int uid = d.getUId();
        byte flag;
        if (!GATEWAY.lockControllable()) {
            flag = 2;
        } else if (!Arrays.equals(password, EncryptUtil.encrypt(GATEWAY.getLockPassword().getBytes()))) {
            flag = 1;
            GATEWAY.logRemoteOpen(uid, false);
        } else {
            flag = 0;
            GATEWAY.closeLockWindow();
            GATEWAY.logRemoteOpen(uid, true);
        }
        final byte[] packet = new byte[]{0x02, (byte) state, flag};
        reply(0, new Runnable() {
            @Override
            public void run() {
                CallBackUtil.arriveReportgatedoor_CallBack(mContext, uid, packet, (char) 0x0101, (char) 0);
            }
        });
        return 0;
    }

    /** Runs a scene: each member device is set to its on/off value. */
    public int setSence(short sceneId) {
        if (!loggedIn) {
            return -1;
        }
        Gateway.Scene s = GATEWAY.scene(sceneId);
        if (s == null) {
            return -1;
        }
        for (Gateway.Member m : s.members) {
            DeviceInfo d = GATEWAY.device(m.uid);
            if (d != null) {
                setDeviceState(d, m.data1);
            }
        }
        return 0;
    }

    /** Answers with the scene's members (broadcast com.feibi.callback.getSenceDetails). */
    public int getSenceDetails(short sceneId, String sceneName) {
        if (!loggedIn) {
            return -1;
        }
        final Gateway.Scene s = GATEWAY.scene(sceneId);
        if (s == null) {
            return -1;
        }
        final SenceDetail detail;
        synchronized (GATEWAY) {
            int n = s.members.size();
            int[] uId = new int[n];
            short[] deviceId = new short[n];
            byte[] d1 = new byte[n], d2 = new byte[n], d3 = new byte[n], d4 = new byte[n];
            byte[] irid = new byte[n], delay = new byte[n];
            for (int i = 0; i < n; i++) {
                Gateway.Member m = s.members.get(i);
                uId[i] = m.uid;
                deviceId[i] = m.deviceId;
                d1[i] = m.data1;
                d2[i] = m.data2;
                d3[i] = m.data3;
                d4[i] = m.data4;
                irid[i] = (byte) m.key;
                delay[i] = m.delay;
            }
            detail = new SenceDetail(s.id, n, uId, deviceId, d1, d2, d3, d4, irid, delay);
        }
        reply(0, new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent("com.feibi.callback.getSenceDetails");
                i.putExtra("key-sencesDetail", detail);
                mContext.sendBroadcast(i);
            }
        });
        return 0;
    }

    public int deleteSence(String sceneName) {
        if (!loggedIn) {
            return -1;
        }
        return GATEWAY.removeScene(sceneName) ? 0 : -1;
    }

    public int deleteSenceMember(String sceneName, int uid) {
        if (!loggedIn) {
            return -1;
        }
        return GATEWAY.removeMember(sceneName, uid) ? 0 : -1;
    }

    /** Adds a device (uid 0: none) with its values to the scene of that name, making the scene when new. */
    public int addDeviceToSence(String sceneName, int uid, short ep, byte data1, byte data2, byte data3,
                                byte data4, int key, byte delay) {
        if (!loggedIn || sceneName == null) {
            return -1;
        }
        Gateway.Member m = new Gateway.Member();
        if (uid != 0) {
            DeviceInfo d = GATEWAY.device(uid);
            if (d == null) {
                return -1;
            }
            m.deviceId = d.getDeviceId();
        }
        m.uid = uid;
        m.ep = ep;
        m.data1 = data1;
        m.data2 = data2;
        m.data3 = data3;
        m.data4 = data4;
        m.key = key;
        m.delay = delay;
        GATEWAY.addMember(sceneName, m);
        return 0;
    }

    // ---- reports the gateway pushes on its own ----

    void sendReport(final int uid, final int data, final int clusterId, final int attribId) {
        if (!loggedIn) {
            return;
        }
        reply(0, new Runnable() {
            @Override
            public void run() {
                CallBackUtil.arriveReport_CallBack(mContext, uid, data, (char) clusterId, (char) attribId);
            }
        });
    }

    void sendState(final int uid, final int state) {
        if (!loggedIn) {
            return;
        }
        reply(0, new Runnable() {
            @Override
            public void run() {
                CallBackUtil.getDeviceState_CallBack(mContext, state, uid);
            }
        });
    }

    void sendLockEvent(final int uid, final byte[] packet) {
        if (!loggedIn) {
            return;
        }
        reply(0, new Runnable() {
            @Override
            public void run() {
                CallBackUtil.arriveReportgatedoor_CallBack(mContext, uid, packet, (char) 0x0101, (char) 0);
            }
        });
    }
}
