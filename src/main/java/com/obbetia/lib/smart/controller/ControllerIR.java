/*
 * Wraps infrared remote operations. Brand and command lookups go straight to the utility classes
 * with the stored Context, and key codes are sent through the stored Serial. Each getInstance call
 * overwrites both fields.
 */
package com.obbetia.lib.smart.controller;

import android.content.Context;

import com.eltezo.zllctl.DeviceInfo;
import com.eltezo.zllctl.Serial;
import com.obbetia.lib.smart.listener.BrandListener;
import com.obbetia.lib.smart.listener.CmdDataListener;
import com.obbetia.lib.smart.utils.ir.BrandUtil;
import com.obbetia.lib.smart.utils.ir.CmdDataUtil;
import com.obbetia.lib.smart.utils.ir.TransmitUtil;

public class ControllerIR {
    private static ControllerIR ourInstance ;
    private static Serial mSerial;
    private static Context mContext;

    public static ControllerIR getInstance(Context context, Serial serial){
        if (ourInstance == null) {
            synchronized (ControllerScene.class) {
                if (ourInstance == null) {
                    ourInstance = new ControllerIR();
                }
            }
        }
        mContext = context;
        mSerial = serial;
        return ourInstance;
    }

    private ControllerIR() {

    }

    /**
     * The listener goes to BrandUtil unchanged; when it is called back depends on that utility.
     */
    public void brandGetAllByType(int remoteTypeID, BrandListener brandListener){
        BrandUtil.getAllBrandByType(mContext, remoteTypeID, brandListener);
    }

    public void cmdGetAllByType(int brandID, CmdDataListener cmdDataListener){
        CmdDataUtil.getAllCmdData(mContext, brandID, cmdDataListener);
    }

    /**
     * Builds the key code from device type, brand and key id on a new thread and sends it; no
     * result is reported back.
     */
    public void transmit(final DeviceInfo deviceInfo, final int devType, final String brand,
                         final int kid){
        new Thread(){
            @Override
            public void run() {
                byte[] code = TransmitUtil.getKeyCode(devType, brand, kid);
                mSerial.Transmit(deviceInfo, code);
            }
        }.start();

    }

    /**
     * Runs on the caller's thread and sends keyCode as given, with no lookup.
     */
    public void transmit(DeviceInfo deviceInfo, byte[] keyCode){
        mSerial.Transmit(deviceInfo, keyCode);
    }
}
