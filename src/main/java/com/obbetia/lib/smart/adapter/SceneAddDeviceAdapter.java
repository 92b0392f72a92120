/*
 * Lists DeviceInfo entries by device name. A tap anywhere on the row's root layout goes to the
 * inherited itemViewClickListener with the position and DeviceInfo.
 */
package com.obbetia.lib.smart.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltezo.zllctl.DeviceInfo;
import com.obbetia.lib.smart.R;
import com.obbetia.lib.smart.base.BaseRecyclerAdapter;
import com.obbetia.lib.smart.base.BaseRecyclerViewHolder;

import java.util.List;

public class SceneAddDeviceAdapter extends BaseRecyclerAdapter<DeviceInfo> {

    public SceneAddDeviceAdapter(Context context, int layoutId, List<DeviceInfo> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, final DeviceInfo deviceInfo, final int position) {
        TextView txtDeviceName = holder.getTextView(R.id.txt_devices_name);
        txtDeviceName.setText(deviceInfo.getDeviceName());
        RelativeLayout root = (RelativeLayout) holder.getView(R.id.root);
        // The listener is set on the root rather than on the name, so the whole row is the tap
        // target. Nothing happens when no item listener is set.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemViewClickListener != null) {
                    itemViewClickListener.onItemViewClick(v, position, deviceInfo);
                }
            }
        });
    }
}
