/*
 * Shared storage paths, file suffixes, server endpoints and broadcast action names for the app.
 */
package com.daltelin.utils;

import android.os.Environment;

public class Constants {
	/**
	 * External storage root with a trailing slash; the relative folder constants below start
	 * without one, so ROOT_PATH + CAPTURE_IAMGE_PATH has a single separator between the two parts.
	 */
	public static final String ROOT_PATH = Environment
			.getExternalStorageDirectory().getPath() + "/";
	public static final String LOCAL_ICON_PATH = "ExampleApp/icon";
	public static final String LOCAL_CID_ICON_PATH = "ExampleApp/cid_icon";
	public static final String CAPTURE_IAMGE_PATH = "ExampleApp/capture";
	public static final String RECORD_VIDEO_PATH = "ExampleApp/recordVideo";
	public static final String IMG_JPG = ".jpg";
	public static final String VIDEO_MP4 = ".mp4";
	/**
	 * A full server endpoint, not a path relative to ROOT_PATH.
	 */
	public static final String CidUrl = "http://care.example:8080/smartcareSSH/facetime/getCID.action";

	// 会话状态广播
	public static final String SESSIONS_STATE = "com.taltavik.ex.viewer.streamer.session";
	// --------------------- session attachments -------------------------
	// 是否在线
	public static final String STREAMER_STATE = "com.taltavik.ex.viewer.streamer.online";

	// 巡航读取的数据库监护权限
	public static final String MonitorAuthorityUrl = "http://care.example:8080/smartcareSSH/monitor/queryMonitorAccess.action";
}
