/*
 * Serializable record of one controllable device: naming, type and resource ids, brand and
 * code-group indices, command data, a state code and an ordered list of ETKey buttons. Keys are
 * found by linear scan over the same list that getKeyList exposes, either by id or by key code,
 * and removal by id reuses the id lookup.
 */
package com.eltezo.zllctl.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ETDevice implements Serializable {


    /**
     * The state codes share the high byte 0x03, distinct from the 0x02 device types and 0x01 group
     * type in ETGlobal; the low byte picks the state, so ETDEVICE_STATE itself is only the prefix.
     */
    public static final int ETDEVICE_STATE = 0x03000000;
    public static final int ETDEVICE_STATE_STUDYING = 0x03000001;
    public static final int ETDEVICE_STATE_STUDY = 0x03000002;
    public static final int ETDEVICE_STATE_KNOWN = 0x03000003;
    public static final int ETDEVICE_STATE_NONE = 0x030000ff;


    private String mName;
    private int mType;
    private int mResId;
    private int mCodeGroupIndex = 0;
    private String mCmdData;
    /**
     * A new device starts in ETDEVICE_STATE_NONE (low byte 0xff) until SetDeviceState changes it.
     */
    private int mState = ETDEVICE_STATE_NONE;
    private List<ETKey> mKeyList = new ArrayList<ETKey>();
    private int mBrandPos;

    public void SetDeviceName(String name) {
        mName = name;
    }

    public String GetDeviceName() {
        return mName;
    }

    public void SetDeviceType(int type) {
        mType = type;
    }

    public int GetDeviceType() {
        return mType;
    }

    public void SetDeviceRes(int resId) {
        mResId = resId;
    }

    public int GetDeviceRes() {
        return mResId;
    }


    public void SetDeviceState(int state) {
        mState = state;
    }

    public int GetDeviceState() {
        return mState;
    }

    public void AddKey(ETKey key) {
        mKeyList.add(key);
    }

    /**
     * List.add(index, key) shifts later keys right and throws IndexOutOfBoundsException unless 0
     * <= index <= GetKeyCount().
     */
    public void AddKey(int index, ETKey key) {
        mKeyList.add(index, key);
    }

    /**
     * ETKey does not override equals, so this removes the first list entry that is the same
     * object, and does nothing if none is.
     */
    public void RemoveKey(ETKey key) {
        mKeyList.remove(key);
    }

    /**
     * Returns the first key whose id equals the argument, or null when none matches; with
     * duplicate ids the later ones are never found.
     */
    public ETKey FoundById(long id) {
        ETKey _key = null;
        ETKey key = null;
        int size = getKeyList().size();
        for (int i = 0; i < size; i++) {
            key = getKeyList().get(i);
            if (key.GetKeyId() == id) {
                _key = key;
                break;
            }
        }
        return _key;
    }

    /**
     * Removes only the first key with this id, because FoundById stops at the first match; a
     * missing id is ignored.
     */
    public void RemoveKeyById(long id) {
        ETKey _key = FoundById(id);
        if (_key != null) {
            RemoveKey(_key);
        }
    }

    public int GetKeyCount() {
        return mKeyList.size();
    }

    private int mBrandIndex;

    public void SetBrandIndex(int brandindex) {
        mBrandIndex = brandindex;
    }

    public void SetBrandPos(int brandpos) {
        mBrandPos = brandpos;
    }

    public int GetBrandIndex() {
        return mBrandIndex;
    }

    public int GetBrandPos() {
        return mBrandPos;
    }

    /**
     * Returns the live list, not a copy, so callers that add or remove through it change this
     * device directly.
     */
    public List<ETKey> getKeyList() {
        return mKeyList;
    }
    /**
     * Same first-match scan as FoundById but compares the key code from SetKey, for example a
     * KEY_LIGHT_* value, and returns null if absent.
     */
    public ETKey Found(int key){
        ETKey _key = null;

        int size = getKeyList().size();
        for(int i = 0;i<size;i++){
            ETKey item = getKeyList().get(i);
            if(item.GetKey() == key){
                _key = item;
                break;
            }
        }
        return _key;
    }

    public void SetCodeGroupIndex(int index) {
        mCodeGroupIndex = index;
    }

    public int GetCodeGroupIndex() {
        return mCodeGroupIndex;
    }
    public void SetCmdData(String data){
        mCmdData = data;
    }
    public String GetCmdData(){
        return mCmdData;
    }
}
