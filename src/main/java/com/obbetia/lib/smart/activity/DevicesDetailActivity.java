/*
 * Lists every device of one kind, passed in as the "toDetail" extra, and opens a control or detail
 * screen when a device row is tapped. initData rebuilds the list on each onResume and whenever a
 * subscription message arrives. It uses a state-showing adapter for temperature-humidity sensors
 * and a plain detail adapter for the other listed kinds. Two listeners are registered with
 * SubscribeCollectors in onResume and removed in onPause. State changes reload the list only when
 * they concern this kind; device changes always reload it.
 */
package com.obbetia.lib.smart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.eltezo.zllctl.DeviceInfo;
import com.obbetia.lib.smart.R;
import com.obbetia.lib.smart.SmartManager;
import com.obbetia.lib.smart.adapter.AdapterFactory;
import com.obbetia.lib.smart.base.BaseActivity;
import com.obbetia.lib.smart.enums.EnumDeviceTypes;
import com.obbetia.lib.smart.listener.ItemViewClickListener;
import com.obbetia.lib.smart.listener.SubscribeListener;
import com.obbetia.lib.smart.receiver.SubscribeCollectors;
import com.obbetia.lib.smart.utils.DevicesUtil;
import com.obbetia.lib.smart.widget.NormalRecyclerView;

import java.util.ArrayList;

/**
 * Acts as its own row-click and state-change listener; the device-change listener is a separate
 * anonymous one.
 */
public class DevicesDetailActivity extends BaseActivity implements ItemViewClickListener<DeviceInfo>, SubscribeListener {
    private NormalRecyclerView normalRecyclerView;
    /**
     * The kind shown on this screen. It is set once in onCreate and compared by ordinal with
     * incoming state messages.
     */
    private EnumDeviceTypes type;
    private ArrayList<DeviceInfo> deviceInfos;

    /**
     * Codes posted by the two subscription callbacks.
     */
    private static final int WHAT_STATE_CHANGE = 11;
    private static final int WHAT_DEVICE_CHANGE = 12;

