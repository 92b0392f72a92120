// Part of the stand-in for the Zigbee gateway SDK (see Serial): the gateway itself, kept in memory.
// It holds the joined devices (one of each kind the app knows), the devices near it that join when
// joining is permitted, the scenes, the door lock's password and the IR frames sent. Name and
// password of the gateway account come from the settings gateway.name / gateway.password.
// Tests reach it through Serial.gateway() to make sensors report or change what it holds.
// It also keeps the history it uploads to its cloud (the records API, see standin.RecordsServer):
// sensor reports, temperature/humidity readings and the door lock's openings and alarms.
package com.eltezo.zllctl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Gateway {

    static final short ID_SWITCH = 0x0002;
    static final short ID_LIGHT = 0x0102;
    static final short ID_TEMPERATURE = 0x0302;
    static final short ID_IAS_ZONE = 0x0402;
    static final short ID_IR = 0x0161;
    static final short ID_DOOR_LOCK = 0x000a;
    static final short ZONE_HUMAN = 0x0d;
    static final short ZONE_DOOR = 0x15;
    static final short ZONE_SMOKE = 0x28;
    static final short ZONE_GAS = 0x2b;
    static final short ZONE_CO = (short) 0x8001;
    static final int PROFILE_HA = 260;

    /** One member of a scene: the device and the values it is set to. */
    public static class Member {
        public int uid;
        public short deviceId;
        public short ep;
        public byte data1, data2, data3, data4;
        public int key;
        public byte delay;
    }

    public static class Scene {
        public short id;
        public String name;
        public final List<Member> members = new ArrayList<Member>();
    }

    /**
     * One entry of the history the gateway uploads: when (epoch seconds), which device, the records
     * API type ("1" temperature, "2" humidity, "3" sensor state, "8" lock opening, "9" lock alarm),
     * the value, the operation (lock records) and the source (lock user, or alarm cluster).
     */
    public static class Record {
        public final long time;
        public final int uid;
        public final String type;
        public final String value;
        public final String operation;
        public final String source;

        Record(long time, int uid, String type, String value, String operation, String source) {
            this.time = time;
            this.uid = uid;
            this.type = type;
            this.value = value;
            this.operation = operation;
            this.source = source;
        }
    }

    private String name;
    private String password;
    /** false: the gateway is not online, logins time out */
    private boolean online = true;
    private final Map<Integer, DeviceInfo> devices = new LinkedHashMap<Integer, DeviceInfo>();
    private final Map<Integer, int[]> lightSettings = new LinkedHashMap<Integer, int[]>();
    private final List<DeviceInfo> nearby = new ArrayList<DeviceInfo>();
    private final List<Scene> scenes = new ArrayList<Scene>();
    private final List<byte[]> irFrames = new ArrayList<byte[]>();
    private final List<Record> records = new ArrayList<Record>();
    private String lockPassword = "123456";
    /** whether the lock's owner has allowed remote opening ("3#" on the lock) */
    private boolean lockRemoteAllowed = true;
    private long lockControllableUntil = 0;
    private int nextUid = 1001;
    private Serial session;

    Gateway() {
        reset();
    }

    /** Back to the gateway as delivered: one device of each kind, two scenes, two devices nearby. */
    public synchronized void reset() {
        name = System.getProperty("gateway.name", "ZXGW0001");
        password = System.getProperty("gateway.password", "888888");
        online = true;
        devices.clear();
        lightSettings.clear();
        nearby.clear();
        scenes.clear();
        irFrames.clear();
        records.clear();
        lockPassword = "123456";
        lockRemoteAllowed = true;
        lockControllableUntil = 0;
        nextUid = 1001;
        DeviceInfo sw = add(newDevice("智能插座", ID_SWITCH, (short) 0, 0));
        DeviceInfo light = add(newDevice("彩灯", ID_LIGHT, (short) 0, 0));
        light.setDeviceState((byte) 1);
        add(newDevice("温湿度传感器", ID_TEMPERATURE, (short) 0, (235 << 20) | (452 << 8)));
        add(newDevice("门磁传感器", ID_IAS_ZONE, ZONE_DOOR, 0));
        add(newDevice("人体传感器", ID_IAS_ZONE, ZONE_HUMAN, 0));
        add(newDevice("一氧化碳传感器", ID_IAS_ZONE, ZONE_CO, 0));
        add(newDevice("红外遥控器", ID_IR, (short) 0, 0));
        add(newDevice("门锁", ID_DOOR_LOCK, (short) 0, 0));
        add(newDevice("气体传感器", ID_IAS_ZONE, ZONE_GAS, 0));
        add(newDevice("烟雾传感器", ID_IAS_ZONE, ZONE_SMOKE, 0));
        nearby.add(newDevice("门磁传感器", ID_IAS_ZONE, ZONE_DOOR, 0));
        nearby.add(newDevice("烟雾传感器", ID_IAS_ZONE, ZONE_SMOKE, 0));
        addMember("回家模式", sw, 1);
        addMember("回家模式", light, 1);
        addMember("离家模式", sw, 0);
        addMember("离家模式", light, 0);
    }

    private DeviceInfo newDevice(String deviceName, short deviceId, short zoneType, int sensordata) {
        DeviceInfo d = new DeviceInfo();
        d.setUId(nextUid++);
        d.setDeviceName(deviceName);
        d.setDeviceId(deviceId);
        d.setZoneType(zoneType);
        d.setProfileId(PROFILE_HA);
        d.setSensordata(sensordata);
        d.setDeviceStatus(1);
        return d;
    }

    private DeviceInfo add(DeviceInfo d) {
        devices.put(d.getUId(), d);
        return d;
    }

    private void addMember(String sceneName, DeviceInfo d, int onOff) {
        Member m = new Member();
        m.uid = d.getUId();
        m.deviceId = d.getDeviceId();
        m.data1 = (byte) onOff;
        addMember(sceneName, m);
    }

    // ---- account ----

    public synchronized void setAccount(String name, String password) {
        this.name = name;
        this.password = password;
    }

    public synchronized String getName() {
        return name;
    }

    public synchronized String getPassword() {
        return password;
    }

    public synchronized void setOnline(boolean online) {
        this.online = online;
    }

    synchronized boolean isOnline() {
        return online;
    }

    synchronized void setSession(Serial serial) {
        session = serial;
    }

    synchronized void dropSession(Serial serial) {
        if (session == serial) {
            session = null;
        }
    }

    // ---- devices ----

    /** Copies of the joined devices, in joining order. */
    public synchronized List<DeviceInfo> getDevices() {
        List<DeviceInfo> list = new ArrayList<DeviceInfo>();
        for (DeviceInfo d : devices.values()) {
            list.add(d.copy());
        }
        return list;
    }

    synchronized DeviceInfo device(int uid) {
        return devices.get(uid);
    }

    /** Puts a device near the gateway; it joins the next time joining is permitted. */
    public synchronized DeviceInfo addNearby(String deviceName, short deviceId, short zoneType) {
        DeviceInfo d = newDevice(deviceName, deviceId, zoneType, 0);
        nearby.add(d);
        return d.copy();
    }

    /** The devices near the gateway join; returns them. */
    synchronized List<DeviceInfo> joinNearby() {
        List<DeviceInfo> joined = new ArrayList<DeviceInfo>();
        for (DeviceInfo d : nearby) {
            add(d);
            joined.add(d.copy());
        }
        nearby.clear();
        return joined;
    }

    synchronized boolean remove(int uid) {
        if (devices.remove(uid) == null) {
            return false;
        }
        lightSettings.remove(uid);
        for (Scene s : scenes) {
            for (int i = s.members.size() - 1; i >= 0; i--) {
                if (s.members.get(i).uid == uid) {
                    s.members.remove(i);
                }
            }
        }
        return true;
    }

    /** Light settings of a device: level, hue, saturation, colour temperature (0..255 each). */
    public synchronized int[] lightSettings(int uid) {
        int[] v = lightSettings.get(uid);
        if (v == null) {
            v = new int[]{255, 0, 0, 128};
            lightSettings.put(uid, v);
        }
        return v;
    }

    /**
     * A device reports an attribute (cluster 1280 attribute 128: zone status, bit 0 alarm, bit 2
     * tamper, bit 3 low battery; cluster 1 attribute 62: battery alarm). The value is stored and
     * sent to the app.
     */
    public void report(int uid, int data, int clusterId, int attribId) {
        Serial s;
        synchronized (this) {
            DeviceInfo d = devices.get(uid);
            if (d == null) {
                return;
            }
            d.setSensordata(data);
            d.setClusterId((short) clusterId);
            d.setAttribID((short) attribId);
            logReport(d, data, clusterId, attribId);
            s = session;
        }
        if (s != null) {
            s.sendReport(uid, data, clusterId, attribId);
        }
    }

    /** The door lock reports an event (the lock's own packet, see CallBackUtil). */
    public void lockEvent(int uid, byte[] packet) {
        Serial s;
        synchronized (this) {
            logLockEvent(uid, packet);
            s = session;
        }
        if (s != null) {
            s.sendLockEvent(uid, packet);
        }
    }

    /** A device goes offline (false) or comes back (true); the app learns it on its next device query. */
    public synchronized void setDeviceOnline(int uid, boolean isOnline) {
        DeviceInfo d = devices.get(uid);
        if (d != null) {
            d.setDeviceStatus(isOnline ? 1 : 0);
        }
    }

    /** The device is switched where it stands (1 on, 0 off) and reports its new state to the app. */
    public void switchDevice(int uid, int state) {
        Serial s;
        synchronized (this) {
            DeviceInfo d = devices.get(uid);
            if (d == null) {
                return;
            }
            d.setDeviceState((byte) state);
            s = session;
        }
        if (s != null) {
            s.sendState(uid, state);
        }
    }

    // ---- door lock ----

    public synchronized void setLockPassword(String lockPassword) {
        this.lockPassword = lockPassword;
    }

    synchronized String getLockPassword() {
        return lockPassword;
    }

    public synchronized void setLockRemoteAllowed(boolean allowed) {
        lockRemoteAllowed = allowed;
        if (!allowed) {
            lockControllableUntil = 0;
        }
    }

    /**
     * The owner presses "3#" on the lock: remote opening is allowed, the lock opens its 45 s window
     * and reports it (cluster 0, attribute 18, data 1).
     */
    public void pressRemoteKey(int uid) {
        setLockRemoteAllowed(true);
        openLockWindow();
        report(uid, 1, 0, 18);
    }

    /** Asked whether it may be opened remotely, the lock opens a 45 s window when its owner allows it. */
    synchronized boolean openLockWindow() {
        if (lockRemoteAllowed) {
            lockControllableUntil = System.currentTimeMillis() + 45000;
        }
        return lockRemoteAllowed;
    }

    synchronized boolean lockControllable() {
        return System.currentTimeMillis() < lockControllableUntil;
    }

    synchronized void closeLockWindow() {
        lockControllableUntil = 0;
    }

    // ---- history (uploaded to the records API) ----

    /**
     * Logs what a report means: a temperature sensor's reading (cluster 0x0402, sensordata with
     * temperature and humidity in 0.1 units) as a temperature and a humidity record in hundredths,
     * four digits ("2350" = 23.50); a zone sensor's status (cluster 1280, attribute 128) as it came;
     * the lock's low-battery alarm (cluster 1, attribute 62, data 1) as alarm 16 of cluster 1.
     */
    private void logReport(DeviceInfo d, int data, int clusterId, int attribId) {
        long now = System.currentTimeMillis() / 1000;
        int uid = d.getUId();
        if (d.getDeviceId() == ID_TEMPERATURE && clusterId == 0x0402) {
            records.add(new Record(now, uid, "1", String.format("%04d", (data >> 20) * 10), null, null));
            records.add(new Record(now, uid, "2", String.format("%04d", ((data >> 8) & 0xfff) * 10), null, null));
        } else if (d.getDeviceId() == ID_IAS_ZONE && clusterId == 1280 && attribId == 128) {
            records.add(new Record(now, uid, "3", String.valueOf(data), null, null));
        } else if (d.getDeviceId() == ID_DOOR_LOCK && clusterId == 1 && attribId == 62 && data == 1) {
            records.add(new Record(now, uid, "9", "16", String.valueOf(attribId), "1"));
        }
    }

    /**
     * Logs a lock packet: an operation {x, 0x20, way, state[, card low, card high]} as an opening
     * record (way 0x0f, remote, is operation 4 there; the user is the card number), a tamper packet
     * {0x04, x, value} as an alarm of cluster 257.
     */
    private void logLockEvent(int uid, byte[] packet) {
        long now = System.currentTimeMillis() / 1000;
        if (packet.length > 3 && packet[1] == 0x20) {
            int way = packet[2];
            int card = packet.length > 5 ? (packet[4] & 0xff) + (packet[5] & 0xff) * 256 : 0;
            records.add(new Record(now, uid, "8", String.valueOf(packet[3]), way == 0x0f ? "4" : String.valueOf(way),
                    String.valueOf(card)));
        } else if (packet.length > 2 && packet[0] == 0x04) {
            records.add(new Record(now, uid, "9", String.valueOf(packet[2]), "4", "257"));
        }
    }

    /** A remote open of the lock by the account: opened (state 2), or refused for a wrong password (an alarm). */
    synchronized void logRemoteOpen(int uid, boolean opened) {
        long now = System.currentTimeMillis() / 1000;
        if (opened) {
            records.add(new Record(now, uid, "8", "2", "4", name));
        } else {
            records.add(new Record(now, uid, "9", "1", "4", "257"));
        }
    }

    /** The history of one device of one records API type, oldest first. */
    public synchronized List<Record> getRecords(int uid, String type) {
        List<Record> list = new ArrayList<Record>();
        for (Record r : records) {
            if (r.uid == uid && r.type.equals(type)) {
                list.add(r);
            }
        }
        return list;
    }

    // ---- IR ----

    synchronized void irSent(byte[] frame) {
        irFrames.add(frame.clone());
    }

    /** The IR frames the blaster has sent, oldest first. */
    public synchronized List<byte[]> getIrFrames() {
        return new ArrayList<byte[]>(irFrames);
    }

    // ---- scenes ----

    public synchronized List<Scene> getScenes() {
        return new ArrayList<Scene>(scenes);
    }

    synchronized Scene scene(String sceneName) {
        for (Scene s : scenes) {
            if (s.name.equals(sceneName)) {
                return s;
            }
        }
        return null;
    }

    synchronized Scene scene(short id) {
        for (Scene s : scenes) {
            if (s.id == id) {
                return s;
            }
        }
        return null;
    }

    /** Adds a member to the scene of that name (made when missing); a member with uid 0 only makes the scene. */
    synchronized void addMember(String sceneName, Member m) {
        Scene s = scene(sceneName);
        if (s == null) {
            s = new Scene();
            short id = 1;
            for (Scene o : scenes) {
                if (o.id >= id) {
                    id = (short) (o.id + 1);
                }
            }
            s.id = id;
            s.name = sceneName;
            scenes.add(s);
        }
        if (m.uid == 0) {
            return;
        }
        for (int i = 0; i < s.members.size(); i++) {
            if (s.members.get(i).uid == m.uid) {
                s.members.set(i, m);
                return;
            }
        }
        s.members.add(m);
    }

    synchronized boolean removeScene(String sceneName) {
        Scene s = scene(sceneName);
        return s != null && scenes.remove(s);
    }

    synchronized boolean removeMember(String sceneName, int uid) {
        Scene s = scene(sceneName);
        if (s == null) {
            return false;
        }
        for (int i = 0; i < s.members.size(); i++) {
            if (s.members.get(i).uid == uid) {
                s.members.remove(i);
                return true;
            }
        }
        return false;
    }
}
