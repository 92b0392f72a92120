/*
 * Holds six values set and read through plain accessors: four strings that start empty rather than
 * null, and a group and device index that start at -1.
 */
package com.eltezo.zllctl.bean;

public class ETInfo {



    private String mDir = "";
    private String mItem = "";
    private String mCom = "";
    private String mAddr = "";

    /**
     * -1 lies outside any list index, so an unset index can be told apart from a real index 0.
     */
    private int mGroupIndex = -1;

    private int mDeviceIndex = -1;

    public void SetGroupIndex(int groupindex) {
        mGroupIndex = groupindex;
    }

    public void SetDeviceIndex(int deviceindex) {
        mDeviceIndex = deviceindex;
    }

    public int GetGroupIndex() {
        return mGroupIndex;
    }

    public int GetDeviceIndex() {
        return mDeviceIndex;
    }

    public String getAddress() {
        return mAddr;
    }

    public void setAddress(String mAddr) {
        this.mAddr = mAddr;
    }

    public String getDir() {
        return mDir;
    }

    public void setDir(String mDir) {
        this.mDir = mDir;
    }

    public String getItem() {
        return mItem;
    }

    public void setItem(String mItem) {
        this.mItem = mItem;
    }

    public String getCom() {
        return mCom;
    }

    public void setCom(String mCom) {
        this.mCom = mCom;
    }

}
