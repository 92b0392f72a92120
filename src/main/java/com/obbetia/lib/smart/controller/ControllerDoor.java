/*
 * Sends gate-door commands through a shared Serial on fire-and-forget threads and reports each
 * result to an optional OperationListener. Each getInstance call replaces the Serial, and a return
 * value of zero or more counts as success.
 */
package com.obbetia.lib.smart.controller;

import com.eltezo.zllctl.DeviceInfo;
import com.eltezo.zllctl.Serial;
import com.obbetia.lib.smart.SmartManager;
import com.obbetia.lib.smart.listener.OperationListener;
import com.obbetia.lib.smart.utils.EncryptUtil;

public class ControllerDoor {
    private static ControllerDoor ourInstance ;
    private static Serial mSerial;

    public static ControllerDoor getInstance(Serial serial){
        if (ourInstance == null) {
            synchronized (ControllerScene.class) {
                if (ourInstance == null) {
                    ourInstance = new ControllerDoor();
                }
            }
        }
        mSerial = serial;
        return ourInstance;
    }

    private ControllerDoor() {
    }

    /**
     * The password's bytes, in the platform default charset, pass through EncryptUtil.encrypt and
     * are then sent with state 1.
     */
    public void openDoor(final DeviceInfo deviceInfo, final String password, final OperationListener operationListener){
        new Thread(){
            @Override
            public void run() {
                byte [] psw = password.getBytes();
                psw = EncryptUtil.encrypt(psw);
                int ret = mSerial.setGatedoorState(deviceInfo, 1, psw);
                if ( ret >= 0){
                    //设置门锁状态成功
                    if (operationListener != null){
                        operationListener.onSuccess();
                        // Cleared only when a listener is supplied and after its onSuccess
                        // returns; with a null listener the flag stays as it was.
                        SmartManager.isAvailControl = false;
                    }
                }
                else{
                    //设置门锁状态失败
                    if (operationListener != null){
                        // A fixed message is sent; the Serial's return code is not passed on.
                        operationListener.onFail("操作失败");
                    }
                }
            }
        }.start();
    }

    public void getControlableState(final DeviceInfo deviceInfo, final OperationListener operationListener){
        new Thread(){
            @Override
            public void run() {
                // Same success rule as openDoor: any return of zero or more calls onSuccess, and
                // no state value is delivered.
                int ret = mSerial.GetControlableState(deviceInfo);
                if ( ret >= 0){
                    if (operationListener != null){
                        operationListener.onSuccess();
                    }
                }
                else{
                    if (operationListener != null){
                        operationListener.onFail("操作失败");
                    }
                }
            }
        }.start();

    }

}
