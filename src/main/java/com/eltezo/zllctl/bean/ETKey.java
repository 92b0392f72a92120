/*
 * Describes one button of a device: an id, a key code matched by ETDevice.Found, raw key bytes,
 * either a text label or an image resource, a position, grid cell and size, and a used flag.
 * Whichever of SetKeyName and SetKeyRes ran last decides isImage.
 */
package com.eltezo.zllctl.bean;

public class ETKey {
    //data
    private long mID;
    private String mName;
    private int mKey;
    /**
     * Stored by reference in SetKeyValue, so later changes to the caller's array show through
     * GetKeyValue.
     */
    private byte[] mKeyValue;

    private float mX;
    private float mY;

    private int mTableRowId;

    private int mRow = 0;
    private int mCol = 0;
    private int mWidth;
    private int mHeight;

    private int mResId;
    private int mButtonId;
    /**
     * True only if SetKeyRes was called after any SetKeyName; a new key reports false.
     */
    public boolean isImage() {
        return mIsImage;
    }

    private boolean mIsImage = false;

    /**
     * Starts false; only SetUse and SetNotUse change it.
     */
    private boolean mIsUsed = false;

    public boolean isUsed() {
        return mIsUsed;
    }

    public void SetUse(){
        mIsUsed = true;
    }

    public void SetNotUse(){
        mIsUsed = false;
    }

    public void SetKeyId(long id) {
        mID = id;
    }

    public long GetKeyId() {
        return mID;
    }

    /**
     * Switches the key to text mode; any earlier resource id is kept in mResId but isImage now
     * reports false.
     */
    public void SetKeyName(String name) {
        mName = name;
        mIsImage = false;
    }

    public String GetKeyName() {
        return mName;
    }

    /**
     * Switches the key to image mode without clearing mName.
     */
    public void SetKeyRes(int resid) {
        mResId = resid;
        mIsImage = true;
    }

    public int GetKeyRes() {
        return mResId;
    }

    public void SetX(float x) {
        mX = x;
    }

    public void SetY(float y) {
        mY = y;
    }

    /**
     * Sets both coordinates at once, the same as calling SetX then SetY.
     */
    public void SetPos(float x, float y) {
        mX = x;
        mY = y;
    }

    public float GetX() {
        return mX;
    }

    public float GetY() {
        return mY;
    }

    public void SetKey(int key) {
        mKey = key;
    }

    public int GetKey() {
        return mKey;
    }

    public void SetKeyValue(byte[] value) {
        mKeyValue = value;
    }

    public byte[] GetKeyValue() {
        return mKeyValue;
    }

    public void SetCol(int col) {
        mCol = col;
    }
    public void SetRow(int row) {
        mRow = row;
    }
    public int GetCol() {
        return mCol;
    }
    public int GetRow() {
        return mRow;
    }
    public int GetWidth(){
        return mWidth;
    }
    public int GetHeight(){
        return mHeight;
    }

    public int getButtonId() {
        return mButtonId;
    }

    public void setButtonId(int mButtonId) {
        this.mButtonId = mButtonId;
    }

    public int getTableRowId() {
        return mTableRowId;
    }

    public void setTableRowId(int mTableRowId) {
        this.mTableRowId = mTableRowId;
    }

    public void SetWidth(int width){
        mWidth = width;
    }
    public void SetHeight(int height){
        mHeight = height;
    }
}
