/*
 * Loads a device's alarm records and shows them as a pull-to-refresh list. The first WHAT_LOAD
 * comes from initDataAfterFindView and later ones from the swipe listener. loadData hides the list
 * and calls RecordHandler with the gateway credentials, the fixed type and the device uid, then
 * parses a successful response into recordData. A worker thread converts the time and value lists
 * into CustomRecord rows held in records. Each outcome then posts WHAT_LOAD_FINISH, and
 * loadDataFinish brings back the list with whatever records holds.
 */
package com.obbetia.lib.smart.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;

import com.eltezo.zllctl.DeviceInfo;
import com.landalia.utils.SpUtil;
import com.obbetia.lib.smart.R;
import com.obbetia.lib.smart.base.BaseActivity;
import com.obbetia.lib.smart.bean.CustomRecord;
import com.obbetia.lib.smart.bean.RecordData;
import com.obbetia.lib.smart.enums.EnumDeviceTypes;
import com.obbetia.lib.smart.handler.RecordHandler;
import com.obbetia.lib.smart.listener.MyRequestCallBack;
import com.obbetia.lib.smart.utils.JsonTools;
import com.obbetia.lib.smart.utils.TimeRecordUtil;
import com.obbetia.lib.smart.widget.NormalRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 人体红外报警记录
 */
public class RecordHumanActivity extends BaseActivity {

    private NormalRecyclerView normalRecyclerView;
    private DeviceInfo deviceInfo;
    private LinearLayout linBefore;
    private RecordData recordData;
    EnumDeviceTypes types;
    private ArrayList<CustomRecord> records;

    private String type = "3";
    private String stateOpen = "有人";
    private String stateOff = "无人";
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    @Override
    protected void toHandleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_LOAD:
                loadData();
                break;
            case WHAT_LOAD_FINISH:
                loadDataFinish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // deviceInfo comes from the "toControl" extra and must be set before
        // findViewAfterViewCreate reads its name for the title.
        deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("toControl");
        initToolbar(R.layout.activity_record, R.drawable.selector_back, -1, -1, -1, R.string.lab_alarm_record);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findViewAfterViewCreate() {
        normalRecyclerView = (NormalRecyclerView) findViewById(R.id.normal_recyclerview);
        linBefore = (LinearLayout) findViewById(R.id.before);
        myToolBar.setTitleText(deviceInfo.getDeviceName());
    }

    @Override
    protected void initDataAfterFindView() {
        normalRecyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mHandler.sendEmptyMessage(WHAT_LOAD);
            }
        });
        mHandler.sendEmptyMessage(WHAT_LOAD);
    }

    private void loadData() {

        showBeforeOrAfter(true);
        RecordHandler<String> recordHandler = new RecordHandler<>();
        // The device uid is sent as a string built by concatenation, next to the fixed type value.
        recordHandler.requestRecord(SpUtil.getI().getGatewayName(), SpUtil.getI().getGatewayPsw(), type, "" + deviceInfo.getUId(), new MyRequestCallBack<String>() {
            @Override
            public void onStart() {
                System.err.println("onStart = ");
            }

            @Override
            public void onSuccess(String t) {
                System.err.println("onSuccess = " + t);
                // Parsing happens inline in the callback. Only the conversion to rows is handed to
                // the new thread.
                try {
                    recordData = JsonTools.gsonParser(t, RecordData.class);

                    // The conversion runs on a worker thread, and records is assigned before
                    // message 2 is sent.
                    new Thread() {
                        @Override
                        public void run() {
                            List<String> times = recordData.getTime();
                            List<String> states = recordData.getValue();
                            records = TimeRecordUtil.tranHumanRecordTimes(times, states);
                            mHandler.sendEmptyMessage(WHAT_LOAD_FINISH);
                        }
                    }.start();
                } catch (Exception e) {
                    // A parse exception skips the worker thread and posts WHAT_LOAD_FINISH at
                    // once. records then keeps the rows of the previous load, or stays null if no
                    // load has finished yet.
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(WHAT_LOAD_FINISH);
                }

            }

            @Override
            public void onFail(String fail) {
                // A failed request ends loading the same way and does not touch records.
                System.err.println("onFail = " + fail);
                mHandler.sendEmptyMessage(WHAT_LOAD_FINISH);
            }
        });
    }

    /**
     * records is shown as it stands, with no null check. A failed refresh therefore puts the
     * previous rows back on screen.
     */
    private void loadDataFinish() {
        normalRecyclerView.setRefreshFalse();
        showBeforeOrAfter(false);
        normalRecyclerView.updateDatas(records);
    }


    /**
     * Only one of the "before" layout and the list is visible at a time. true means a request is
     * in flight.
     */
    private void showBeforeOrAfter(boolean isShowBefore) {
        if (isShowBefore) {
            linBefore.setVisibility(View.VISIBLE);
            normalRecyclerView.setVisibility(View.GONE);
        } else {
            linBefore.setVisibility(View.GONE);
            normalRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void leftIconClick(View v) {
        finish();
    }
}
