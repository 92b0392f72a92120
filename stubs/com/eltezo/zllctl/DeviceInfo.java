// Stand-in for the Zigbee gateway SDK's device record (com.eltezo.zllctl.DeviceInfo):
// one device as the gateway reports it, sent through broadcasts and intents.
package com.eltezo.zllctl;

import java.io.Serializable;

public class DeviceInfo implements Serializable {
    private int uId;
    private String deviceName;
    /** Zigbee device type, e.g. 0x0402 IAS zone, 0x0302 temperature */
    private short deviceId;
    /** IAS zone type, sign-extended (0x8001 reads as a negative short) */
    private short zoneType;
    private int profileId;
    private short clusterId;
    private short attribID;
    private int sensordata;
    /** on/off state: 1 on, 0 off */
    private byte deviceState;
    /** 0 offline, 1 online */
    private int deviceStatus;

    public DeviceInfo() {
    }

    /** A report of one attribute: the device uid, the value and where it comes from. */
    public DeviceInfo(int uId, int data, short clusterId, short attribID) {
        this.uId = uId;
        this.sensordata = data;
        this.clusterId = clusterId;
        this.attribID = attribID;
    }

    public int getUId() {
        return uId;
    }

    public void setUId(int uId) {
        this.uId = uId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public short getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(short deviceId) {
        this.deviceId = deviceId;
    }

    public short getZoneType() {
        return zoneType;
    }

    public void setZoneType(short zoneType) {
        this.zoneType = zoneType;
    }

    public int getProfileId() {
        return profileId;
    }

    public void setProfileId(int profileId) {
        this.profileId = profileId;
    }

    public short getClusterId() {
        return clusterId;
    }

    public void setClusterId(short clusterId) {
        this.clusterId = clusterId;
    }

    public short getAttribID() {
        return attribID;
    }

    public void setAttribID(short attribID) {
        this.attribID = attribID;
    }

    public int getSensordata() {
        return sensordata;
    }

    public void setSensordata(int sensordata) {
        this.sensordata = sensordata;
    }

    public byte getDeviceState() {
        return deviceState;
    }

    public void setDeviceState(byte deviceState) {
        this.deviceState = deviceState;
    }

    public int getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(int deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    DeviceInfo copy() {
        DeviceInfo d = new DeviceInfo(uId, sensordata, clusterId, attribID);
        d.deviceName = deviceName;
        d.deviceId = deviceId;
        d.zoneType = zoneType;
        d.profileId = profileId;
        d.deviceState = deviceState;
        d.deviceStatus = deviceStatus;
        return d;
    }

    @Override
    public String toString() {
        return "DeviceInfo{uId=" + uId + ", deviceName='" + deviceName + "', deviceId=0x"
                + Integer.toHexString(deviceId & 0xffff) + ", zoneType=0x" + Integer.toHexString(zoneType & 0xffff)
                + ", profileId=" + profileId + ", clusterId=" + clusterId + ", attribID=" + attribID
                + ", sensordata=" + sensordata + ", deviceState=" + deviceState + ", deviceStatus=" + deviceStatus + "}";
    }
}
