/*
 * Routes custom data from a remote peer to listeners, and wraps the native custom-command calls
 * behind one lazily created instance. Incoming bytes start with a zero-terminated JSON header in
 * their first 512 bytes. The header's command id and type pick the route: internal commands go to
 * one of two internal listeners. Other commands go to the general callback, then a per-id listener
 * registered through sendCustomData, then the user listener. Unless an internal command returned
 * early, the raw bytes also reach the data callback, which is registered natively by
 * setCustomDataRecvCallback.
 */
package com.taltavik.rvs.jni;

import com.taltavik.rvs.internal.AvsLog;
import com.taltavik.rvs.viewer.InternalCommand;
import com.taltavik.rvs.viewer.bean.RecordFileInfo;
import com.taltavik.rvs.viewer.callback.CustomCommandListener;
import com.taltavik.rvs.viewer.callback.CustomDataRecvCallback;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * accept the remote viewer's custom command!
 */
public class NativeCommand {

	private final static String TAG = NativeCommand.class.getSimpleName();
	/**
	 * Command id given to the data callback when the header cannot be parsed as JSON or lacks the
	 * expected keys.
	 */
	private final static int NO_COMMAND_ID = -1;

	/**
	 * Receives internal commands of type 1, with the header text and the payload bytes.
	 */
	private InternalDataReceiverListener internalDataReceiverListener;
	/**
	 * internalCommandListener gets internal commands of type 0 as a payload string;
	 * onUserCustomCommandListener gets every non-internal command, after the general callback and
	 * the per-id listener.
	 */
	private CustomCommandListener onUserCustomCommandListener, internalCommandListener;
	/**
	 * Gets non-internal commands as strings, the header text on a parse failure, and the raw bytes
	 * whenever an internal command did not return first.
	 */
	private CustomDataRecvCallback customDataRcvCallback;

	/**
	 * Per-command-id listeners set by sendCustomData; incoming data never removes them, so an
	 * entry stays until a later send with the same id replaces or clears it.
	 */
	private HashMap<Integer, CustomCommandListener> commandMap;

	private static NativeCommand instance;

	private NativeCommand() {
		commandMap = new HashMap<Integer, CustomCommandListener>();
	}

	/**
	 * Creates the instance on the first call and returns that same instance afterwards, so
	 * listeners set on it are shared by all callers.
	 */
	public static NativeCommand getInstance() {
		if (instance == null) {
			instance = new NativeCommand();
		}
		return instance;
	}

	/**
	 * all usual use {@link com.taltavik.rvs.viewer.callback.AvsCallback}'s
	 * onReceiveRemoteCustomData()
	 * 
	 * @param callback
	 */
	public void setCustomDataRecvCallback(CustomDataRecvCallback callback) {
		// The field is stored before the native registration call.
		customDataRcvCallback = callback;
		setCustomDataCB();
	}

