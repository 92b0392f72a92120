/*
 * Serializable holder for one device entry in a scene: uid and deviceId name the device, while
 * data1 to data4, IRID and delaytime are single signed bytes stored exactly as given, with no
 * range check. A caller holding an int has to cast, and values above 127 turn negative; for
 * example (byte) 200 is stored as -56, and toString prints -56.
 */
package com.obbetia.lib.smart.bean;

import java.io.Serializable;

/**
 * 场景中的一个设备及其设定值
 */
public class SceneData implements Serializable {
    private int uid;
    /**
     * A short, so it holds -32768 to 32767; larger ids must be cast, and they wrap.
     */
    private short deviceId;
    private byte data1;
    private byte data2;
    private byte data3;
    private byte data4;
    private byte IRID;
    /**
     * Like the other byte fields, limited to -128..127.
     */
    private byte delaytime;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public short getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(short deviceId) {
        this.deviceId = deviceId;
    }

    public byte getData1() {
        return data1;
    }

    public void setData1(byte data1) {
        this.data1 = data1;
    }

    public byte getData2() {
        return data2;
    }

    public void setData2(byte data2) {
        this.data2 = data2;
    }

    public byte getData3() {
        return data3;
    }

    public void setData3(byte data3) {
        this.data3 = data3;
    }

    public byte getData4() {
        return data4;
    }

    public void setData4(byte data4) {
        this.data4 = data4;
    }

    public byte getIRID() {
        return IRID;
    }

    public void setIRID(byte IRID) {
        this.IRID = IRID;
    }

    public byte getDelaytime() {
        return delaytime;
    }

    public void setDelaytime(byte delaytime) {
        this.delaytime = delaytime;
    }

    @Override
    public String toString() {
        return "SceneData{" +
                "uid=" + uid +
                ", deviceId=" + deviceId +
                ", data1=" + data1 +
                ", data2=" + data2 +
                ", data3=" + data3 +
                ", data4=" + data4 +
                ", IRID=" + IRID +
                ", delaytime=" + delaytime +
                '}';
    }
}
