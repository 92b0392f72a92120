/*
 * Groups devices under one name, type, resource id, uid and location id, keeping them in insertion
 * order. The device list is public and also returned directly by GetDeviceList, so it can be
 * changed without going through AddDevice or RemoveDevice.
 */
package com.eltezo.zllctl.bean;

import java.util.ArrayList;
import java.util.List;

public class ETGroup {
    public List<ETDevice> mDeviceList = new ArrayList<ETDevice>();
    private String mName;
    private int mType;
    private int mResId;
    private int mUid;
    private int mLocationId;


    public void SetGroupName(String name) {
        mName = name;
    }

    public String GetGroupName() {
        return mName;
    }

    public void SetGroupType(int type) {
        mType = type;
    }

    public int GetGroupType() {
        return mType;
    }

    public void SetGroupRes(int resId) {
        mResId = resId;
    }

    public int GetGroupRes() {
        return mResId;
    }

    public void SetUid(int uid) {
        mUid = uid;
    }

    public int GetUid() {
        return mUid;
    }

    public void SetLocationId(int locationId) {
        mLocationId = locationId;
    }

    public int GetLocationId() {
        return mLocationId;
    }

    public void AddDevice(ETDevice device) {
        mDeviceList.add(device);
    }

    /**
     * ETDevice does not override equals, so only the first entry that is this same object is
     * removed; an absent device is ignored.
     */
    public void RemoveDevice(ETDevice devie) {
        mDeviceList.remove(devie);
    }

    /**
     * Throws IndexOutOfBoundsException unless 0 <= index < GetDeviceCount().
     */
    public ETDevice GetDevice(int index) {
        return mDeviceList.get(index);
    }

    public int GetDeviceCount() {
        return mDeviceList.size();
    }

    public List<ETDevice> GetDeviceList() {
        return mDeviceList;
    }

}
