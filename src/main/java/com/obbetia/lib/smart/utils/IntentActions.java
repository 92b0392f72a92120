/*
 * Declares string constants used as broadcast action names and as keys for data carried with those
 * broadcasts. As interface fields they are implicitly public, static and final, so any class can
 * read them without implementing the interface. A sender and a receiver match only when they use
 * the identical string. Changing a value here changes it for both sides at once, but any copy of
 * the string written out elsewhere stops matching.
 */
package com.obbetia.lib.smart.utils;

public interface IntentActions {

	public static final String ACTION_ACTIVITY_EXIT = "com.activity.exit";
	/**
	 * 返回网关信息广播
	 */
	public static final String ACTION_GET_GATEWAYINFO="com.feibi.callback.getGateWayInfo";
	/**
	 * A key rather than an action: it names a value carried inside a message, so it does not
	 * follow the action prefix.
	 */
	public static final String EXTRA_KEY_GATEWAYINFO="key-gatewayinfo";
	/**
	 * 获取设备列表信息完成广播
	 */
	public static final String ACTION_CALLBACK="com.feibi.callback";

	/**
	 * 获取场景详细信息完成广播
	 */
	public static final String ACTION_GET_SenceDetails="com.feibi.callback.getSenceDetails";

	public static final String EXTRA_KEY_SENCES = "key-sencesDetail";
	/**
	 * 获取设备状态信息完成广播
	 */
	public static final String ACTION_GET_DeviceState="com.feibi.callback.getDeviceState";

	/**
	 * 接收设备上报数据广播
	 */
	public static final String ACTION_GET_ArriveReport="com.feibi.callback.arriveReport";
	/**
	 * These three data-change actions share a prefix distinct from the callback actions. Each
	 * value must stay unique, or one receiver would also catch the others' messages.
	 */
	public static final String ACTION_STATE_DATA_CHANGE = "com.action.state.data.change";//改变状态的
	public static final String ACTION_DEVICE_DATA_CHANGE = "com.action.device.data.change";//改变列表的
	public static final String ACTION_SCENE_DATA_CHANGE = "com.action.scene.data.change";//改变场景的
	
	/**
	 * 接收设备上报数据包含门锁广播
	 */
	public static final String ACTION_GET_ArriveReportGateDoor="com.feibi.callback.arriveReportGateDoor";
	//设备
	public static final String EXTRA_KEY_DEVICES = "key-devices";
	//类型
	public static final String EXTRA_KEY_TYPE = "key-type";
	//设备刷新数据
	public static final String EXTRA_KEY_UPDATE_DATAS = "key-updateData";
	/**
	 * 获取设备级别信息完成广播
	 */
	public static final String ACTION_GET_DeviceLevel="com.feibi.callback.getDeviceLevel";
	

	/**
	 * 门锁数据更新广播
	 */
	public static final String ACTION_UPDATE_DOOR_LOCK_DATA="com.feibi.callback.update.door.lock.data";

	/**
	 * 返回新增设备完成广播
	 */
	 public static final String ACTION_NEW_DEVICE = "com.feibi.callback.newDevice";

	 /**
	  * 返回新增场景完成广播
	  */
	  public static final String ACTION_NEW_Sence = "com.feibi.callback.newSence";

	    /**
	     * 新增场景传递的场景数据KEY
	     */
	  	public static final String EXTRA_KEY_NEW_SENCES = "key-senceInfo";


}
