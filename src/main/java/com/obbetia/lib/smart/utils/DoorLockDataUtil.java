/*
 * Turns a packed door lock value into readable text. Way sits in byte 2 and state in byte 3 of
 * Tool.IntToBytes(data), and each is looked up in a static table. The two labels are then joined,
 * with a card number in front when one is given.
 */
package com.obbetia.lib.smart.utils;

import android.text.TextUtils;

import com.eltezo.zllctl.util.Tool;

import java.util.HashMap;

public class DoorLockDataUtil {

	private static HashMap<Integer, String> mWayHashMap = new HashMap<Integer, String>();
	private static HashMap<Integer, String> mStateHashMap = new HashMap<Integer, String>();
	static {
		mWayHashMap.put(0x00, "按键");
		mWayHashMap.put(0x02, "指纹");
		mWayHashMap.put(0x03, "刷卡");
		mWayHashMap.put(0x0f, "远程");
		mWayHashMap.put(0x0e, "钥匙");
		mStateHashMap.put(0x01, "关锁");
		mStateHashMap.put(0x02, "开锁");
		mStateHashMap.put(0x03, "非法开门");
		mStateHashMap.put(0x05, "非法卡");
	}

	public static String getDoorTamper(int data){
		String str = null;
		// Any value other than 0x04 gives an empty string, never null.
		if(data == 0x04){
			str = "门锁防拆异常";
		}
		if(TextUtils.isEmpty(str))str = "";
		return str;
	}

	public static String getDoorLockInfo(int data,int cardNum) {

		int way = Tool.IntToBytes(data)[2];
		String text = getDoorStateTxt(data);
		String str = "";
		// An unknown way or state makes the whole result empty, even when a card number is given.
		if(TextUtils.isEmpty(text))return "";

		StringBuffer strbuBuffer = new StringBuffer();
		// A card number of zero means none is shown. Card 4660 with way 0x03 and state 0x02 gives
		// "4660-刷卡开锁".
		if(cardNum!=0){
			strbuBuffer.append(cardNum).append("-");
		}
		strbuBuffer.append(text);

		str = strbuBuffer.toString();
		return str;
	}

	private static String getDoorStateTxt(int data) {
		StringBuffer strbuBuffer = new StringBuffer();
		int way ;
		int state;
		String str = null;
		String wayStr = null;
		String stateStr = null;
		byte[] bytes = Tool.IntToBytes(data);
		// Bytes are signed, so a byte above 0x7F turns negative and finds no entry in either
		// table.
		way = bytes[2];
		state = bytes[3];
		try {
			wayStr = mWayHashMap.get(way);
			stateStr = mStateHashMap.get(state);
		}catch (Exception e){

		}

		if(TextUtils.isEmpty(wayStr) || TextUtils.isEmpty(stateStr)){
			return null;
		}
		strbuBuffer.append(wayStr);
		strbuBuffer.append(stateStr);
		str = strbuBuffer.toString();
		return str;
	}
	
}
