/*
 * Central entry point to the smart-home library: it owns the Serial link to the gateway, binds
 * DaemonService to get a SmartDataReceiver, and hands out per-type controller singletons that
 * share that Serial. Callers must run init before any Serial-backed call; connectSmart checks
 * this, the other command methods do not. Device and scene queries read from the receiver, so they
 * give null (or an empty list) until the service has connected. Calling release(true) unbinds the
 * service, wipes the receiver's data and drops both the instance and the Serial, so the next
 * getInstance and init start fresh.
 */
package com.obbetia.lib.smart;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.eltezo.zllctl.DeviceInfo;
import com.eltezo.zllctl.SenceDetail;
import com.eltezo.zllctl.SenceInfo;
import com.eltezo.zllctl.Serial;
import com.obbetia.lib.smart.bean.ConnectedParams;
import com.obbetia.lib.smart.controller.ControllerConnected;
import com.obbetia.lib.smart.controller.ControllerDoor;
import com.obbetia.lib.smart.controller.ControllerIR;
import com.obbetia.lib.smart.controller.ControllerLight;
import com.obbetia.lib.smart.controller.ControllerScene;
import com.obbetia.lib.smart.controller.ControllerSwitch;
import com.obbetia.lib.smart.enums.EnumControllerTypes;
import com.obbetia.lib.smart.enums.EnumDeviceTypes;
import com.obbetia.lib.smart.listener.ConnectedListener;
import com.obbetia.lib.smart.receiver.SmartDataReceiver;
import com.obbetia.lib.smart.service.DaemonService;
import com.obbetia.lib.smart.utils.DevicesUtil;

import java.util.ArrayList;

/**
 * Process-wide singleton. Context, Serial and the availability flag are static, so they outlive
 * any one instance; release(true) drops the Serial and clears the flag, init replaces the Context.
 */
public class SmartManager {
    /**
     * Replaced on every init; each unbindService call goes through whichever context was stored
     * most recently.
     */
    private static Context mContext;

    private static SmartManager smartManager;

    private static Serial mSerial;
    /**
     * 是否允许操作智能设备
     */
    public static boolean isAvailControl = false;

    private SmartManager() {

    }

    /**
     * Lazily creates the single instance using a double check inside a lock on the class, so only
     * one thread builds it.
     */
    public static SmartManager getInstance() {
        if (smartManager == null) {
            synchronized (SmartManager.class) {
                if (smartManager == null) {
                    // A freshly created instance always starts with control disabled, even if an
                    // earlier instance had enabled it.
                    isAvailControl = false;
                    smartManager = new SmartManager();
                }
            }
        }
        return smartManager;

    }

    /**
     * 初始化 建议放到App中初始化
     */
    public void init(Context context) {
        // Serial is created once and reused on later init calls. Only the context and the service
        // binding are replaced; the earlier binding is released first.
        if (daemonServiceConn != null) {
            // Releases the binding made by a previous init on the previous context before the new
            // context replaces it, so repeated init calls do not stack bindings.
            mContext.unbindService(daemonServiceConn);
        }
        mContext = context;
        if (mSerial == null) {
            mSerial = new Serial();
        }

        Intent intent = new Intent(context, DaemonService.class);
        daemonServiceConn = new DaemonServiceConn();
        // BIND_AUTO_CREATE starts DaemonService if needed. The receiver is only set later, when
        // DaemonServiceConn.onServiceConnected fires.
        context.bindService(intent, daemonServiceConn, Context.BIND_AUTO_CREATE);
        mSerial.setmContext(context);

    }

    /**
     * With isClearAll false, only the Serial's resources are released; the binding, instance and
     * Serial object are kept for reuse. With true, everything is torn down, but the instance and
     * Serial are only dropped when a Serial exists.
     */
    public void release(boolean isClearAll) {
        // TODO  是否固定服务无需解绑？
        if (daemonServiceConn != null && isClearAll) {
            mContext.unbindService(daemonServiceConn);
        }

        // Cleared on every release so callers stop issuing commands until something enables it
        // again.
        isAvailControl = false;
        if (mSerial != null) {
            Log.d("ZM", "释放资源");
            mSerial.releaseSource();
            if (isClearAll) {
                deleteAllInfo();
                // Dropping the instance discards its connection and receiver fields too, so the
                // next getInstance gets a manager with no binding.
                smartManager = null;
                mSerial = null;
            }
        }

    }

    /**
     * Returns null before init and after release(true).
     */
    public Serial getSerial() {
        return mSerial;
    }

    /**
     * gw 重置
     */
    public void deleteAllInfo() {
        // Does nothing until the service has connected and provided a receiver.
        if (smartDataReceiver != null) {
            smartDataReceiver.deleteAllInfo();
        }
    }

    /**
     * permitjoin
     */
    public void permitJoin() {
        // Assumes init has already created the Serial.
        mSerial.permitJoin();
    }


    /**
     * connect
     */
    public void connectSmart(ConnectedParams params, ConnectedListener connectedListener) {
        // This is the only command method that checks for a missing Serial before using it.
        if (mSerial == null) {
            throw new RuntimeException("please init first!");
        }
        // A second connect request is ignored while one is still in progress, so the listener from
        // a later call is not registered.
        if (!ControllerConnected.getInstance(mContext, mSerial).getIsConnecting()) {
            ControllerConnected.getInstance(mContext, mSerial).connectSmart(params, connectedListener);
        }
    }

