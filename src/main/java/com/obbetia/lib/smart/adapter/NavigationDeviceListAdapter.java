/*
 * Shows device names with a push SwitchButton that is visible only for the CO, door, temperature
 * and human types, as classified by DevicesUtil. Toggling the switch first checks connectivity
 * through NetWorkUtil. When connected, it passes the row position, the device UId as a string and
 * "1" or "0" to setPushDevice. A Handler turns result messages into toasts.
 */
package com.obbetia.lib.smart.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.eltezo.zllctl.DeviceInfo;
import com.obbetia.lib.smart.R;
import com.obbetia.lib.smart.base.BaseRecyclerAdapter;
import com.obbetia.lib.smart.base.BaseRecyclerViewHolder;
import com.obbetia.lib.smart.enums.EnumDeviceTypes;
import com.obbetia.lib.smart.utils.DevicesUtil;
import com.obbetia.lib.smart.utils.NetWorkUtil;
import com.obbetia.lib.smart.utils.ToastUtil;
import com.obbetia.lib.smart.widget.SwitchButton;

import java.util.List;

public class NavigationDeviceListAdapter extends BaseRecyclerAdapter<DeviceInfo> {

    public NavigationDeviceListAdapter(Context context, int layoutId, List<DeviceInfo> datas) {
        super(context, layoutId, datas);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the adapter, so
     * construct the adapter on the main thread. Message code 1 shows a success toast, code 2
     * rebinds all rows and shows a failure toast, and any other code is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                ToastUtil.showToast("设置成功");
            }else if(msg.what == 2){
                // Rebinding resets each switch to the state that convert sets.
                notifyDataSetChanged();
                ToastUtil.showToast("设置失败");
            }
        }
    };

    @Override
    public void convert(BaseRecyclerViewHolder holder, final DeviceInfo deviceInfo, final int position) {
        final SwitchButton switchButton = (SwitchButton) holder.getView(R.id.sb_push_state);

        EnumDeviceTypes types = DevicesUtil.getTypeByDeviceInfo(deviceInfo);
        if(types == EnumDeviceTypes.TYPE_CO || types == EnumDeviceTypes.TYPE_DOOR || types == EnumDeviceTypes.TYPE_TEMPERATURE || types == EnumDeviceTypes.TYPE_HUMAN) {
            switchButton.setVisibility(View.VISIBLE);
        }else{
            switchButton.setVisibility(View.GONE);
        }

        // point is 0 here, so the branch below leaves every switch unchecked when the row is
        // bound.
        int point = 0;

        // The old listener is removed before setChecked, so binding a recycled holder does not
        // fire the previous item's handler.
        switchButton.setOnCheckedChangeListener(null);
        if (point == 1) {
            switchButton.setChecked(true);
        } else {
            switchButton.setChecked(false);
        }
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (! NetWorkUtil.getNetWorkIsConnected(mContext)) {
                    ToastUtil.showToast("网络异常");
                    if (isChecked) {
                        switchButton.setChecked(false);
                    } else {
                        switchButton.setChecked(true);
                    }
                } else {
                    if (isChecked) {
                        setPushDevice(position, deviceInfo.getUId()+"", "1");

                    } else {
                        setPushDevice(position, deviceInfo.getUId()+"", "0");
                    }
                }
            }
        });


        TextView textView = holder.getTextView(R.id.txt_devices_name);
        textView.setText(deviceInfo.getDeviceName());
    }

    private void setPushDevice(final int position, String uid, String pushoption) {
    }
}
