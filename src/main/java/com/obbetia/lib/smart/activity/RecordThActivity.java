/*
 * Shows a device's temperature and humidity history by chaining two record requests. loadData
 * shows the "before" layout and calls getRecordT, which sends type "1" and stores the returned
 * times and values in fields. Its success posts WHAT_LOAD_H, and toHandleMessage then runs
 * getRecordH, which sends type "2" for the same uid. A worker thread merges the stored times and
 * temperatures with the new values into customRecords through TimeRecordUtil, then posts
 * WHAT_LOAD_FINISH. A failure at any step jumps straight to WHAT_LOAD_FINISH, so the list again
 * shows the customRecords of the last complete chain.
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
import com.obbetia.lib.smart.widget.NormalRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 温湿度记录
 */
public class RecordThActivity extends BaseActivity {

    /**
     * These screen-specific message codes must stay distinct from WHAT_LOAD and WHAT_LOAD_FINISH,
     * so that each message in toHandleMessage reaches one branch.
     */
    private static final int WHAT_LOAD_T = 0x0b;
    private static final int WHAT_LOAD_T_FINISH = 0x0c;
    private static final int WHAT_LOAD_H = 0x0d;
    private static final int WHAT_LOAD_H_FINISH = 0x0e;

    private NormalRecyclerView normalRecyclerView;
    private DeviceInfo deviceInfo;
    private LinearLayout linBefore;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * times and temperatures come from the T request and are held until the H request returns.
     */
    private List<String> times;
    private List<String> temperatures;
    /**
     * Holds the result of the last full merge. Only the worker thread started in getRecordH
     * replaces it.
     */
    private ArrayList<CustomRecord> customRecords;


    @Override
    protected void toHandleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_LOAD:
                loadData();
                break;
            // WHAT_LOAD_T starts the first request without switching to the "before" layout,
            // unlike WHAT_LOAD.
            case WHAT_LOAD_T:
                getRecordT();
                break;
            case WHAT_LOAD_H:
                getRecordH();
                break;
            case WHAT_LOAD_FINISH:
                loadDataFinish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("toControl");
        initToolbar(R.layout.activity_th_record, R.drawable.selector_back, -1, -1, -1, R.string.lab_alarm_record);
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

    /**
     * Only the first request starts here. The second is queued from the first one's success
     * callback, so getRecordH runs only after times and temperatures are stored.
     */
    private void loadData() {
        showBeforeOrAfter(true);
        getRecordT();
    }


    private void loadDataFinish() {
        normalRecyclerView.setRefreshFalse();
        showBeforeOrAfter(false);
        // customRecords is shown with no null check. After a failed chain it still holds the
        // previous merge, or null if none has finished.
        normalRecyclerView.updateDatas(customRecords);

    }

    private void getRecordT() {
        RecordHandler<String> recordHandler = new RecordHandler<>();
        recordHandler.requestRecord(SpUtil.getI().getGatewayName(), SpUtil.getI().getGatewayPsw(), "1", "" + deviceInfo.getUId(), new MyRequestCallBack<String>() {
            @Override
            public void onStart() {
                System.err.println("onStart = ");
            }

            @Override
            public void onSuccess(String t) {
                System.err.println("onSuccess = " + t);

                try {
                    RecordData recordData = JsonTools.gsonParser(t, RecordData.class);
                    // These fields must be assigned before WHAT_LOAD_H is posted, because
                    // getRecordH reads them later from another callback.
                    times = recordData.getTime();
                    temperatures = recordData.getValue();

                    mHandler.sendEmptyMessage(WHAT_LOAD_H);
                } catch (Exception e) {
                    // A parse failure ends the chain here, and the second request is never sent.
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

    private void getRecordH() {
        RecordHandler<String> recordHandler = new RecordHandler<>();
        recordHandler.requestRecord(SpUtil.getI().getGatewayName(), SpUtil.getI().getGatewayPsw(), "2", "" + deviceInfo.getUId(), new MyRequestCallBack<String>() {
            @Override
            public void onStart() {
                System.err.println("onStart = ");
            }

            @Override
            public void onSuccess(String t) {
                System.err.println("onSuccess = " + t);

                try {
                    RecordData recordData = JsonTools.gsonParser(t, RecordData.class);
                    // Only the value list of this response is read and its times are ignored. The
                    // merge therefore receives the times from the first response.
                    final List<String> humidities = recordData.getValue();


                    new Thread() {
                        @Override
                        public void run() {
                            // customRecords is assigned before WHAT_LOAD_FINISH is posted, so
                            // loadDataFinish sees the new rows.
                            customRecords = TimeRecordUtil.tranThRecordTimes(times, temperatures, humidities);

                            mHandler.sendEmptyMessage(WHAT_LOAD_FINISH);
                        }
                    }.start();

                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(WHAT_LOAD_FINISH);
                }

            }

            @Override
            public void onFail(String fail) {
                // A failure of this second request also ends the chain and leaves the previous
                // customRecords in place.
                System.err.println("onFail = " + fail);
                mHandler.sendEmptyMessage(WHAT_LOAD_FINISH);
            }
        });
    }

    /**
     * Only one of the "before" layout and the list is visible. It is true while either request is
     * running.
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
