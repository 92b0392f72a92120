/*
 * Shows one door lock's details: its tamper and battery state, a switchable list of open or alarm
 * records, and a button that asks for a password and sends an open command. The lock comes from
 * the "toDetail" intent extra and is read before super.onCreate. Network replies, open results and
 * pushed state changes never touch views themselves; each posts a message to mHandler, and
 * toHandleMessage applies it. The activity registers itself with SubscribeCollectors under its
 * local class name when created and removes that same key when destroyed.
 */
package com.obbetia.lib.smart.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltezo.zllctl.DeviceInfo;
import com.landalia.utils.SpUtil;
import com.obbetia.lib.smart.R;
import com.obbetia.lib.smart.SmartManager;
import com.obbetia.lib.smart.base.BaseActivity;
import com.obbetia.lib.smart.bean.AlarmRecordDoorLockData;
import com.obbetia.lib.smart.bean.CustomRecord;
import com.obbetia.lib.smart.bean.RecordDoorLockData;
import com.obbetia.lib.smart.controller.ControllerDoor;
import com.obbetia.lib.smart.enums.EnumControllerTypes;
import com.obbetia.lib.smart.enums.EnumDeviceTypes;
import com.obbetia.lib.smart.handler.RecordHandler;
import com.obbetia.lib.smart.listener.MyRequestCallBack;
import com.obbetia.lib.smart.listener.OperationListener;
import com.obbetia.lib.smart.listener.SubscribeListener;
import com.obbetia.lib.smart.receiver.SmartDataReceiver;
import com.obbetia.lib.smart.receiver.SubscribeCollectors;
import com.obbetia.lib.smart.utils.JsonTools;
import com.obbetia.lib.smart.utils.TimeRecordUtil;
import com.obbetia.lib.smart.utils.ToastUtil;
import com.obbetia.lib.smart.widget.DialogMessage;
import com.obbetia.lib.smart.widget.DialogWidget;
import com.obbetia.lib.smart.widget.NormalRecyclerView;
import com.obbetia.lib.smart.widget.PayPasswordView;

import java.util.ArrayList;

public class DoorLockDetailActivity extends BaseActivity implements PayPasswordView.OnPayListener, SubscribeListener {

    /**
     * Handler codes for open results and pushed state changes. They share one switch with
     * WHAT_LOAD and WHAT_LOAD_FINISH, so their values must stay different from those two.
     */
    private static final int WHAT_OPEN_DOOR_SUCCESS = 11;
    private static final int WHAT_OPEN_DOOR_FAIL = 12;
    private static final int WHAT_STATE_CHANGE = 13;
    private NormalRecyclerView normalRecyclerView;
    private LinearLayout linBefore;
    private TextView txtDoorLockState, txtDoorLockTamper, txtDoorLockPower;
    private TextView txtDoorOpenRecord, txtDoorAlarmRecord, txtDeviceName;
    private FloatingActionButton fbtnControl;
    private EnumDeviceTypes type;
    private DeviceInfo deviceInfo;
    private ArrayList<DeviceInfo> deviceInfos;
    /**
     * Written by the load callbacks and read by loadFinish. It is null after a failed request or a
     * parse error, and that null is passed on to updateDatas.
     */
    private ArrayList<CustomRecord> customRecords;
    private RecordDoorLockData recordDoorLockData;
    private AlarmRecordDoorLockData alarmRecordDoorLockData;
    /**
     * Starts as the open-record type, so a pull-to-refresh before any tab click still has a valid
     * type to request.
     */
    private String loadType = "8";
    private ControllerDoor controllerDoor;
    private DialogWidget mDialogWidget;
    private DialogMessage dialogMessage;
    /**
     * Time in milliseconds of the last "not controllable" toast. It starts at 0, so the first
     * press always shows the toast.
     */
    private long showTime = 0;