    @Override
    protected void toHandleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_STATE_CHANGE:
                doOnMessage((int[]) msg.obj);
                break;
            case WHAT_DEVICE_CHANGE:
                doDeviceMessage();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Expects an EnumDeviceTypes under "toDetail"; the title, adapter and list are all derived
        // from it.
        type = (EnumDeviceTypes) getIntent().getSerializableExtra("toDetail");
        initToolbar(R.layout.activity_devices_detail, R.drawable.selector_back, -1, -1, -1, -1);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keys must match those used in onResume so the same registrations are removed. The
        // device key is suffixed with "device" to keep the two listeners apart.
        SubscribeCollectors.getInstance().deleteStateChangeSubscribeListener(getLocalClassName());
        SubscribeCollectors.getInstance().deleteDeviceSubscribeListener(getLocalClassName() + "device");
    }

    @Override
    protected void onResume() {
        super.onResume();
        SubscribeCollectors.getInstance().addStateChangeSubscribeListener(getLocalClassName(), this);
        SubscribeCollectors.getInstance().addDeviceSubscribeListener(getLocalClassName() + "device", new SubscribeListener() {
            @Override
            public void onMessage(int[] datas) {
                // Any device add or change reloads the list; the payload is ignored.
                mHandler.sendEmptyMessage(WHAT_DEVICE_CHANGE);
            }
        });
        // Reloading on every resume picks up devices added or renamed on other screens while this
        // one was hidden.
        initData();
    }

    @Override
    protected void findViewAfterViewCreate() {
        normalRecyclerView = (NormalRecyclerView) findViewById(R.id.normal_recyclerview);
    }

    /**
     * Left empty: loading happens in initData, which onResume calls.
     */
    @Override
    protected void initDataAfterFindView() {
    }

    private void initData() {
        setTitle();
        deviceInfos = SmartManager.getInstance().getDevicesByType(type);
        // Temperature-humidity sensors get the adapter that shows readings. Any kind not listed
        // here leaves the adapter position unchanged.
        switch (type) {
            case TYPE_HUMAN:
            case TYPE_CO://一氧化碳传感器
            case TYPE_SWITCH://开关、插座
            case TYPE_DOOR://门磁
            case TYPE_IR://红外遥控器
            case TYPE_DOOR_LOCK://门锁
            case TYPE_LIGHT://彩灯
            case TYPE_GAS://气体传感器
            case TYPE_SMOKE://烟雾传感器
                normalRecyclerView.setAdapterPosition(AdapterFactory.HOME_DEVICES_DETAIL);
                break;
            case TYPE_TEMPERATURE:// 温湿度传感器
                normalRecyclerView.setAdapterPosition(AdapterFactory.HOME_DEVICES_DETAIL_STATE);
                break;
        }
        normalRecyclerView.updateDatas(deviceInfos);
        initClick();
    }

    private void initClick() {
        normalRecyclerView.setItemViewClickListener(this);
    }


    @Override
    public void leftIconClick(View view) {
        finish();
    }

    @Override
    public void onItemViewClick(View view, int position, final DeviceInfo data) {
        // The kind comes from the tapped device itself, not from type. A null kind, or a kind with
        // no case below, does nothing.
        EnumDeviceTypes types = DevicesUtil.getTypeByDeviceInfo(data);
        if (types != null) {
            switch (types) {
                case TYPE_SWITCH:
                    Intent toControlSwitch = new Intent(mContext, ControlSwitchActivity.class);
                    // The switch and light screens read the device under "toControl"; the IR and
                    // door-lock screens read it under "toDetail".
                    toControlSwitch.putExtra("toControl", data);
                    mContext.startActivity(toControlSwitch);
                    break;
                case TYPE_IR:
                    Intent toIrDetail = new Intent(this, ControlIrActivity.class);
                    toIrDetail.putExtra("toDetail", data);
                    startActivity(toIrDetail);
                    break;
                case TYPE_DOOR_LOCK:
                    Intent toDoorDetail = new Intent(this, DoorLockDetailActivity.class);
                    toDoorDetail.putExtra("toDetail", data);
                    startActivity(toDoorDetail);
                    break;
                case TYPE_LIGHT:
                    Intent toControlLight = new Intent(mContext, ControlLightActivity.class);
                    toControlLight.putExtra("toControl", data);
                    mContext.startActivity(toControlLight);
                    break;
            }
        }
    }

    private void setTitle() {
        switch (type) {
            case TYPE_HUMAN:
                myToolBar.setTitleText("人体传感器");
                break;
            case TYPE_CO:
                myToolBar.setTitleText("一氧化碳传感器");
                break;
            case TYPE_SWITCH:
                myToolBar.setTitleText("开关/插座");
                break;
            case TYPE_DOOR:
                myToolBar.setTitleText("门磁");
                break;
            case TYPE_IR:
                myToolBar.setTitleText("红外遥控器");
                break;
            case TYPE_DOOR_LOCK:
                myToolBar.setTitleText("门锁");
                break;
            case TYPE_LIGHT:
                myToolBar.setTitleText("彩灯");
                break;
            case TYPE_GAS:
                myToolBar.setTitleText("气体传感器");
                break;
            case TYPE_SMOKE:
                myToolBar.setTitleText("烟雾传感器");
                break;
            case TYPE_TEMPERATURE:// 温湿度传感器
                myToolBar.setTitleText("温湿度传感器");
                break;
        }
    }


    @Override
    public void onMessage(int[] datas) {
        // Hands the data to mHandler, so the reload runs in toHandleMessage rather than in the
        // caller's thread.
        Message msg = Message.obtain();
        msg.what = WHAT_STATE_CHANGE;
        msg.obj = datas;
        mHandler.sendMessage(msg);
    }

    private void doOnMessage(int[] datas) {
        // Only three-element arrays are read, and only the first element is checked against type's
        // ordinal. For a kind with ordinal 4, {4, x, y} reloads the list and {2, x, y} is dropped.
        if (datas != null && datas.length == 3) {
            if (type.ordinal() == datas[0]) {
                initData();
            }
        }
    }

    private void doDeviceMessage() {
        initData();
    }
}
