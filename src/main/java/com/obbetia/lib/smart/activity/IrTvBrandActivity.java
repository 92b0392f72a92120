/*
 * Loads the TV command data and brand groups through JsonUtil, keeps them in static lists that
 * IrSetpKnowTvActivity reads, and lists the brand names found. A loading panel stays up until
 * loadCmdData posts WHAT_LOAD_FINISH. Tapping a name opens IrSetpKnowTvActivity with that name and
 * the device info. Once the command list is filled, later visits skip loading and show the names
 * already held.
 */
package com.obbetia.lib.smart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltezo.ir.etutil.IBrand;
import com.eltezo.ir.etutil.ICmdData;
import com.eltezo.ir.etutil.JsonUtil;
import com.eltezo.zllctl.DeviceInfo;
import com.obbetia.lib.smart.R;
import com.obbetia.lib.smart.base.BaseActivity;
import com.obbetia.lib.smart.listener.ItemViewClickListener;
import com.obbetia.lib.smart.widget.NormalRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class IrTvBrandActivity extends BaseActivity implements IBrand, ICmdData {
  private LinearLayout linBefore;
  /**
   * Group list of the selected brand; because it is static, it is shared with IrSetpKnowTvActivity
   * and kept across instances.
   */
  public static List<String> mSmatchGroupList;
  public static List<String> mCmdDataList;
  /**
   * Brand names shown in the list; cleared only before a fresh load.
   */
  public static List<String> names = new ArrayList<>();
  private NormalRecyclerView normalRecyclerView;
  private TextView txtMsg;

  private String typeName = "";
  private DeviceInfo deviceInfo;
  private int mIndexCount;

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
    typeName = getIntent().getStringExtra("type");
    deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("deviceInfo");
    initToolbar(R.layout.activity_ir_brand, R.drawable.selector_back, -1, -1, -1,
        R.string.lab_select_brand);
    super.onCreate(savedInstanceState);
  }

  @Override protected void findViewAfterViewCreate() {
    linBefore = (LinearLayout) findViewById(R.id.before);
    normalRecyclerView = (NormalRecyclerView) findViewById(R.id.normal_recyclerview);
    txtMsg = (TextView) findViewById(R.id.txt_msg);
    txtMsg.setText("首次加载,大约需要6秒,请稍后.");
  }

  @Override protected void initDataAfterFindView() {
    mHandler.sendEmptyMessage(WHAT_LOAD);
    normalRecyclerView.setItemViewClickListener(new ItemViewClickListener<String>() {
      @Override public void onItemViewClick(View view, int position, String data) {
        Intent toModel = new Intent(IrTvBrandActivity.this, IrSetpKnowTvActivity.class);
        toModel.putExtra("type", data);
        toModel.putExtra("deviceInfo", deviceInfo);
        startActivity(toModel);
      }
    });
  }

  private void loadData() {
    // Loads only when no command data is held yet; otherwise goes straight to the finished view.
    if (mCmdDataList == null || mCmdDataList.size() == 0) {
      showBeforeOrAfter(true);
      names.clear();
      JsonUtil.getCmdListTV(this, this);
      JsonUtil.getBrandListTV(this, this);
    } else {
      mHandler.sendEmptyMessage(WHAT_LOAD_FINISH);
    }
  }

  private void loadDataFinish() {
    showBeforeOrAfter(false);
    normalRecyclerView.updateDatas(names);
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

  @Override public void loadBrand(List<String> brandNameList, List<List<String>> brandGroupList) {
    System.out.println("loadBrand == ");
    // Falls back to the first group. A name equal to the one literal in the loop replaces it and
    // is the only kind of name added to names, so when no name matches the list is empty and group
    // 0 is still used.
    mSmatchGroupList = brandGroupList.get(0);
    for (int i = 0; i < brandNameList.size(); i++) {
      String brandName = brandNameList.get(i);
      if ("创维".equals(brandName)) {
        mSmatchGroupList = brandGroupList.get(i);
        names.add(brandName);
      }
    }
    mIndexCount = mSmatchGroupList.size();
  }

  @Override public void loadCmdData(List<String> cmdDataList) {
    System.out.println("loadCmdData == ");
    mCmdDataList = cmdDataList;
    // This callback, not loadBrand, posts the finish message, so the list shows whatever names
    // loadBrand has added by the time the message is handled.
    mHandler.sendEmptyMessage(WHAT_LOAD_FINISH);
  }

  @Override public void leftIconClick(View view) {
    finish();
  }

}