    @Override
    protected void toHandleMessage(Message msg) {
        switch (msg.what) {
            // WHAT_LOAD carries the record type string in obj. WHAT_LOAD_FINISH means loading has
            // finished.
            case WHAT_LOAD:


                    String recordType = (String) msg.obj;
                    loadData(recordType);

                break;
            case WHAT_LOAD_FINISH:
                loadFinish();
                break;
            case WHAT_OPEN_DOOR_SUCCESS:
                dialogMessage.showMessage("开锁指令发送成功!").hide(200);
                break;
            case WHAT_OPEN_DOOR_FAIL:
                dialogMessage.showMessage("开锁指令发送失败!").hide(200);
                break;
            case WHAT_STATE_CHANGE:
                // The array is the one posted by onMessage; doOnMessage checks its shape before
                // using it.
                doOnMessage((int[])msg.obj);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The device is read before super.onCreate, and the later setup code dereferences it
        // without a null check.
        deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("toDetail");
        initToolbar(R.layout.activity_door_lock_devices_detail, R.drawable.selector_back, -1, -1, R.string.lab_remote_open_door, R.string.lab_door_lock);
        super.onCreate(savedInstanceState);
        // The key is the local class name, the same one onDestroy uses to remove the listener.
        SubscribeCollectors.getInstance().addStateChangeSubscribeListener(getLocalClassName(), this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SubscribeCollectors.getInstance().deleteStateChangeSubscribeListener(getLocalClassName());
    }

    @Override
    protected void findViewAfterViewCreate() {
        normalRecyclerView = (NormalRecyclerView) findViewById(R.id.normal_recyclerview);
        linBefore = (LinearLayout) findViewById(R.id.before);
        txtDoorLockState = (TextView) findViewById(R.id.txt_devices_state);
        txtDoorLockTamper = (TextView) findViewById(R.id.txt_devices_tamper);
        txtDoorLockPower = (TextView) findViewById(R.id.txt_devices_power);
        txtDoorOpenRecord = (TextView) findViewById(R.id.txt_door_open_record);
        txtDoorAlarmRecord = (TextView) findViewById(R.id.txt_door_alarm_record);
        txtDeviceName = (TextView) findViewById(R.id.txt_devices_name);
        fbtnControl = (FloatingActionButton) findViewById(R.id.fbtn_control);
    }

    @Override
    protected void initDataAfterFindView() {
        // Fills the tamper and battery labels from cached flags before any state-change push
        // arrives.
        initStates();
        initRefresh();
        // Created before the first tab click, because the open-result messages call it.
        dialogMessage = new DialogMessage(this);
        txtDoorOpenRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtDoorOpenRecord.setTextColor(getResources().getColor(R.color.tab_focus));
                txtDoorAlarmRecord.setTextColor(getResources().getColor(R.color.tab_normal));
                // The load goes through the handler instead of calling loadData directly, so it
                // runs with the other UI messages.
                Message msg = Message.obtain();
                msg.what = WHAT_LOAD;
                msg.obj = "8";
                mHandler.sendMessage(msg);
            }
        });
        txtDoorAlarmRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtDoorOpenRecord.setTextColor(getResources().getColor(R.color.tab_normal));
                txtDoorAlarmRecord.setTextColor(getResources().getColor(R.color.tab_focus));
                Message msg = Message.obtain();
                msg.what = WHAT_LOAD;
                msg.obj = "9";
                mHandler.sendMessage(msg);
            }
        });

        // Concatenating with "" turns a null name into the text "null" instead of throwing.
        myToolBar.setTitleText(deviceInfo.getDeviceName() + "");
        txtDeviceName.setText(deviceInfo.getDeviceName() + "");
        // Runs the open-record tab's listener, so the first list shown is the open records.
        txtDoorOpenRecord.performClick();
        initFbtnListener();
    }


    private void initStates() {
        // The cached maps are keyed by the device UId. A missing entry (null) is treated the same
        // as false, which shows the normal text.
        Boolean isLower = SmartDataReceiver.powers.get(deviceInfo.getUId());
        Boolean isTampered = SmartDataReceiver.tampers.get(deviceInfo.getUId());
        if (isLower != null && isLower) {
            txtDoorLockPower.setText("电量:低压");
        } else{
            txtDoorLockPower.setText("电量:正常");
        }
        if (isTampered != null && isTampered) {
            txtDoorLockTamper.setText("防拆:异常");
        } else {
            txtDoorLockTamper.setText("防拆:正常");
        }
    }

    private void initRefresh() {
        normalRecyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Repeats the last selected type, so a refresh keeps the current tab.
                loadData(loadType);
            }
        });
    }

    /**
     * Stores the type so a refresh repeats it, shows the placeholder in place of the list and
     * requests the records of that type ("8" open records, "9" alarm records). A reply for a tab
     * that is no longer selected is dropped.
     */
    private void loadData(final String type) {
        loadType = type;
        showBeforeOrAfter(true);
        RecordHandler<String> recordHandler = new RecordHandler<>();
        recordHandler.requestRecord(SpUtil.getI().getGatewayName(), SpUtil.getI().getGatewayPsw(), type, "" + deviceInfo.getUId(), new MyRequestCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String t) {
                // Example: the open list ("8") is pending and the user taps the alarm tab.
                // loadType becomes "9", so the late "8" reply fails this test and is discarded.
                if (!type.equals(loadType)) {
                    return;
                }
                // Cleared first so a parse exception leaves null instead of the previous tab's
                // records.
                customRecords = null;
                try {
                    // Any type other than "8" is parsed as alarm data.
                    if ("8".equals(type)) {
                        recordDoorLockData = JsonTools.gsonParser(t, RecordDoorLockData.class);
                        customRecords = TimeRecordUtil.tranDoorLockRecordTimes(recordDoorLockData);
                    } else {
                        alarmRecordDoorLockData = JsonTools.gsonParser(t, AlarmRecordDoorLockData.class);
                        customRecords = TimeRecordUtil.tranDoorLockAlarmRecordTimes(alarmRecordDoorLockData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Hands the result to the handler, which updates the views in loadFinish.
                mHandler.sendEmptyMessage(WHAT_LOAD_FINISH);
            }

            @Override
            public void onFail(String fail) {
                System.err.println("onFail = " + fail);
                if (!type.equals(loadType)) {
                    return;
                }
                // A failed request for the current tab also ends loading, with a null list.
                customRecords = null;
                mHandler.sendEmptyMessage(WHAT_LOAD_FINISH);
            }
        });
    }

    private void loadFinish() {
        // Stops the refresh spinner, hides the placeholder and shows the list with whatever
        // customRecords now holds.
        normalRecyclerView.setRefreshFalse();
        showBeforeOrAfter(false);
        normalRecyclerView.updateDatas(customRecords);
    }

    private void showBeforeOrAfter(boolean isBefore) {
        if (isBefore) {
            linBefore.setVisibility(View.VISIBLE);
            normalRecyclerView.setVisibility(View.GONE);
        } else {
            linBefore.setVisibility(View.GONE);
            normalRecyclerView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void leftIconClick(View view) {
        super.leftIconClick(view);
        finish();
    }

    private void initFbtnListener() {
        // getControlableState is called with no listener. The press handler relies on
        // SmartManager.isAvailControl instead.
        controllerDoor = SmartManager.getInstance().getController(EnumControllerTypes.TYPE_DOOR, ControllerDoor.class);
        controllerDoor.getControlableState(deviceInfo, null);
        fbtnControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doDoorControl();
            }
        });
    }

    private void doDoorControl() {
        // When control is available, each press builds a new password dialog. This activity is
        // passed as the listener, so onSurePay or onCancelPay will be called.
        if (SmartManager.isAvailControl) {
            mDialogWidget = new DialogWidget(this, PayPasswordView.getInstance(this, this).getView());
            mDialogWidget.show();
        } else {
            // Limits the toast to once per 1500 ms. For example, a press at 10000 shows it; a
            // press at 11000 (a gap of 1000) shows nothing; a press at 11600 (a gap of 1600) shows
            // it again.
            if(System.currentTimeMillis()-showTime>1500){
                showTime = System.currentTimeMillis();
                ToastUtil.showToast("门锁不可控!");
            }
        }
    }

    @Override
    public void onCancelPay() {
        // The dialog reference is cleared because every press creates a fresh one.
        mDialogWidget.dismiss();
        mDialogWidget = null;
    }

    @Override
    public void onSurePay(String password) {
        mDialogWidget.dismiss();
        mDialogWidget = null;
        // Checked again because control may have become unavailable while the password dialog was
        // open.
        if (!SmartManager.isAvailControl) {
            ToastUtil.showToast("门锁请求时间已过,请在门锁按3#重新网络请求开门!");
        } else {
            // The message stays on screen until the handler replaces it with the success or
            // failure text.
            dialogMessage.showMessage("发送开锁指令...");
            controllerDoor.openDoor(deviceInfo, password, new OperationListener() {
                @Override
                public void onSuccess() {
                    // The open callbacks only post codes, so the dialog is updated in
                    // toHandleMessage.
                    mHandler.sendEmptyMessage(WHAT_OPEN_DOOR_SUCCESS);
                }

                @Override
                public void onFail(String errorCode) {
                    mHandler.sendEmptyMessage(WHAT_OPEN_DOOR_FAIL);
                }
            });
        }
    }

    @Override
    public void rightTextClick(View view) {
        super.rightTextClick(view);
        // The toolbar's right text does the same thing as the floating button.
        doDoorControl();
    }

    @Override
    public void onMessage(int[] datas) {
        // Pushed arrays are forwarded to the handler, and doOnMessage handles them there.
        Message msg = Message.obtain();
        msg.what = WHAT_STATE_CHANGE;
        msg.obj = datas;
        mHandler.sendMessage(msg);
    }

    private void doOnMessage(int[] datas) {
        // Only three-element arrays whose second element equals this device's UId are accepted.
        // The first element is the event code, the third is not read, and codes other than 101 to
        // 104 change nothing.
        if(datas!=null&&datas.length==3&&datas[1]==deviceInfo.getUId()){
            if(datas[0]==101){//防拆异常
                txtDoorLockTamper.setText("防拆:异常");
            }else if(datas[0] == 102){//电量低压
                txtDoorLockPower.setText("电量:低压");
            }else if(datas[0] == 103){//防拆正常
                txtDoorLockTamper.setText("防拆:正常");
            }else if(datas[0] == 104) {//电量正常
                txtDoorLockPower.setText("电量:正常");
            }
        }
    }

}
