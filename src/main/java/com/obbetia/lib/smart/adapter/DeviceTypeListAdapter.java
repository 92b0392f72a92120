package com.obbetia.lib.smart.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbetia.lib.smart.R;
import com.obbetia.lib.smart.base.BaseRecyclerAdapter;
import com.obbetia.lib.smart.base.BaseRecyclerViewHolder;

import java.util.Arrays;
import java.util.List;

public class DeviceTypeListAdapter extends BaseRecyclerAdapter<String>{

	/**
	 * Icons of the ten kinds, in the order of KIND_NAMES; a name shown must be one of them.
	 */
	private int[] ICON_IDS = new int[] { 
			R.drawable.icon_device_type_door_lock,
			R.drawable.icon_device_type_door, 
			R.drawable.icon_device_type_human,
			R.drawable.icon_device_type_co, 
			R.drawable.icon_device_type_th, 
			R.drawable.icon_device_type_switch,
			R.drawable.icon_device_type_ir , 
			R.drawable.icon_device_type_light,
			R.drawable.icon_device_gas_on, 
			R.drawable.icon_device_smoke_on };

	/**
	 * The names of the ten kinds, in the order of ICON_IDS: a name shown picks its kind's icon.
	 */
	private static final List<String> KIND_NAMES = Arrays.asList("门锁", "门磁", "人体传感器",
			"一氧化碳传感器", "温湿度传感器", "开关/插座", "红外遥控器", "彩灯", "气体传感器", "烟雾传感器");

	public DeviceTypeListAdapter(Context context, int layoutId, List<String> data) {
		super(context, layoutId, data);
	}

	@Override
	public void convert(BaseRecyclerViewHolder holder, final String name, final int position) {
		TextView typeName = holder.getTextView(R.id.txt_device_type_name);
		ImageView typeIcon = holder.getImageView(R.id.img_device_type);
		typeName.setText(name);
		typeIcon.setImageResource(ICON_IDS[KIND_NAMES.indexOf(name)]);
		RelativeLayout root = (RelativeLayout) holder.getView(R.id.root);
		// The listener is set again on every bind and reports the position and name of this bind.
		// Clicks do nothing when no listener is set.
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(itemViewClickListener!=null){
					itemViewClickListener.onItemViewClick(v, position, name);
				}
			}
		});
	}

}
