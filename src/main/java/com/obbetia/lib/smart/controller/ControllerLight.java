/*
 * Controls light devices through a shared Serial. The setters convert or forward values and return
 * the Serial's result directly. The get_ methods send a query, wait a fixed delay, and then read
 * the refreshed device from SmartManager, so the listener gets whatever SmartManager holds at that
 * moment.
 */
package com.obbetia.lib.smart.controller;

import com.eltezo.zllctl.DeviceInfo;
import com.eltezo.zllctl.Serial;
import com.obbetia.lib.smart.SmartManager;
import com.obbetia.lib.smart.listener.GetInfoListener;
import com.obbetia.lib.smart.utils.DevicesUtil;

public class ControllerLight {


    private static Serial mSerial;
    private static ControllerLight ourInstance ;

    public static ControllerLight getInstance(Serial serial){
        if (ourInstance == null) {
            synchronized (ControllerLight.class) {
                if (ourInstance == null) {
                    ourInstance = new ControllerLight();
                }
            }
        }
        mSerial = serial;
        return ourInstance;
    }
    private ControllerLight() {
    }

    public int controlLightLevel(DeviceInfo deviceInfo, int levelValue){
        // Scales a 0–100 percentage to 0–255 with integer division. For example, 50 gives
        // 12750/100 = 127, and 100 gives 255, which the byte cast stores as bit pattern 0xFF.
        byte level = (byte) (levelValue * 255 / 100);
        return mSerial.setDeviceLevel(deviceInfo, level);
    }

    public int controlLightHueSat(DeviceInfo deviceInfo, byte hue, byte sat){
        return mSerial.setDeviceHueSat(deviceInfo, hue, sat);
    }

    public int controlLightColorTemperature(DeviceInfo deviceInfo, int colorTemperature){
        // Same percentage-to-byte scaling as the level; for example, 20 gives 5100/100 = 51.
        byte ct = (byte) (colorTemperature * 255 / 100);
        return mSerial.SetColorTemperature(deviceInfo, ct);
    }

    public int controlLightAutoColor(DeviceInfo deviceInfo,byte ctrl, byte setHue,short time, short step){
        // The 0x44 argument is always fixed; only ctrl, hue, time and step come from the caller.
        return mSerial.SendautocolorZCL(deviceInfo, (byte) 0x44, ctrl, setHue, time, step);
    }






    /**
     * Returns at once; the result reaches the listener from the thread that waitForCallBack
     * starts.
     */
    public void get_devices_state(final DeviceInfo info, final GetInfoListener getInfoListener){
        mSerial.getDeviceState(info);
        waitForCallBack(info, getInfoListener);
    }

    public void get_devices_level(final DeviceInfo info, final GetInfoListener infoListener){
        mSerial.getDeviceLevel(info);
        waitForCallBack(info, infoListener);
    }

    public void get_devices_hue(final DeviceInfo info, final GetInfoListener infoListener){
        mSerial.getDeviceHue(info);
        waitForCallBack(info, infoListener);
    }

    public void get_devices_sat(final DeviceInfo info, final GetInfoListener infoListener){
        mSerial.getDeviceSat(info);
        waitForCallBack(info, infoListener);
    }

    /**
     * Waits 500 ms, then looks the device up by uid in SmartManager's list. onSuccess receives the
     * stored DeviceInfo, not the argument, and onFail is sent when no device has that uid.
     */
    private void waitForCallBack(final DeviceInfo info, final GetInfoListener getInfoListener){
        new Thread(){
            @Override
            public void run() {
                try {
                    sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                DeviceInfo di = DevicesUtil.getDeviceInfoByUid(info.getUId(), SmartManager.getInstance().getAllDevices());
                if (di == null){
                    if (getInfoListener != null) {
                        getInfoListener.onFail("未发现相关设备");
                    }
                }
                else{
                    if (getInfoListener != null) {
                        getInfoListener.onSuccess(di);
                    }
                }
            }
        }.start();
    }

}
