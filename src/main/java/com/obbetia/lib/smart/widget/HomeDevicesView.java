/*
 * Lists device types on the home screen and opens a screen for the tapped type: the camera menu
 * for the camera type, otherwise the device detail screen.
 */
package com.obbetia.lib.smart.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.torvelix.camera.CameraMenu;
import com.obbetia.lib.smart.R;
import com.obbetia.lib.smart.activity.DevicesDetailActivity;
import com.obbetia.lib.smart.enums.EnumDeviceTypes;
import com.obbetia.lib.smart.listener.ItemViewClickListener;

import java.util.List;

public class HomeDevicesView extends LinearLayout {
	private static final String TAG = "HomeDevicesView";

	private NormalRecyclerView normalRecyclerView;
	private Context context;

	public HomeDevicesView(Context context) {
		this(context, null);
	}

	public HomeDevicesView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HomeDevicesView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initView();
		initData();
	}

	private void initView() {
		// Inflating with this view as root attaches the layout's children to this LinearLayout.
		View view = View.inflate(context, R.layout.widget_home_devices, this);
		normalRecyclerView = (NormalRecyclerView) view
				.findViewById(R.id.normal_recyclerview);

	}

	private void initData() {
		normalRecyclerView
				.setItemViewClickListener(new ItemViewClickListener<EnumDeviceTypes>() {

					@Override
					public void onItemViewClick(View view, int position,
							EnumDeviceTypes data) {
						// The camera type opens CameraMenu with no extras; every other type goes
						// to DevicesDetailActivity as the "toDetail" extra.
						if (data == EnumDeviceTypes.TYPE_CAMERA) {
							Intent toDetail = new Intent(getContext(),CameraMenu.class);
							getContext().startActivity(toDetail);
						} else {
							Intent toDetail = new Intent(getContext(),DevicesDetailActivity.class);
							toDetail.putExtra("toDetail", data);
							getContext().startActivity(toDetail);
						}
					}
				});
	}

	public void updateDatas(List<EnumDeviceTypes> types) {
		// Replaces the shown types with the given list.
		normalRecyclerView.updateDatas(types);
	}
}
