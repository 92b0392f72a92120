/*
 * Shows one on/off device, lets the user toggle it, and can record the chosen state as a scene
 * entry. The device and the scene flag come from the launching intent. Each tap flips isOpen,
 * redraws through setImage, updates deviceInfo and asks SmartManager to apply the state. Pushed
 * state updates arrive in onMessage, are posted to mHandler, and reach doOnMessage through
 * toHandleMessage, so views change only there. In scene mode the save button returns the scene and
 * the device to the caller with result code 1.
 */
package com.obbetia.lib.smart.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltezo.zllctl.DeviceInfo;
import com.obbetia.lib.smart.R;
import com.obbetia.lib.smart.SmartManager;
import com.obbetia.lib.smart.base.BaseActivity;
import com.obbetia.lib.smart.bean.SceneData;
import com.obbetia.lib.smart.listener.SubscribeListener;
import com.obbetia.lib.smart.receiver.SubscribeCollectors;
import com.obbetia.lib.smart.utils.NetWorkUtil;
import com.obbetia.lib.smart.utils.ToastUtil;

public class ControlSwitchActivity extends BaseActivity implements SubscribeListener {

    /**
     * Message code that carries an int[] state update from onMessage to toHandleMessage.
     */
    private static final int WHAT_STATE_CHANGE = 11;
    private TextView txtMsg;
    private ImageView imgSwitchState;

    private DeviceInfo deviceInfo;
    /**
     * Mirrors the displayed switch; it is true only when the device state is exactly 1.
     */
    boolean isOpen;
    boolean isSetScene=false;
    /**
     * Created only in scene mode, so it is null whenever isSetScene is false.
     */
    SceneData sceneData;
    private DeviceStateChangeReceiver deviceStateChangeReceiver;

    @Override
    protected void toHandleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_STATE_CHANGE:
                this.doOnMessage((int[])msg.obj);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both extras are read first because initDataAfterFindView uses deviceInfo and isSetScene;
        // without a "toControl" extra in scene mode, the scene setup throws on a null deviceInfo.
        deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("toControl");
        isSetScene = getIntent().getBooleanExtra("extra_scene",false);
        if (isSetScene)
        {
            sceneData = new SceneData();
            sceneData.setUid(deviceInfo.getUId());
            sceneData.setDeviceId(deviceInfo.getDeviceId());
        }
        initToolbar(R.layout.activity_control_switch,R.drawable.selector_back,-1,-1,
                R.string.lab_save,-1);
        super.onCreate(savedInstanceState);
        deviceStateChangeReceiver = new DeviceStateChangeReceiver();
        mContext.registerReceiver(deviceStateChangeReceiver, new IntentFilter("com.action.state.data.change"));
        // Registered under the local class name; onDestroy removes it under the same key.
        SubscribeCollectors.getInstance().addStateChangeSubscribeListener(this.getLocalClassName(), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SubscribeCollectors.getInstance().deleteStateChangeSubscribeListener(this.getLocalClassName());
        unregisterReceiver(deviceStateChangeReceiver);
    }

    @Override
    protected void findViewAfterViewCreate() {
        imgSwitchState = (ImageView) findViewById(R.id.img_switch_state);
        txtMsg = (TextView) findViewById(R.id.txt_msg);
    }

    @Override
    protected void initDataAfterFindView() {
        if (!isSetScene) {
            // The save button appears only in scene mode, which keeps onBack from running while
            // sceneData is null.
            myToolBar.getRightTextRoot().setVisibility(View.GONE);
        }
        myToolBar.setTitleText(deviceInfo.getDeviceName());
            int state  =deviceInfo.getDeviceState();
            // Any state other than 1, for example 0 or 2, shows the switch as closed.
            if (state==1) {
                isOpen = true;
            }
             else {
                isOpen = false;
            }
        setImage(isOpen);

        imgSwitchState.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // With no network the tap only shows a toast, and isOpen stays unchanged.
                if (!NetWorkUtil.getNetWorkIsConnected(mContext))
                    ToastUtil.showToast("网络异常");
                else if (isOpen) {
                    // The local state and the image flip before the request is sent, so the view
                    // does not wait for the device to confirm.
                    isOpen = false;
                    setImage(isOpen);
                    if (isSetScene)
                        sceneData.setData1((byte) 0);
                    deviceInfo.setDeviceState((byte)0);

                    SmartManager.getInstance().setDeviceState(deviceInfo, 0);
                } else {
                    isOpen = true;
                    setImage(isOpen);
                    if (isSetScene)
                        sceneData.setData1((byte) 1);
                    deviceInfo.setDeviceState((byte)1);

                    SmartManager.getInstance().setDeviceState(deviceInfo, 1);
                }
            }
        });
    }


    //修改开关背景图片以及状态文字
    private void setImage(boolean flag) {
        if (flag == true) {
            txtMsg.setText("状态：打开");
            imgSwitchState.setImageDrawable(getResources().getDrawable(
                    R.drawable.bg_devices_switch_open));
        }else{
            txtMsg.setText("状态：关闭");
            imgSwitchState.setImageDrawable(getResources().getDrawable(
                    R.drawable.bg_devices_switch_close));
        }
    }

    @Override
    public void leftIconClick(View view) {
        finish();
    }

    @Override
    public void rightTextClick(View view) {
        onBack();
    }

    private void onBack() {
        // Writes the final switch state into the scene even if the user never tapped, so an
        // unchanged state of 1 from the device is saved as 1.
        if (isOpen)
            sceneData.setData1((byte)1);
        else
            sceneData.setData1((byte)0);
    Intent resultIntent = new Intent();
        resultIntent.putExtra("toScene",sceneData);
        resultIntent.putExtra("toSceneDevice",deviceInfo);
        // The caller receives result code 1 with both extras; leftIconClick finishes without
        // setting any result.
        setResult(1, resultIntent);
        finish();
    }
    private void doOnMessage(final int[] datas) {
        // Expects three values, where index 1 is a device uid and index 2 a state; arrays of
        // another length, or arrays for another uid, are dropped.
        if(datas == null || datas.length != 3)
            return;
        if(this.deviceInfo.getUId() != datas[1])
            return;
        //do show data here
        int dstate = datas[2];
        // Only 0 and 1 change the view; -1 and any other value leave isOpen as it is. Example: {0,
        // uid, 1} switches the view to open.
        if (dstate==-1) {
        }else if(dstate==0){
            isOpen= false;
            setImage(isOpen);
        }else if(dstate==1){
            isOpen = true;
            setImage(isOpen);
        }
    }

    @Override
    public void onMessage(int[] datas) {
        // Posting to mHandler moves the view update off the caller's thread and into
        // toHandleMessage.
        Message msg = Message.obtain();
        msg.what = WHAT_STATE_CHANGE;
        msg.obj = datas;
        mHandler.sendMessage(msg);
    }


    private class DeviceStateChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }
}
