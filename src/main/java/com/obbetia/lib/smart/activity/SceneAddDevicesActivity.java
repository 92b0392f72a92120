/*
 * Shows the switch-type devices from SmartManager that are not yet in the scene being edited, so
 * the user can pick one and set its state. A tap opens a light or switch control page in scene
 * mode. Each returned scene setting and device is kept, and that device is taken off the list.
 * Back, by key or toolbar icon, hands every collected pair to the caller with result code 1.
 */
package com.obbetia.lib.smart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.eltezo.zllctl.DeviceInfo;
import com.obbetia.lib.smart.R;
import com.obbetia.lib.smart.SmartManager;
import com.obbetia.lib.smart.base.BaseActivity;
import com.obbetia.lib.smart.bean.SceneData;
import com.obbetia.lib.smart.enums.EnumDeviceTypes;
import com.obbetia.lib.smart.listener.ItemViewClickListener;
import com.obbetia.lib.smart.utils.DevicesUtil;
import com.obbetia.lib.smart.widget.NormalRecyclerView;

import java.util.ArrayList;

/**
 * 场景---添加&编辑---选择设备页面
 */
public class SceneAddDevicesActivity extends BaseActivity {

	/**
	 * sceneDatas and deviceInfos grow in step: each accepted result adds one entry to both, so
	 * index i of one belongs with index i of the other.
	 */
	private ArrayList<SceneData> sceneDatas = new ArrayList<>();
	private  ArrayList<DeviceInfo> deviceInfos = new ArrayList<>();
	
	private NormalRecyclerView normalRecyclerView;
	/**
	 * Stays null until initDataAfterFindView finds at least one device; it then holds only
	 * switch-type devices not already in the scene.
	 */
	private ArrayList<DeviceInfo> sDeviceInfos;// 目标设备集合
	private ArrayList<DeviceInfo> existDeviceInfos;

	@Override
	protected void toHandleMessage(Message msg) {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Devices already in the scene, sent by the caller under "toSceneDevice"; isExist matches
		// them by UId to hide them here.
		existDeviceInfos = (ArrayList<DeviceInfo>) getIntent().getSerializableExtra("toSceneDevice");
		initToolbar(R.layout.activity_add_scene_device, R.drawable.selector_back, -1, -1, -1, R.string.lab_add_scene_device);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViewAfterViewCreate() {
		normalRecyclerView = (NormalRecyclerView) findViewById(R.id.normal_recyclerview);
	}

	@Override
	protected void initDataAfterFindView() {
		// Filter example: with devices U1 (switch), U2 (switch, already in scene) and U3 (not
		// switch), only U1 is listed.
		ArrayList<DeviceInfo> allDeviceInfos = SmartManager.getInstance().getAllDevices();
		normalRecyclerView.setItemViewClickListener(new ItemViewClickListener<DeviceInfo>() {
			@Override
			public void onItemViewClick(View v, final int position, final DeviceInfo data) {
				toControl(data);
			}
		});
		// With a null or empty device list the view is never filled and sDeviceInfos stays null.
		if (allDeviceInfos != null && allDeviceInfos.size() > 0) {
			sDeviceInfos = new ArrayList<DeviceInfo>();
			for (DeviceInfo deviceInfo : allDeviceInfos) {
				if (DevicesUtil.isSwitchDevices(deviceInfo.getDeviceId())) {
					if(!isExist(deviceInfo.getUId())){
						sDeviceInfos.add(deviceInfo);
					}
				}
			}
			normalRecyclerView.updateDatas(sDeviceInfos);
		}
	}

	/**
	 * Linear scan by UId; a null or empty existDeviceInfos gives false, so every switch device is
	 * listed.
	 */
	private boolean isExist(int id) {
		if(existDeviceInfos != null && existDeviceInfos.size() > 0){
			for(DeviceInfo deviceInfo : existDeviceInfos){
				if(deviceInfo.getUId() == id){
					return true;
				}
			}
		}
		return false;
	}

	/*
	 * 跳转到相应的控制页面
	 */
	private void toControl(DeviceInfo data) {
		// A null type, or any type other than light or switch, opens nothing.
		EnumDeviceTypes type = DevicesUtil.getTypeByDeviceInfo(data);
		Intent toControl;
		if (type != null) {
			switch (type) {
			case TYPE_LIGHT:
				toControl = new Intent(this, ControlLightActivity.class);
				toControl.putExtra("toControl", data);
				toControl.putExtra("extra_scene",true);
				// Request code 1; onActivityResult checks only the returned extras, not the
				// request or result code.
				startActivityForResult(toControl, 1);
				break;
			case TYPE_SWITCH:
				toControl = new Intent(this, ControlSwitchActivity.class);
				toControl.putExtra("toControl", data);
				toControl.putExtra("extra_scene",true);
				startActivityForResult(toControl, 1);
				break;

			default:
				break;
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// A result counts only when it carries both a SceneData and a DeviceInfo; leaving the
		// control page without them adds nothing.
		if(data != null){
			SceneData sceneData = (SceneData) data.getSerializableExtra("toScene");
			DeviceInfo deviceInfo = (DeviceInfo) data.getSerializableExtra("toSceneDevice");
			if(sceneData != null && deviceInfo != null){
				sceneDatas.add(sceneData);
				deviceInfos.add(deviceInfo);
				// Removes the first entry with the returned UId, so a configured device cannot be
				// picked twice.
				for(int i=0;i<sDeviceInfos.size();i++){
					if(sDeviceInfos.get(i).getUId() == deviceInfo.getUId()){
						sDeviceInfos.remove(i);
						break;
					}
				}
				normalRecyclerView.updateDatas(sDeviceInfos);
			}
		}
	}

	@Override
	public void leftIconClick(View v) {
		onBack();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			onBack();
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
	
	/**
	 * Result code 1 is set even when nothing was added, in which case both lists are empty.
	 */
	private void onBack(){
		Intent intent = new Intent();
		intent.putExtra("toScene", sceneDatas);
		intent.putExtra("toSceneDevice", deviceInfos);
		setResult(1, intent);
		finish();
	}

}
