/*
 * Keeps an in-memory cache of devices, scenes, the latest scene detail and gateway info, filled
 * from eight broadcast actions. The constructor registers the receiver for them. onReceive hands
 * each action to a handler that inserts or updates cached entries keyed by device UId or scene id.
 * Sensor reports can also post notifications, open a timed door-control window, send a
 * state-change broadcast and notify SubscribeCollectors listeners with int arrays. A change in the
 * gateway's device or scene count clears that cache and asks SmartManager's serial object to fetch
 * it again. Callers must call unRegister when finished.
 */
package com.obbetia.lib.smart.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.eltezo.zllctl.DeviceInfo;
import com.eltezo.zllctl.GatewayInfo;
import com.eltezo.zllctl.SenceDetail;
import com.eltezo.zllctl.SenceInfo;
import com.landalia.utils.NotifyUtil;
import com.obbetia.lib.smart.R;
import com.obbetia.lib.smart.SmartManager;
import com.obbetia.lib.smart.enums.EnumDeviceTypes;
import com.obbetia.lib.smart.utils.DevicesUtil;
import com.obbetia.lib.smart.utils.DoorLockDataUtil;
import com.obbetia.lib.smart.utils.ZigbeeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public class SmartDataReceiver extends BroadcastReceiver {

    /**
     * Device cache in arrival order; the new-device path keeps one entry per UId, replacing an
     * existing one in place.
     */
    private ArrayList<DeviceInfo> deviceInfos = new ArrayList<>();
    /**
     * Holds at most one element, because each new detail overwrites index 0.
     */
    private ArrayList<SenceDetail> senceDetails = new ArrayList<>();
    private GatewayInfo gatewayInfo;
    private ArrayList<SenceInfo> senceInfos = new ArrayList<>();
    /**
     * Time of the last accepted gateway info in milliseconds; starting at 0 means the first one is
     * always accepted.
     */
    private long gateInfoTimeLimit = 0;
    private Context context;
    /**
     * Previous accepted gateway info, compared for DevSum and SceneSum changes; while null, no
     * reload is triggered.
     */
    private GatewayInfo lastGatewayInfo = null;
    private Timer doorStateTimer;
    /**
     * Count of ticks since the door-control window was last opened.
     */
    private long timerLimit = 0;

    /**
     * Registration happens at construction, so broadcasts arrive as soon as the object exists; on
     * API 33 and above RECEIVER_NOT_EXPORTED keeps other apps from reaching it.
     */
    public SmartDataReceiver(Context context) {
        this.context = context;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.feibi.callback.newDevice");
        filter.addAction("com.feibi.callback.getGateWayInfo");
        filter.addAction("com.feibi.callback.arriveReport");
        filter.addAction("com.feibi.callback.getDeviceState");
        filter.addAction("com.feibi.callback.newSence");
        filter.addAction("com.feibi.callback.getSenceDetails");
        filter.addAction("com.activity.exit");
        filter.addAction("com.feibi.callback.update.door.lock.data");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
    }

    /**
     * Android throws IllegalArgumentException if this runs when the receiver is not registered,
     * for example on a second call.
     */
    public void unRegister() {
        context.unregisterReceiver(this);
    }

    /**
     * Returns the live list rather than a copy, so later updates by this receiver show through to
     * callers.
     */
    public ArrayList<DeviceInfo> getDevices() {
        return deviceInfos;
    }

    public GatewayInfo getGatewayInfo() {
        return gatewayInfo;
    }

    public ArrayList<SenceInfo> getSenceInfos() {
        return senceInfos;
    }

    public ArrayList<SenceDetail> getSenceDetails() {
        return senceDetails;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.feibi.callback.newDevice")) {
            doAction_NEW_DEVICE(intent);
        } else if (action.equals("com.feibi.callback.getGateWayInfo")) {
            doAction_GET_GATEWAYINFO(intent);
        } else if (action.equals("com.feibi.callback.arriveReport")) {
            doAction_GET_ArriveReport(intent);
        } else if (action.equals("com.feibi.callback.getDeviceState")) {
            doAction_GET_DeviceState(intent);
        } else if (action.equals("com.feibi.callback.newSence")) {
            doAction_NEW_Sences(intent);
        } else if (action.equals("com.feibi.callback.getSenceDetails")) {
            doAction_GET_SenceDetails(intent);
        } else if (action.equals("com.activity.exit")) {
            // Exit empties the device, scene and detail caches but keeps gatewayInfo and
            // lastGatewayInfo.
            deviceInfos.clear();
            senceInfos.clear();
            senceDetails.clear();
        } else if (action.equals("com.feibi.callback.update.door.lock.data")) {
            doActionUpdateDoorData(intent);
        }
    }

    /**
     * An unknown UId is added only when the device name is non-empty and lacks the placeholder
     * text; a known UId is replaced whatever its name.
     */
    private void doAction_NEW_DEVICE(Intent intent) {
        DeviceInfo deviceInfo = (DeviceInfo) intent.getSerializableExtra("key-devices");
        if (deviceInfo != null) {
            int uid = deviceInfo.getUId();
            if (isExist(uid) == -1) {
                String name = deviceInfo.getDeviceName();
                if (!TextUtils.isEmpty(name) && !name.contains("未知设备")) {
                    deviceInfos.add(deviceInfo);

                }
            } else {
                deviceInfos.set(isExist(uid), deviceInfo);
            }
        }
    }

    private void doAction_GET_GATEWAYINFO(Intent intent) {
        // Accepts at most one gateway info per second: one accepted at 4800 ms makes a broadcast
        // at 5300 ms give cha 500, so it is dropped entirely, gatewayInfo field included.
        long cha = System.currentTimeMillis() - gateInfoTimeLimit;
        if (cha >= 1000) {
            gateInfoTimeLimit = System.currentTimeMillis();
            gatewayInfo = (GatewayInfo) intent.getSerializableExtra("key-gatewayinfo");
            if (gatewayInfo != null) {
                if (lastGatewayInfo != null && lastGatewayInfo.DevSum != gatewayInfo.DevSum) {
                    // Cache is cleared before the new fetch request so stale devices are not kept;
                    // subscribers hear about it one DEFAULT_TIME later on their own thread.
                    deviceInfos.clear();
                    SmartManager.getInstance().getSerial().getDevices();
                    SubscribeCollectors.getInstance().notifiDevciceSubscribeListener();
                }
                if (lastGatewayInfo != null && lastGatewayInfo.SceneSum != gatewayInfo.SceneSum) {
                    senceInfos.clear();
                    SmartManager.getInstance().getSerial().getSences();
                    SubscribeCollectors.getInstance().notifiSceneSubscribeListener();
                }
                // Updated only for non-null info, so a null extra leaves the comparison baseline
                // untouched.
                lastGatewayInfo = gatewayInfo;
            }
        }
    }

    /**
     * Copies cluster, attribute and sensor values into the first cached entry with the same UId;
     * reports for uncached UIds change nothing.
     */
    private void doAction_GET_ArriveReport(Intent intent) {
        DeviceInfo data_deviceInfo = (DeviceInfo) intent.getSerializableExtra("key-updateData");
        if (data_deviceInfo != null) {
            Log.e("ContentValues", "doAction_GET_ArriveReport: " + data_deviceInfo.toString());
        } else {
            return;
        }
        if (deviceInfos != null && deviceInfos.size() > 0) {
            int size = deviceInfos.size();
            for (int i = 0; i < size; i++) {
                DeviceInfo info = deviceInfos.get(i);
                if (info.getUId() == data_deviceInfo.getUId()) {
                    info.setClusterId(data_deviceInfo.getClusterId());
                    info.setAttribID(data_deviceInfo.getAttribID());
                    info.setSensordata(data_deviceInfo.getSensordata());
                    deviceInfos.set(i, info);
                    // Alarm and door checks run on the updated entry before the state-change
                    // broadcast and listener call.
                    doAlarmMsg(deviceInfos.get(i));
                    doDoorControl(deviceInfos.get(i));
                    EnumDeviceTypes types = DevicesUtil.getTypeByDeviceInfo(info);
                    if (types != null) {
                        Intent toChange = new Intent("com.action.state.data.change");
                        // The extra is the enum ordinal, so reordering EnumDeviceTypes changes the
                        // numbers receivers see.
                        toChange.putExtra("deviceType", types.ordinal());
                        context.sendBroadcast(toChange);
                        // Array layout is {type ordinal, uid, current device state}.
                        SubscribeCollectors.getInstance().notifiStateChangeSubscribeListener(new int[]{types.ordinal(),
                                info.getUId(), info.getDeviceState()});

                    }
                    break;
                }
            }
        }
    }

    /**
     * Three cluster/attribute pairs are handled: 1/62 sets or clears the low-power flag in powers
     * and notifies with 102 or 104, 1/53 pushes a low-battery message from the decoded battery
     * value, and 1280/128 pushes open, leak or smoke text for three exact device names. Other
     * pairs and names do nothing.
     */
    private void doAlarmMsg(DeviceInfo deviceInfo) {
        int clusterId = deviceInfo.getClusterId();
        int attribId = deviceInfo.getAttribID();
        int sensorData = deviceInfo.getSensordata();
        if (clusterId == 1 && attribId == 62) {
            if (sensorData == 1) {
                SubscribeCollectors.getInstance().notifiStateChangeSubscribeListener(new int[]{102, deviceInfo.getUId(), 0});
                toPush(deviceInfo.getDeviceName(), "电量状态:低压");
                powers.put(deviceInfo.getUId(), true);
            } else {
                powers.put(deviceInfo.getUId(), false);
                SubscribeCollectors.getInstance().notifiStateChangeSubscribeListener(new int[]{104, deviceInfo.getUId(), 0});
            }
        } else if (clusterId == 1 && attribId == 53) {
            // Unlike the 1/62 case, this path does not update powers or notify listeners.
            if (ZigbeeUtil.getBatteryValue(sensorData) == 1) {
                toPush(deviceInfo.getDeviceName(), "电量状态:低压");
            }
        } else if (clusterId == 1280 && attribId == 128) {
            if (deviceInfo.getDeviceName().equals("门磁传感器")) {
                toPush(deviceInfo.getDeviceName(), ZigbeeUtil.getAlarmValue(sensorData) == 1 ? "开门" : "关门");
            } else if (deviceInfo.getDeviceName().equals("气体传感器")) {
                toPush(deviceInfo.getDeviceName(), ZigbeeUtil.getAlarmValue(sensorData) == 1 ? "泄露" : "正常");
            } else if (deviceInfo.getDeviceName().equals("烟雾传感器")) {
                toPush(deviceInfo.getDeviceName(), ZigbeeUtil.getAlarmValue(sensorData) == 1 ? "有烟" : "无烟");
            }
        }
    }

    /**
     * Only cluster 0, attribute 18 with data 1 opens the window; other reports leave
     * SmartManager.isAvailControl as it is.
     */
    private void doDoorControl(DeviceInfo deviceInfo) {
        int clusterId = deviceInfo.getClusterId();
        int attribId = deviceInfo.getAttribID();
        int data = deviceInfo.getSensordata();
        if (data == 1 && clusterId == 0 && attribId == 18) {
            Log.e("ZM", "门锁状态可控");
            SmartManager.isAvailControl = true;
            doorStateTimer();
        }
    }

    /**
     * Restarting cancels any running window. Ticks come at 100 ms and then every 1000 ms, so
     * timerLimit reaches 46 on the tick at about 45.1 s, which clears isAvailControl and stops the
     * timer. Each qualifying report therefore extends control to about 45 s after the latest one.
     */
    private void doorStateTimer() {
        if (doorStateTimer != null) {
            doorStateTimer.cancel();
            doorStateTimer = null;
        }
        timerLimit = 0;
        doorStateTimer = new Timer();
        doorStateTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                timerLimit++;
                if (timerLimit > 45) {
                    timerLimit = 0;
                    SmartManager.isAvailControl = false;
                    doorStateTimer.cancel();
                }
            }
        }, 100, 1000);
    }

    /**
     * Unlike devices, a scene id already cached is ignored, not replaced.
     */
    private void doAction_NEW_Sences(Intent intent) {
        SenceInfo senceInfo = (SenceInfo) intent.getSerializableExtra("key-senceInfo");
        if (senceInfo != null) {
            int uid = senceInfo.getSenceId();
            if (isExistSencesId(uid) == -1) {
                senceInfos.add(senceInfo);
            }
        }
    }

    private void doAction_GET_SenceDetails(Intent intent) {
        SenceDetail senceDetail = (SenceDetail) intent.getSerializableExtra("key-sencesDetail");
        if (senceDetail != null) {
            if (senceDetails.size() >= 1) {
                senceDetails.set(0, senceDetail);
            } else {
                senceDetails.add(senceDetail);
            }
        }
    }

    /**
     * Walks the whole list without breaking, so every entry with this UId is updated. Listeners
     * hear only when the state really changed. The entry stores the value narrowed to byte while
     * listeners get the int as received.
     */
    private void doAction_GET_DeviceState(Intent intent) {
        DeviceInfo deviceInfo = (DeviceInfo) intent.getSerializableExtra("key-updateData");
        if (deviceInfo != null) {
            int uid = deviceInfo.getUId();
            int uState = deviceInfo.getDeviceState();
            if (deviceInfos != null && deviceInfos.size() > 0) {
                int size = deviceInfos.size();
                for (int i = 0; i < size; i++) {
                    DeviceInfo di = deviceInfos.get(i);
                    if (di.getUId() == uid) {
                        int dd = di.getDeviceState();
                        if (dd != uState) {
                            di.setDeviceState((byte) uState);
                            deviceInfos.set(i, di);
                            EnumDeviceTypes types = DevicesUtil.getTypeByDeviceInfo(di);
                            if (types != null) {
                                SubscribeCollectors.getInstance().notifiStateChangeSubscribeListener(new
                                        int[]{types.ordinal(),
                                        uid, uState});

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Linear search returning the index of the first entry with this UId, or -1.
     */
    private int isExist(int uid) {
        int id = -1;
        int size = deviceInfos.size();
        for (int i = 0; i < size; i++) {
            int duid = deviceInfos.get(i).getUId();
            if (uid == duid) {
                id = i;
                break;
            }
        }
        return id;
    }

    private int isExistSencesId(int uid) {
        int id = -1;
        int size = senceInfos.size();
        for (int i = 0; i < size; i++) {
            int duid = senceInfos.get(i).getSenceId();
            if (uid == duid) {
                id = i;
                break;
            }
        }
        return id;
    }

    /**
     * Matches on getDeviceId, not UId; returns the first match or null.
     */
    public DeviceInfo getDeviceInfoById(short id) {
        DeviceInfo ret = null;
        Iterator<DeviceInfo> iterator = deviceInfos.iterator();
        while (iterator.hasNext()) {
            DeviceInfo deviceInfo = iterator.next();
            if (deviceInfo.getDeviceId() == id) {
                ret = deviceInfo;
                break;
            }
        }
        return ret;
    }

    /**
     * Removes entries whose UId equals the given info's UId; info must not be null.
     */
    public void deleteDeviceInfo(DeviceInfo info) {
        if (deviceInfos != null) {
            for (int i = 0; i < deviceInfos.size(); i++) {
                DeviceInfo di = deviceInfos.get(i);
                if (di.getUId() == info.getUId()) {
                    deviceInfos.remove(i);
                    Log.e("ZM", "删除成功");
                }
            }
        }
    }

    public void deleteAllInfo() {
        if (deviceInfos != null) {
            deviceInfos.clear();
        }
    }


    /**
     * toPush moves PUSH_INDEX before use: 1, 2, 3, 4 give ids 102 to 105, then 5 resets to 0 for
     * 101. Pushes rotate over five ids, each replacing the notification posted five pushes
     * earlier.
     */
    public static final int[] NOTIFICATION_IDS={101,102,103,104,105,106,};
    public static int PUSH_INDEX=0;
    /**
     * Static uid-to-flag maps shared by all instances; tampers is set for tamper alarms and powers
     * for low power, but this class only writes them.
     */
    public static HashMap<Integer,Boolean> tampers=new HashMap<>();
    public static HashMap<Integer,Boolean> powers=new HashMap<>();
    // door
    private void doActionUpdateDoorData(Intent intent) {
        int way = intent.getIntExtra("extra_way", 0);
        int data = intent.getIntExtra("extra_data", 0);
        // A missing uid extra gives -1, so name lookup fails and the generic title is used.
        int uid = intent.getIntExtra("extra_uid", -1);
        if (way == 4) {
            if (data == 4) {
                SubscribeCollectors.getInstance().notifiStateChangeSubscribeListener(new
                        int[]{101, uid,
                        0});
                String name = getDeviceNameByUid(uid);
                if (name != null) {
                    toPush(name,"防拆异常");
                } else {
                    toPush("门锁", "防拆异常");
                }
                tampers.put(uid,true);
            } else {
                tampers.put(uid,false);
                SubscribeCollectors.getInstance().notifiStateChangeSubscribeListener(new
                        int[]{103, uid,
                        0});
            }
            return;
        }
        if (way == 15){
            int flag = intent.getIntExtra("extra_flag",0);
            if (flag != 0){
                String name = getDeviceNameByUid(uid);
                if (name != null) {
                    toPush(name, "操作失败");
                } else {
                    toPush("门锁", "操作门锁失败");
                }
                return;
            }
        }
        int cardNum = intent.getIntExtra("extra_cardNum", 0);
        String whatHappent = DoorLockDataUtil.getDoorLockInfo(data, cardNum);
        Log.e("ZM","whatHappent = " + whatHappent);
        if (!TextUtils.isEmpty(whatHappent)){
            toPush(whatHappent, "");
        }
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one PendingIntent to
     * the app's launch activity, with SINGLE_TOP reusing an activity already on top.
     */
    private void toPush(String title,String content){
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        PUSH_INDEX++;
        if(PUSH_INDEX>4){
            PUSH_INDEX=0;
        }
        NotifyUtil notifyUtil = new NotifyUtil(context,NOTIFICATION_IDS[PUSH_INDEX]);
        notifyUtil.notify_normal_singline(pIntent, R.mipmap.icon_launcher, "提示", title, content, true, true, false);
    }

    /**
     * Name of the first cached device with this UId, or null when none matches or the cache is
     * empty.
     */
    private String getDeviceNameByUid(int uid) {
        if (deviceInfos != null && deviceInfos.size() > 0) {
            for (DeviceInfo info : deviceInfos) {
                if (info.getUId() == uid) {
                    return info.getDeviceName();
                }
            }
        }
        return null;
    }
}
