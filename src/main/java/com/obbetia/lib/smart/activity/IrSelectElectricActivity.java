/*
 * Lists appliance kinds for an infrared device (currently only one entry). Tapping an item opens
 * IrTvBrandActivity, passing the item's text as "type" and the device read from the "deviceInfo"
 * extra.
 */
package com.obbetia.lib.smart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.eltezo.zllctl.DeviceInfo;
import com.obbetia.lib.smart.R;
import com.obbetia.lib.smart.base.BaseActivity;
import com.obbetia.lib.smart.listener.ItemViewClickListener;
import com.obbetia.lib.smart.widget.NormalRecyclerView;

import java.util.ArrayList;

public class IrSelectElectricActivity extends BaseActivity {

    private NormalRecyclerView normalRecyclerView;
    private DeviceInfo deviceInfo;

    /**
     * This screen posts no handler messages, so there is nothing to handle here.
     */
    @Override
    protected void toHandleMessage(Message msg) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        deviceInfo = (DeviceInfo)getIntent().getSerializableExtra("deviceInfo");
        initToolbar(R.layout.activity_ir_select_electric, R.drawable.selector_back, -1, -1, -1, R.string.lab_select_electric);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findViewAfterViewCreate() {
        normalRecyclerView = (NormalRecyclerView) findViewById(R.id.normal_recyclerview);
    }

    @Override
    protected void initDataAfterFindView() {
        // List positions map to the switch cases below, so a new name must be added in the same
        // order as its case.
        ArrayList<String> names = new ArrayList<>();
        names.add("电视");
        normalRecyclerView.updateDatas(names);
        normalRecyclerView.setItemViewClickListener(new ItemViewClickListener<String>() {
            @Override
            public void onItemViewClick(View view, int position, String data) {
                switch (position) {
                    case 0:
                        Intent toBrand = new Intent(IrSelectElectricActivity.this, IrTvBrandActivity.class);
                        toBrand.putExtra("type",data);
                        // Passes on the device this screen received, so the brand screen works
                        // with the same device.
                        toBrand.putExtra("deviceInfo", deviceInfo);
                        startActivity(toBrand);
                        break;
                    default:
                        break;
                }

            }
        });
    }

    @Override
    public void leftIconClick(View view) {
        // Closes the screen without calling super.leftIconClick.
        finish();
    }
}
