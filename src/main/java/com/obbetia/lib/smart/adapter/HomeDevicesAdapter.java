/*
 * Binds each EnumDeviceTypes item to a device tile. The switch picks a fixed label and icon
 * resource for the type, and taps on the icon go to the inherited itemViewClickListener with the
 * bound position and type. The listener is replaced on every bind, so a recycled holder reports
 * the item it currently shows.
 */
package com.obbetia.lib.smart.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetia.lib.smart.R;
import com.obbetia.lib.smart.base.BaseRecyclerAdapter;
import com.obbetia.lib.smart.base.BaseRecyclerViewHolder;
import com.obbetia.lib.smart.enums.EnumDeviceTypes;

import java.util.List;

public class HomeDevicesAdapter extends BaseRecyclerAdapter<EnumDeviceTypes> {

    public HomeDevicesAdapter(Context context, int layoutId, List<EnumDeviceTypes> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, final EnumDeviceTypes types, final int position) {
        final ImageView imageView = holder.getImageView(R.id.img_devices);
        // The anonymous listener captures position and types when the row is bound, so it reports
        // the values from that bind.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until a listener has been set on the adapter.
                if (itemViewClickListener != null) {
                    itemViewClickListener.onItemViewClick(v, position, types);
                }
            }
        });
        TextView textView = holder.getTextView(R.id.txt_devices_name);
        // A switch on a null enum throws NullPointerException, so null types skip it. In that
        // case, and for any constant without a case below, the text and icon are not set and a
        // recycled row keeps what it showed before.
        if(types != null)
            switch (types) {
                case TYPE_DOOR:
                    textView.setText("门磁");
                    imageView.setImageResource(R.drawable.icon_device_type_door);
                    break;
                case TYPE_DOOR_LOCK:
                    textView.setText("大门锁");
                    imageView.setImageResource(R.drawable.icon_device_type_door_lock);
                    break;
                case TYPE_CO:
                    textView.setText("一氧化碳传感器");
                    imageView.setImageResource(R.drawable.icon_device_type_co);
                    break;
                case TYPE_TEMPERATURE:
                    textView.setText("温湿度传感器");
                    imageView.setImageResource(R.drawable.icon_device_type_th);
                    break;
                case TYPE_HUMAN:
                    textView.setText("人体传感器");
                    imageView.setImageResource(R.drawable.icon_device_type_human);
                    break;
                case TYPE_SWITCH:
                    textView.setText("开关/插座");
                    imageView.setImageResource(R.drawable.icon_device_type_switch);
                    break;
                case TYPE_LIGHT:
                    textView.setText("彩灯");
                    imageView.setImageResource(R.drawable.icon_device_type_light);
                    break;
                case TYPE_IR:
                    textView.setText("红外遥控器");
                    imageView.setImageResource(R.drawable.icon_device_type_ir);
                    break;
                case TYPE_CAMERA:
                    textView.setText("摄像头");
                    imageView.setImageResource(R.drawable.icon_device_type_camera);
                    break;
                // Gas and smoke use the icon_device_gas_on and icon_device_smoke_on drawables, not
                // the icon_device_type_ set used above.
                case TYPE_GAS:
                    textView.setText("气体传感器");
                    imageView.setImageResource(R.drawable.icon_device_gas_on);
                    break;
                case TYPE_SMOKE:
                    textView.setText("烟雾传感器");
                    imageView.setImageResource(R.drawable.icon_device_smoke_on);
                    break;
            }
    }
}
