/*
 * Looks up the infrared byte code for a key in TV command data through ParseTV.search; getKeyCode
 * returns null when the search throws.
 */
package com.obbetia.lib.smart.utils.ir;

import com.eltezo.ir.etclass.ParseTV;
import com.eltezo.zllctl.DeviceInfo;

public class TransmitUtil {
	public static void transmit(DeviceInfo deviceInfo, String cmdData, int keyCode) {

	}

	public static byte[] getKeyCode(int cmdLink, String cmdData, int keyCode) {
		byte[] data = null;
		try {
			data = ParseTV.search(cmdLink, cmdData, keyCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

}
