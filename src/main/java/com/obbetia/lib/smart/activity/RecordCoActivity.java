/*
 * Fetches the record history of one device from a remote request and shows it as a list. loadData
 * shows the loading panel and sends the gateway name, password, type "3" and the device uid. The
 * response is parsed into RecordData, and loadDataFinish turns its parallel time and value lists
 * into CustomRecord items with TimeRecordUtil. Pull-to-refresh posts WHAT_LOAD and so repeats the
 * same path.
 */
package com.obbetia.lib.smart.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class RecordCoActivity extends BaseActivity {

  private NormalRecyclerView normalRecyclerView;
  private LinearLayout linBefore;
  private DeviceInfo deviceInfo;
  private RecordData recordData ;
  private TextView txtNoneRecord;
  private ArrayList<CustomRecord> records;

  private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  private String type ="3";

  private String stateOpen = "状态 : 开门";
  private String stateOff = "状态 : 关门";

  @Override protected void toHandleMessage(Message msg) {
    switch (msg.what) {
      case WHAT_LOAD:
        loadData();
        break;
      case WHAT_LOAD_FINISH:
        loadDataFinish();
        break;
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    // The device comes from the "toControl" extra; findViewAfterViewCreate calls getDeviceName on
    // it, so the extra must be present.
    deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("toControl");
    initToolbar(R.layout.activity_record, R.drawable.selector_back, -1, -1, -1,
        R.string.lab_alarm_record);
    super.onCreate(savedInstanceState);
  }

  @Override protected void findViewAfterViewCreate() {
    normalRecyclerView = (NormalRecyclerView) findViewById(R.id.normal_recyclerview);
    linBefore = (LinearLayout) findViewById(R.id.before);
    myToolBar.setTitleText(deviceInfo.getDeviceName());
    txtNoneRecord = (TextView) findViewById(R.id.txt_none_record);
  }

  @Override protected void initDataAfterFindView() {
    normalRecyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override public void onRefresh() {
        mHandler.sendEmptyMessage(WHAT_LOAD);
      }
    });
    mHandler.sendEmptyMessage(WHAT_LOAD);
  }

  private void loadData() {
    showBeforeOrAfter(true);
    RecordHandler recordHandler = new RecordHandler();
    // The request carries the gateway credentials held by SpUtil and the device uid as text.
    recordHandler.requestRecord(SpUtil.getI().getGatewayName(), SpUtil.getI().getGatewayPsw(), type,deviceInfo.getUId()+"", new MyRequestCallBack<String>() {
      @Override public void onStart() {
        System.err.println("onStart = ");
      }

      // Every callback except onStart posts WHAT_LOAD_FINISH, so the loading panel is hidden and
      // the refresh indicator stopped even after a parse error or a failure.
      @Override public void onSuccess(String response) {
        System.err.println("   onSuccess = "+response );
        try {
          recordData = JsonTools.gsonParser(response, RecordData.class);
          mHandler.sendEmptyMessage(WHAT_LOAD_FINISH);
        }catch (Exception e){
          e.printStackTrace();
          mHandler.sendEmptyMessage(WHAT_LOAD_FINISH);
        }

      }

      @Override public void onFail(String error) {
        System.err.println("onFail = "+error );
        mHandler.sendEmptyMessage(WHAT_LOAD_FINISH);
      }
    });
  }

  private void loadDataFinish(){
    // Stops the pull-to-refresh indicator that a refresh started.
    normalRecyclerView.setRefreshFalse();
    showBeforeOrAfter(false);
    // records is reset so that no parsed data leads to the empty-record text rather than a
    // stale list.
    records = null;
    // recordData stays null when the first request failed
    if (recordData != null) {
      List<String> timesList = recordData.getTime();
      List<String> valuesList = recordData.getValue();
      records = TimeRecordUtil.tranCoRecordTimes(deviceInfo.getDeviceName(),timesList,valuesList);
    }
    // With no data, or an empty conversion, the list that showBeforeOrAfter(false) just made
    // visible is hidden again and the empty-record text is shown instead.
    if(records == null || records.size() == 0){
      txtNoneRecord.setVisibility(View.VISIBLE);
      normalRecyclerView.setVisibility(View.GONE);
    } else {
      txtNoneRecord.setVisibility(View.GONE);
      normalRecyclerView.updateDatas(records);
    }
  }

  /**
   * Switches between the loading panel and the list; loadData shows the loading panel for each
   * load, refreshes included.
   */
  private void showBeforeOrAfter(boolean isBefore){
    if(isBefore){
      linBefore.setVisibility(View.VISIBLE);
      normalRecyclerView.setVisibility(View.GONE);
    } else {
      linBefore.setVisibility(View.GONE);
      normalRecyclerView.setVisibility(View.VISIBLE);
    }
  }


  @Override public void leftIconClick(View view) {
    finish();
  }
}