    /**
     * 操作设备开关
     *
     * @param deviceInfo d
     * @param onOrOf     o
     */
    public int setDeviceState(DeviceInfo deviceInfo, int onOrOf) {
        // The Serial's result code is returned unchanged; this method only logs it.
        int switchState = mSerial.setDeviceState(deviceInfo, onOrOf);
        Log.e("ZM", "switchState result = " + switchState);

        return switchState;
    }

    private DaemonServiceConn daemonServiceConn;
    private DaemonService daemonService;
    /**
     * Null until onServiceConnected runs; each query method tests it and falls back to null or an
     * empty list.
     */
    private SmartDataReceiver smartDataReceiver;

    class DaemonServiceConn implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            // The binder returned by DaemonService is cast to its own binder type to reach the
            // service instance in the same process, and from it the receiver holding device and
            // scene data.
            DaemonService.DaemonBinder binder = (DaemonService.DaemonBinder) service;
            daemonService = binder.getDaemonService();
            smartDataReceiver = daemonService.getSmartDataReceiver();

        }

        /**
         * The cached service and receiver are kept here, so queries keep reading the last receiver
         * after a disconnect.
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }

    /**
     * 获取某类全部设备
     *
     * @param deviceType 设备类型
     * @return
     */
    public ArrayList<DeviceInfo> getDevicesByType(EnumDeviceTypes deviceType) {
        // Returns null either when the service is not connected yet or when the receiver has no
        // device list.
        if (smartDataReceiver != null && smartDataReceiver.getDevices() != null) {
            return DevicesUtil.getDevicesByType(deviceType, smartDataReceiver.getDevices());
        }
        return null;

    }

    public ArrayList<DeviceInfo> getDevicesByInfo(DeviceInfo deviceInfo) {
        // Unlike getDevicesByType, the receiver's device list is passed on without a null check.
        if (smartDataReceiver != null) {
            return DevicesUtil.getDevicesByInfo(deviceInfo, smartDataReceiver.getDevices());
        }
        return null;
    }


    /**
     * 红外发射
     *
     * @param deviceInfo 红外设备
     * @param key        指令
     */
    public void transmit(final DeviceInfo deviceInfo, final byte[] key) {
        // Each call starts a new thread so the IR send stays off the caller's thread; if the
        // device or key is null, it is skipped silently.
        new Thread() {
            @Override
            public void run() {
                if (deviceInfo != null && key != null)
                    mSerial.Transmit(deviceInfo, key);
            }
        }.start();


    }

    /**
     * 获取全部智能设备
     *
     * @return
     */
    public ArrayList<DeviceInfo> getAllDevices() {
        if (smartDataReceiver != null) {
            return smartDataReceiver.getDevices();
        }
        // Returns an empty list rather than null here, so callers can iterate without a null
        // check.
        return new ArrayList<>();

    }

    /**
     * 获取全部场景设备
     */
    public ArrayList<SenceInfo> getAllSenceInfo() {
        if (smartDataReceiver != null) {
            return smartDataReceiver.getSenceInfos();
        }
        return null;

    }

    /**
     * 获取所有场景详情
     */
    public ArrayList<SenceDetail> getSenceDetails() {
        if (smartDataReceiver != null) {
            return smartDataReceiver.getSenceDetails();
        }
        return null;
    }

    /**
     * 通过Id找到实体
     *
     * @param id ID
     * @return DeviceInfo
     */
    public DeviceInfo getDeviceInfoById(short id) {
        if (smartDataReceiver != null) {
            return smartDataReceiver.getDeviceInfoById(id);
        }
        return null;

    }

    /**
     * 修改设备名称
     */
    public void changeDeviceName(DeviceInfo deviceInfo, byte[] dName) {

        mSerial.ChangeDeviceName(deviceInfo, dName);
    }

    /**
     * @param deviceInfo 删除设备
     */
    public int deleteDevice(DeviceInfo deviceInfo) {
        int result = mSerial.deleteDevice(deviceInfo);
        System.out.println("delete result = " + result);
        // A non-negative result is treated as success, and gateway info is requested again so the
        // device list is refreshed.
        if (result >= 0) {
            mSerial.getGateWayInfo();
        }

        return result;
    }

    /**
     * 获取控制类
     *
     * @param controllerType 控制类型
     * @return 控制类
     */
    @SuppressWarnings("unchecked")
    public <T> T getController(EnumControllerTypes controllerType, Class<T> clazz) {
        // Picks the controller singleton for the type, each built on the shared Serial; the IR
        // controller also receives the context. An enum value without a case leaves the result
        // null.
        Object controller = null;
        switch (controllerType) {
            case TYPE_LIGHT:
                controller = ControllerLight.getInstance(mSerial);
                break;
            case TYPE_SWITCH:
                controller = ControllerSwitch.getInstance(mSerial);
                break;
            case TYPE_SCENE:
                controller = ControllerScene.getInstance(mSerial);
                break;
            case TYPE_IR:
                controller = ControllerIR.getInstance(mContext, mSerial);
                break;
            case TYPE_DOOR:
                controller = ControllerDoor.getInstance(mSerial);
                break;
        }
        // The cast is unchecked, and clazz only fixes T. A mismatched class therefore fails with
        // ClassCastException where the caller assigns the result, not here.
        return (T) controller;
    }


}