	/**
	 * c native method report callback.
	 * 
	 * @param remoteJid
	 * @param data
	 */
	private void onRecvCustomData(long remoteJid, byte[] data) {
		// the command header is a zero-terminated JSON string of at most 512 bytes
		int i = 0;
		// Stops at the first zero byte or at the end of the data; a zero at index 40 leaves i at
		// 40.
		for (i = 0; i < data.length && data[i] != 0; i++)
			;
		// The increment keeps the terminator in the header, so a zero at index 40 gives a 41-byte
		// header, and anything past 512 is cut to 512. Data with no zero gets one extra byte,
		// since copyOf pads with zero: 100 bytes give a 101-byte header.
		if (++i > 512) {
			i = 512;
		}
		byte[] header = Arrays.copyOf(data, i);
		String headerStr = new String(header);
		byte[] commandByte = null;
		try {
			JSONObject headerObj = new JSONObject(headerStr);
			// getInt throws JSONException when the key is missing or not numeric, which sends
			// control to the catch branch.
			int commandID = headerObj.getInt("zy_command_id");
			int commandType = headerObj.getInt("zy_command_type");
			AvsLog.i(NativeCommand.class, "onRecvCustomData()", "commandID = " + commandID + ", commandType = " + commandType);
			// The payload always starts at offset 512 whatever the header length, so data of 512
			// bytes or fewer gives an empty payload.
			commandByte = data.length > 512 ? Arrays.copyOfRange(data, 512, data.length) : new byte[0];
			boolean isInternalCommand = InternalCommand.isInternalCommand(commandID);
			// The returns in these two branches skip the raw-data callback at the end of the
			// method.
			if (isInternalCommand && internalCommandListener != null && commandType == 0) {
				internalCommandListener.onCustomCommandListener(remoteJid, commandID, new String(commandByte));
				return;
			}
			if (isInternalCommand && internalDataReceiverListener != null && 1 == commandType) {
				internalDataReceiverListener.onReceiveCustomData(remoteJid, commandID, headerStr, commandByte);
				return;
			}
			// Internal commands of any other type, or with no matching listener, are dropped with
			// no callback at all.
			if (isInternalCommand) {
				return;
			}

			// Each of the three listeners gets the payload decoded with the platform default
			// charset, in this order.
			if (customDataRcvCallback != null) {
				customDataRcvCallback.onCustomCommandListener(remoteJid, commandID, new String(commandByte));
			}
			CustomCommandListener l = commandMap.get(commandID);
			if (l != null) {
				l.onCustomCommandListener(remoteJid, commandID, new String(commandByte));
			}
			if (onUserCustomCommandListener != null) {
				onUserCustomCommandListener.onCustomCommandListener(remoteJid, commandID,
						new String(commandByte));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			AvsLog.i(NativeCommand.class, "onRecvCustomData()", "not json type command");
			// On a parse failure the callback gets NO_COMMAND_ID and the whole header text instead
			// of the payload.
			if (customDataRcvCallback != null) {
				customDataRcvCallback.onCustomCommandListener(remoteJid, NO_COMMAND_ID, headerStr);
			}
		}
		// Reached after non-internal commands and after parse failures, handing over the full data
		// without splitting it.
		if (customDataRcvCallback != null) {
			customDataRcvCallback.onReceiveCustomData(remoteJid, data);
		}
	}

	/**
	 * set the remote viewer's a special custom command's callback
	 * 
	 * @param remoteJID
	 * @param pucData
	 * @param commandID
	 * @param l
	 */
	public int sendCustomData(long remoteJID, byte[] pucData, int commandID, CustomCommandListener l) {
		// Any earlier listener for this id is dropped, so a null listener clears it; a new one is
		// in place before the data is sent.
		if (commandMap.get(commandID) != null) {
			commandMap.remove(commandID);
		}
		if (l != null) {
			commandMap.put(commandID, l);
		}
		// The native send result is returned unchanged.
		return sendCustomData(remoteJID, pucData);
	}

	/**
	 * usual use {@link com.taltavik.rvs.viewer.callback.AvsCallback}'s
	 * onReceiveRemoteCustomData()
	 * 
	 * @param l
	 */
	public void setOnUserCustomCommandListener(CustomCommandListener l) {
		onUserCustomCommandListener = l;
	}

	/**
	 * all internal use, usual use {@link CustomDataReceiverListener}
	 * 
	 * @param internalCommandListener
	 */
	public void setInternalCommandListener(CustomCommandListener internalCommandListener) {
		this.internalCommandListener = internalCommandListener;
	}

	/**
	 * all internal use, usual use {@link CustomDataReceiverListener}
	 * 
	 * @param l
	 */
	public void setInternalDataReceiverListener(InternalDataReceiverListener l) {
		internalDataReceiverListener = l;
	}

	public native int init();

	public native int destroy();

	public native int sendCustomData(long remoteJID, byte[] pucData);

	private native int setCustomDataCB();

	public native RecordFileInfo[] getRecordFileByAddress(long remotejid, int address);

	public native RecordFileInfo[] getRecordFileByAddress2(long remotejid, int address);

	public native long setRmtLoginInfo(long remoteJid, String name, String pwd);

	public native long switchCamColorMode(long remoteJid);

	public native long switchRmtFrontRearCam(long remoteJid);

	public native long switchRmtCamTorch(long remoteJid, int isOpen);

	public native long rotateRmtCamera(long remoteJid, int rotateAngle, int cameraWidth);

	public native long delRmtRecordFileByTime(long remoteJid, int mediaType, String beginTime, String endTime, int seg);

	public native long delRmtRecordFileByName(long remoteJid, String recordName, int compression);

	public native long ptzMoveCtrl(long remoteJid, int x, int y, int cmdType, int cmdAction, int presetID);

	public native long setRmtStreamQuality(long remoteJid, int quality, int srcQuality, int desQuality, int framerate,
			int videoType, int audioType);

	public native long requestRmtIframe(long remoteJid, int needok, int timeout);

	public native long searchRmtRecordFileList(long remoteJid, int startpage, int pagesize, int type, String beginTime,
			String endTime, int seg);

	public native long requestStreamerSDCardInfo(long remoteJid);
	
	public native long requestStreamerWifiStatus(long remoteJid);
	
	public native long setStreamerWifi(long remoteJid,String ssid,int auth,String psd);
	
	public native long requestStreamerTimeZone(long remoteJid);
	
	public native long setStreamerTimeZone(long remoteJid,String cityname,int offset,boolean isDS);

	public native long formatStreamerSDCard(long remoteJid);

	public native long changeStreamerEncoderQulity(long remoteJid, int newQulity, int oldWid, int oldHei, int newWid,
			int newHei, int needsucess);

	public native int setOldIPCAlarm(long handleID, int alramtype, String description, int timein, int timeout, int immediatePhoto, int needsucess, int repeatcnt, int timeoutPicno);

	/**
	 * Called for internal commands of type 1; the int command id widens to long.
	 */
	public interface InternalDataReceiverListener {
		void onReceiveCustomData(long remoteJid, long commandID, String header, byte[] data);
	}

}
