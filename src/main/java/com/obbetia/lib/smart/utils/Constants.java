/*
 * Holds shared string keys for intents and extras, together with two integer request codes and a
 * default result code.
 */
package com.obbetia.lib.smart.utils;

public class Constants {
	//Intent --- KEY
	public static final String INTENT_KEY_TO_ADD_SCENE = "toScene";//设置场景
	public static final String INTENT_KEY_TO_ADD_SCENE_DEVICE = "toSceneDevice";//添加设备到场景
	public static final String INTENT_KEY_TO_DETAIL = "toDetail";//详细信息
	public static final String INTENT_KEY_TO_MAIN = "toMain";//设备管理主界面
	public static final String INTENT_KEY_TO_BIND = "toBind";//绑定界面
	public static final String INTENT_KEY_TO_CONTROL = "toControl";//遥控界面
	public static final String EXTRA_DEVICEINFO = "";
	public static final String EXTRA_SET_SCENE = "extra_scene";
	/**
	 * The two request codes differ, so a returned result can be matched to the request that made
	 * it.
	 */
	public static final int CODE_CAMERA = 1;
	public static final int CODE_WRITE_EXTRA_STORAGE = 2;
	public static final String EXTRA_RESULT_CODE = "result_code";
	public static final int DEFAULT_RESULT_CODE = 1;

}
