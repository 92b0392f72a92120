/*
 * Switches a device on or off through the shared Serial and returns the Serial's result; each
 * getInstance call replaces the Serial.
 */
package com.obbetia.lib.smart.controller;

import com.eltezo.zllctl.DeviceInfo;
import com.eltezo.zllctl.Serial;

public class ControllerSwitch {


    private static Serial mSerial;
    private static ControllerSwitch ourInstance ;

    public static ControllerSwitch getInstance(Serial serial){
        if (ourInstance == null) {
            synchronized (ControllerSwitch.class) {
                if (ourInstance == null) {
                    ourInstance = new ControllerSwitch();
                }
            }
        }
        mSerial = serial;
        return ourInstance;
    }

    private ControllerSwitch(){

    }

    /**
     * true maps to state 1 and false to state 0.
     */
    public int controlSwitchState(DeviceInfo deviceInfo, boolean isOpen){
        if (isOpen){
            return mSerial.setDeviceState(deviceInfo, 1);
        }
        else{
            return mSerial.setDeviceState(deviceInfo, 0);
        }
    }
}
