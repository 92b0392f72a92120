/*
 * Loads a door sensor's alarm history and shows it as a pull-to-refresh list. The screen start and
 * each swipe post WHAT_LOAD, which toHandleMessage routes to loadData. loadData switches to the
 * "before" layout and asks RecordHandler for the device's records, using the stored gateway name
 * and password. Every success or failure callback posts WHAT_LOAD_FINISH, and loadDataFinish turns
 * the parsed RecordData's time and value lists into CustomRecord rows through TimeRecordUtil.
 * recordData and doorRecords survive across refreshes, so a failed load leaves the results of the
 * last good one in place.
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
import com.obbetia.lib.smart.handler.RecordHandler;
import com.obbetia.lib.smart.listener.MyRequestCallBack;
import com.obbetia.lib.smart.utils.JsonTools;
import com.obbetia.lib.smart.utils.TimeRecordUtil;
import com.obbetia.lib.smart.utils.ToastUtil;
import com.obbetia.lib.smart.widget.NormalRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 门窗报警记录
 */
public class RecordDoorActivity extends BaseActivity {

    private NormalRecyclerView normalRecyclerView;
    private DeviceInfo deviceInfo;
    private LinearLayout linBefore;
    private RecordData recordData;
    private ArrayList<CustomRecord> doorRecords;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private String type = "3";
    private String stateOpen = "状态 : 开门";
    private String stateOff = "状态 : 关门";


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
        // findViewAfterViewCreate reads its name for the toolbar title.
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
        // The uid is made into a string by concatenation, and the record type is the fixed value
        // held in the type field.
        recordHandler.requestRecord(SpUtil.getI().getGatewayName(), SpUtil.getI().getGatewayPsw(), type, "" + deviceInfo.getUId(), new MyRequestCallBack<String>() {
            @Override
            public void onStart() {
                System.err.println("onStart = ");
            }

            @Override
            public void onSuccess(String t) {
                System.err.println("onSuccess = " + t);

                // Both the parse and the exception branch post WHAT_LOAD_FINISH, so the list is
                // always restored. A parse exception leaves recordData holding whatever it held
                // before.
                try {
                    recordData = JsonTools.gsonParser(t, RecordData.class);
                    mHandler.sendEmptyMessage(WHAT_LOAD_FINISH);
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(WHAT_LOAD_FINISH);
                }

            }

            @Override
            public void onFail(String fail) {
                System.err.println("onFail = " + fail);
                mHandler.sendEmptyMessage(WHAT_LOAD_FINISH);
            }
        });
    }


    private void loadDataFinish() {
        normalRecyclerView.setRefreshFalse();
        showBeforeOrAfter(false);
        // recordData is null only until a response first parses, because no path clears it. In
        // that case doorRecords has not been built yet and is passed on as it is.
        if (recordData == null)
            normalRecyclerView.updateDatas(doorRecords);
        else {
            List<String> times = recordData.getTime();
            List<String> states = recordData.getValue();

            // If either list is missing, a toast is shown and the rows already on screen stay as
            // they are, since updateDatas is not called.
            if (times == null || states == null) {
                ToastUtil.showToast("暂无数据");

            } else {
                doorRecords = TimeRecordUtil.tranDoorRecordTimes(times, states);
                normalRecyclerView.updateDatas(doorRecords);
            }
        }


    }

    /**
     * Switches between the "before" layout and the list so that only one of them is visible. It is
     * called with true when a request starts and with false when it ends.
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
