/*
 * Manages gateway scenes through a shared Serial. Queries ask the Serial for scenes or scene
 * details, sleep for a fixed time, then read the lists SmartManager holds and hand them to a
 * TDataListener, with a null or empty list reported as onFail. Delete and add operations run on
 * the caller's thread and return the Serial's code; most of them also request getGateWayInfo
 * afterwards.
 */
package com.obbetia.lib.smart.controller;

import com.eltezo.zllctl.SenceDetail;
import com.eltezo.zllctl.SenceInfo;
import com.eltezo.zllctl.Serial;
import com.obbetia.lib.smart.SmartManager;
import com.obbetia.lib.smart.listener.TDataListener;

import java.util.ArrayList;

public class ControllerScene {
    private static ControllerScene ourInstance ;
    private static Serial mSerial;

    public static ControllerScene getInstance(Serial serial){
        if (ourInstance == null) {
            synchronized (ControllerScene.class) {
                if (ourInstance == null) {
                    ourInstance = new ControllerScene();
                }
            }
        }
        mSerial = serial;
        return ourInstance;
    }

    private ControllerScene() {
    }

    public int controlSetSence(short sceneId){
        // Runs on the caller's thread and returns the Serial's code unchanged.
        return mSerial.setSence(sceneId);
    }

    public void getDevicesSences(final TDataListener<SenceInfo> tDataListener){
        new Thread(){
            @Override
            public void run() {
                try {
                    // Interruptions during both waits are ignored, so an interrupted sleep just
                    // ends early and the thread carries on.
                    sleep(300);
                } catch (InterruptedException e) {
                }
                mSerial.getSences();
                try {
                    // This one-second pause is the only wait for replies; whatever SmartManager
                    // holds afterwards is reported.
                    sleep(1000);
                } catch (InterruptedException e) {
                }
                ArrayList<SenceInfo> senceInfos = SmartManager.getInstance().getAllSenceInfo();
                if (senceInfos == null || senceInfos.size() == 0){
                    if (tDataListener != null){
                        tDataListener.onFail("未发现相关场景");
                    }
                }
                else{
                    if (tDataListener != null){
                        tDataListener.onSuccess(senceInfos);
                    }
                }
            }
        }.start();
    }

    public void getSenceDetails(final SenceInfo senceInfo, final TDataListener<SenceDetail> tDataListener){
        new Thread(){
            @Override
            public void run() {
                // senceInfo must be non-null, since both its id and its name go to the Serial.
                mSerial.getSenceDetails(senceInfo.getSenceId(), senceInfo.getSenceName());
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                }
                // An empty list is taken to mean the scene has no devices and goes to onFail.
                ArrayList<SenceDetail> senceDetails = SmartManager.getInstance().getSenceDetails();
                if (senceDetails == null || senceDetails.size() == 0){
                    if (tDataListener != null){
                        tDataListener.onFail("场景内未添加设备");
                    }
                }
                else{
                    if (tDataListener != null){
                        tDataListener.onSuccess(senceDetails);
                    }
                }
            }
        }.start();
    }

    public int deleteScene(SenceInfo senceinfo ) {
        // The scene is removed by name. getGateWayInfo is requested afterwards, but its result
        // does not change the returned code.
        int deleteSence = mSerial.deleteSence(senceinfo.getSenceName());
        mSerial.getGateWayInfo();
        return deleteSence;
    }

    public int deleteSceneDevice(String senceName, int uid){
        return mSerial.deleteSenceMember(senceName, uid);
    }

    /**
     * Sends only the scene name, with zero in every member field, and returns nothing.
     */
    public void addDeviceToSence(String senceName) {
        mSerial.addDeviceToSence(senceName, 0, (short) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, 0, (byte) 0);
    }
    public int addDeviceToSence(String senceName, int uid, short ep,
                             final byte data1,final byte data2, byte data3, byte data4,
                             int key, byte delayTime) {
        int ret = mSerial.addDeviceToSence(senceName, uid, ep,
                data1, data2, data3, data4, key, delayTime);

        // Requested after the add; only the add's code is returned.
        mSerial.getGateWayInfo();
        return ret;
    }
}
