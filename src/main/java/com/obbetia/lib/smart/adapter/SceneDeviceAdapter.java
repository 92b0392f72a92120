/*
 * Lists DeviceInfo entries by name, each with a delete icon. Only taps on that icon reach the
 * inherited itemViewClickListener, with the row position and DeviceInfo, and the adapter itself
 * removes nothing.
 */
package com.obbetia.lib.smart.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltezo.zllctl.DeviceInfo;
import com.obbetia.lib.smart.R;
import com.obbetia.lib.smart.base.BaseRecyclerAdapter;
import com.obbetia.lib.smart.base.BaseRecyclerViewHolder;

import java.util.List;

public class SceneDeviceAdapter extends BaseRecyclerAdapter<DeviceInfo> {

    public SceneDeviceAdapter(Context context, int layoutId, List<DeviceInfo> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, final DeviceInfo deviceInfo, final int position) {
        TextView txtDeviceName = holder.getTextView(R.id.txt_devices_name);
        txtDeviceName.setText(deviceInfo.getDeviceName());
        ImageView imgDelete = holder.getImageView(R.id.img_delete);
        // The name text has no listener, so taps elsewhere on the row are not reported. With no
        // item listener set, the delete tap does nothing.
        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemViewClickListener != null) {
                    itemViewClickListener.onItemViewClick(v, position, deviceInfo);
                }
            }
        });
    }
}
