/*
 * Lists the TV remotes saved for one IR device and opens a TV control screen for the one the user
 * taps. On first use it asks JsonUtil for the TV command and brand lists, showing a loading panel
 * until the command list arrives through the ICmdData callback. Results are stored in static
 * fields of IrTvBrandActivity, which act as a cache shared across screens, so later visits skip
 * loading. Loading and finishing go through mHandler messages, and the saved entries are reread
 * from DbManager each time the screen resumes.
 */
package com.obbetia.lib.smart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltezo.ir.etutil.IBrand;
import com.eltezo.ir.etutil.ICmdData;
import com.eltezo.ir.etutil.JsonUtil;
import com.eltezo.zllctl.DeviceInfo;
import com.obbetia.lib.smart.R;
import com.obbetia.lib.smart.base.BaseActivity;
import com.obbetia.lib.smart.db.DbManager;
import com.obbetia.lib.smart.db.table.IrTvData;
import com.obbetia.lib.smart.listener.ItemViewClickListener;
import com.obbetia.lib.smart.widget.NormalRecyclerView;

import java.util.List;

public class ControlIrActivity extends BaseActivity implements ICmdData, IBrand {
    private NormalRecyclerView normalRecyclerView;
    private LinearLayout linAfter, linBefore;
    private TextView txtState, txtMsg, txtDeviceName;
    private ImageView imgLogo;
    private DeviceInfo deviceInfo;
    private List<IrTvData> tvDatas;
    private int devicesStatus;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The device comes from the "toDetail" extra and may be null. The status text and the
        // item-click navigation both check for that.
        deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("toDetail");
        initToolbar(R.layout.activity_control_ir, R.drawable.selector_back, -1, -1, -1, -1);
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void toHandleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_LOAD://load data
                loadData();
                break;
            case WHAT_LOAD_FINISH://load finish
                loadDataFinish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void findViewAfterViewCreate() {
        normalRecyclerView = (NormalRecyclerView) findViewById(R.id.normal_recyclerview);
        linAfter = (LinearLayout) findViewById(R.id.lin_after);
        linBefore = (LinearLayout) findViewById(R.id.before);
        txtState = (TextView) findViewById(R.id.txt_devices_state);
        txtMsg = (TextView) findViewById(R.id.txt_msg);
        imgLogo = (ImageView) findViewById(R.id.img_logo);
        txtDeviceName = (TextView) findViewById(R.id.txt_devices_name);


    }

    @Override
    protected void initDataAfterFindView() {
        if (deviceInfo != null) {
            myToolBar.setTitleText(deviceInfo.getDeviceName());
            devicesStatus = deviceInfo.getDeviceStatus();
            // A status of 0 shows the offline icon and label; any other value is shown as online.
            if (devicesStatus == 0) {
                imgLogo.setImageResource(R.drawable.icon_device_ir_off);
                txtState.setText("离线");
            } else {
                imgLogo.setImageResource(R.drawable.icon_device_ir_on);
                txtState.setText("在线");
            }
            txtDeviceName.setText(deviceInfo.getDeviceName());
        }
        txtMsg.setText("首次加载,大约需要6秒,请稍后...");
        normalRecyclerView.setItemViewClickListener(new ItemViewClickListener<IrTvData>() {
            @Override
            public void onItemViewClick(View view, int position, IrTvData data) {
                if (deviceInfo != null) {
                    // The TV screen gets both the chosen saved entry and the IR device that will
                    // transmit its commands.
                    Intent toTv = new Intent(ControlIrActivity.this, ControlTvActivity.class);
                    toTv.putExtra("tv", data);
                    toTv.putExtra("deviceInfo", deviceInfo);
                    startActivity(toTv);
                }


            }
        });
        // Loading is started through the handler, so loadData runs in toHandleMessage after the
        // views have been set up.
        mHandler.sendEmptyMessage(WHAT_LOAD);

    }

    @Override
    public void leftIconClick(View view) {
        this.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //find db to bind view
        tvDatas = DbManager.findAll(IrTvData.class);
        normalRecyclerView.updateDatas(tvDatas);
    }

    private void loadData() {
        // The shared command list serves as the loaded-once marker. If it is missing or empty,
        // both lists are fetched, and brand names from a previous load are cleared first so they
        // are not added twice.
        if (IrTvBrandActivity.mCmdDataList == null || IrTvBrandActivity.mCmdDataList.size() == 0) {
            showBeforeOrAfter(true);
            IrTvBrandActivity.names.clear();
            JsonUtil.getCmdListTV(this, this);
            JsonUtil.getBrandListTV(this, this);

        } else {

            // The data is already cached, so the loading panel is skipped.
            mHandler.sendEmptyMessage(WHAT_LOAD_FINISH);
        }
    }

    private void loadDataFinish() {
        showBeforeOrAfter(false);
        normalRecyclerView.updateDatas(tvDatas);
    }

    /**
     * true shows the loading panel and hides the list; false does the reverse.
     */
    private void showBeforeOrAfter(boolean isBefore) {
        if (isBefore) {
            linBefore.setVisibility(View.VISIBLE);
            linAfter.setVisibility(View.GONE);

        } else {
            linBefore.setVisibility(View.GONE);
            linAfter.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void loadCmdData(List<String> data) {
        System.out.println("loadCmdData == ");
        // Only this callback ends the loading state; the brand callback does not post
        // WHAT_LOAD_FINISH.
        IrTvBrandActivity.mCmdDataList = data;

        mHandler.sendEmptyMessage(WHAT_LOAD_FINISH);
    }

    @Override
    public void loadBrand(List<String> data, List<List<String>> listSItemsList) {
        System.out.println("loadBrand == ");
        // The first brand's group is the default, which assumes the callback delivers at least one
        // group. A brand matching the fixed name replaces it; if several match, the last one wins
        // and each is added to names.
        IrTvBrandActivity.mSmatchGroupList = listSItemsList.get(0);
        for (int i = 0; i < data.size(); i++) {
            String brand = data.get(i);
            if ("创维".equals(brand)) {
                IrTvBrandActivity.mSmatchGroupList = listSItemsList.get(i);
                IrTvBrandActivity.names.add(brand);
            }
        }
    }
}
