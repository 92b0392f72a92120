/*
 * Maps an integer view-type code to a new BaseRecyclerAdapter subclass with its item layout and
 * null as initial data; a code with no case returns null. Scene codes run from 10 to 15,
 * device-detail codes from 20 to 27, infrared codes are 31 to 33, and the device-type list and
 * navigation list codes are 41 and 51.
 */
package com.obbetia.lib.smart.adapter;

import android.content.Context;

import com.obbetia.lib.smart.R;
import com.obbetia.lib.smart.base.BaseRecyclerAdapter;

/**
 * 获取对应的adapter类...
 *
 */
public class AdapterFactory {

	/**
	 * Scene codes are offsets from 10: ALL = 11, ALL_ADD = 12, ALL_ADD_DEVICE = 13, below CONTROL
	 * = 14 and MINE = 15.
	 */
	public static final int HOME_SCENE = 10;
	public static final int HOME_SCENE_ALL = HOME_SCENE + 1;
	public static final int HOME_SCENE_ALL_ADD = HOME_SCENE + 2;
	public static final int HOME_SCENE_ALL_ADD_DEVICE = HOME_SCENE + 3;

	public static final int HOME_SCENE_ALL_ADD_DEVICE_CONTROL = HOME_SCENE + 4;

	public static final int HOME_MINE_SCENE = HOME_SCENE + 5;


	/**
	 * HOME_DEVICES is 10 + 10 = 20, so the detail codes that follow are 21 to 27; they must stay
	 * below the infrared code 31.
	 */
	public static final int HOME_DEVICES = HOME_SCENE + 10;
	public static final int HOME_DEVICES_DETAIL = HOME_DEVICES + 1;
	public static final int HOME_DEVICES_DETAIL_CONTROL = HOME_DEVICES + 2;
	public static final int HOME_DEVICES_DETAIL_RECORD = HOME_DEVICES + 3;
	public static final int HOME_DEVICES_DETAIL_RECORD_TH = HOME_DEVICES + 4;
	public static final int HOME_DEVICES_DETAIL_RECORD_NORMAL_ITEM = HOME_DEVICES + 5;
	public static final int HOME_DEVICES_DETAIL_STATE = HOME_DEVICES + 6;
	public static final int HOME_DEVICES_DETAIL_DOOR_LOCK = HOME_DEVICES + 7;


	/**
	 * Fixed values, not derived from HOME_SCENE; a new code must not collide with 10 to 27, 41 or
	 * 51.
	 */
	public static final int IR_DEVICE = 31;
	public static final int IR_DEVICE_SELECT = 32;
	public static final int IR_DEVICE_BRAND = 33;


	public static final int ADD_DEVICE_TYPE_LIST = 41;

	public static final int NAVIGATION_TYPE_LIST = 51;


	/**
	 * Each call builds a new adapter; nothing is cached, so two calls with the same code give two
	 * separate instances.
	 */
	public static BaseRecyclerAdapter getAdapter(Context context, final int viewType) {
		BaseRecyclerAdapter adapter = null;
		switch (viewType) {
		case HOME_SCENE:
			adapter = new SceneHomeAdapter(context, R.layout.adapter_home_scene, null);
			break;
		case HOME_SCENE_ALL:
			adapter = new SceneAllAdapter(context, R.layout.adapter_all_scene, null);
			break;
		case HOME_SCENE_ALL_ADD:
			adapter = new SceneDeviceAdapter(context, R.layout.adapter_scene_device, null);
			break;
		case HOME_SCENE_ALL_ADD_DEVICE:
			adapter = new SceneAddDeviceAdapter(context, R.layout.adapter_add_scene_device, null);
			break;
		case HOME_MINE_SCENE:
			adapter = new SceneMineHomeAdapter(context, R.layout.adapter_mine_home_scene, null);
			break;
		case HOME_DEVICES:
			adapter = new HomeDevicesAdapter(context, R.layout.adapter_home_devices, null);
			break;
		case HOME_DEVICES_DETAIL:
			adapter = new DevicesDetailAdapter(context, R.layout.adapter_detail_info, null);
			break;
		case HOME_DEVICES_DETAIL_RECORD:
			adapter = new NormalRecordAdapter(context, R.layout.adapter_record_normal, null);
			break;
		case HOME_DEVICES_DETAIL_RECORD_TH:
			adapter = new RecordThAdapter(context, R.layout.adapter_th_record, null);
			break;
		case HOME_DEVICES_DETAIL_RECORD_NORMAL_ITEM:
			adapter = new RecordNormalItemAdapter(context, R.layout.adapter_record_item_normal, null);
			break;
		case HOME_DEVICES_DETAIL_STATE:
			adapter = new DevicesDetailStateAdapter(context, R.layout.adapter_detail_info_state, null);
			break;
		case HOME_DEVICES_DETAIL_DOOR_LOCK:
			adapter = new RecordDoorLockAdapter(context, R.layout.adapter_record_door_lock, null);
			break;
		case ADD_DEVICE_TYPE_LIST:
			adapter = new DeviceTypeListAdapter(context, R.layout.adapter_devcie_type_list, null);
			break;
		case NAVIGATION_TYPE_LIST:
			adapter = new NavigationDeviceListAdapter(context, R.layout.adapter_navigation, null);
			break;
		// IR_DEVICE_BRAND and IR_DEVICE use the same layout, adapter_ir_brand, but different
		// adapter classes.
		case IR_DEVICE_BRAND:
			adapter = new IrBrandAdapter(context, R.layout.adapter_ir_brand, null);
			break;
		case IR_DEVICE_SELECT:
			adapter = new IrSelectElectricAdapter(context, R.layout.adapter_ir_select, null);
			break;
		case IR_DEVICE:
			adapter = new IrSaveBrandDeviceAdapter(context, R.layout.adapter_ir_brand, null);
			break;
		// An unmatched code leaves adapter null, so callers receive null.
		default:
			break;
		}
		return adapter;
	}

	
	
}
