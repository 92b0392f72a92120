/*
 * Turns gateway callbacks into broadcasts. Each static method packs its arguments into a
 * GatewayInfo, DeviceInfo or SenceInfo object, or into plain int extras. It then sets one of the
 * "com.feibi.callback" actions and sends the intent through the given context, so receivers
 * registered for that action get the data.
 */
package com.obbetia.lib.smart.utils;

import android.content.Context;
import android.content.Intent;

import com.eltezo.zllctl.DeviceInfo;
import com.eltezo.zllctl.GatewayInfo;
import com.eltezo.zllctl.SenceInfo;
import com.eltezo.zllctl.util.Tool;

public class CallBackUtil {
	/**
	 * 请求网关info回调
	 * */
	public static void gatewayInfo_CallBack(Context context, byte[] verByte,
			byte[] snidByte, byte[] unameByte, byte[] passwdByte, byte DevSum,
			byte GroupSum, byte TimerSum, byte SceneSum, byte TaskSum){
			Intent i = new Intent();
		i.setAction("com.feibi.callback.getGateWayInfo");	
		// Limits delivery to receivers inside this app's own package.
		i.setPackage(context.getPackageName());
		GatewayInfo gatewayInfo = new GatewayInfo();
		 // If decoding throws, for example on a null array, that string and the ones after it stay
		 // unset. The counts below are still copied and the broadcast still goes out.
		 try {
				gatewayInfo.ver = new String(verByte, "utf-8");
		        gatewayInfo.snid = new String(snidByte,"utf-8");
		        gatewayInfo.uname = new String(unameByte,"utf-8");
		        gatewayInfo.passwd = new String(passwdByte,"utf-8");
		 }catch (Exception e){
		        e.printStackTrace();	        	
		   }
		 gatewayInfo.DevSum = DevSum;
		 gatewayInfo.GroupSum = GroupSum;
		 gatewayInfo.TimerSum = TimerSum;
		 gatewayInfo.SceneSum = SceneSum;
		 gatewayInfo.TaskSum = TaskSum;
		 i.putExtra("key-gatewayinfo", gatewayInfo);
		 context.sendBroadcast(i);	
}
	/**
	 * 有新设备加入
	 * 
	 * @param dinfo
	 */
	  public static void newDevice_CallBack(Context context,DeviceInfo dinfo){
		  //更新设备列表
			Intent i = new Intent();
			i.setAction("com.feibi.callback.newDevice");
			i.putExtra("key-devices", dinfo);
			context.sendBroadcast(i);	
	 }
    /**
     * 返回数据
     *
     * @param uId
     * @param data
     * @param clusterId
     * @param attribID
     */
    public static void arriveReport_CallBack(Context context,
                                             int uId, int data, char clusterId, char attribID) {
        // Casting char to short keeps the low 16 bits, so a cluster id of 0x8001 becomes -32767.
        DeviceInfo deviceInfo = new DeviceInfo(uId, data, (short) clusterId,
                (short) attribID);
        Intent intent = new Intent();
        intent.setAction("com.feibi.callback.arriveReport");
        intent.putExtra("key-updateData", deviceInfo);
        context.sendBroadcast(intent);
    }

    public static void getDeviceState_CallBack(Context mContext, int data,
                                               int uId) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setUId(uId);
        // Only the low byte of data survives the cast: 200 becomes -56 and 256 becomes 0.
        deviceInfo.setDeviceState((byte) data);
        Intent intent = new Intent(
                "com.feibi.callback.getDeviceState");
        intent.putExtra("key-updateData", deviceInfo);
        mContext.sendBroadcast(intent);
    }

    /**
     * 场景回调
     * */
	public static void newSence_CallBack(Context context,short senceId,String senceName){
		Intent i = new Intent();
		i.setAction("com.feibi.callback.newSence");
		// The numeric scene id is stored as its decimal string, so id 5 becomes "5".
		SenceInfo senceInfo = new SenceInfo(senceId+"", senceName,null);
		i.putExtra("key-senceInfo", senceInfo);
		context.sendBroadcast(i);
	}
	/**
	 * 获得level
	 * */
	public static void getDeviceLevel_CallBack(Context context,int data,int uId){
		DeviceInfo deviceInfo = new DeviceInfo();
		deviceInfo.setUId(uId);
		deviceInfo.setDeviceState((byte) data);
		Intent i = new Intent();    
		// Uses the same action and extra key as getDeviceState_CallBack, so a receiver cannot tell
		// a level from a state.
		i.setAction("com.feibi.callback.getDeviceState");
		i.putExtra("key-updateData", deviceInfo);
		context.sendBroadcast(i);		
	}

	/**
	 * Decodes a door lock report from raw bytes and broadcasts it. A null data array throws
	 * NullPointerException at the first length check.
	 */
	public static void arriveReportgatedoor_CallBack(Context context,
			int uId, byte[] data, char clusterId, char attribID) {
		Intent intent = new Intent();
		intent.putExtra("extra_uid",uId);
		// These stay 0 when the packet matches none of the branches below, and they are still
		// broadcast.
		int way = 0;
		int state = 0;
		int flag = 0;
		int cardNum = 0;
		// This branch is checked first, so a packet with data[1] equal to 0x20 takes it even when
		// data[0] is 0x02 or 0x04. The card number is little-endian: data[4]=0x34 and data[5]=0x12
		// give 0x34 + 0x12*256 = 4660.
		if(data.length>3 && data[1]==0x20){
			way = data[2];
			state = data[3];
			if(data.length>5)cardNum = (data[4]&0xff)+(data[5]&0xff)*256;
		}else if(data.length>2 && data[0]==0x02){
			way = 15;
			flag = data[2];
			if(flag == 0)state = data[1]+1;
		}else if(data.length>2 && data[0]==0x04){
			way = 4;
			intent.putExtra("extra_way", way);
			intent.putExtra("extra_data", (int)data[2]);
			intent.setAction("com.feibi.callback.update.door.lock.data");
			context.sendBroadcast(intent);
			return;
		}

		// Way goes in byte 2 and state in byte 3, the same indexes DoorLockDataUtil reads back
		// from Tool.IntToBytes.
		byte[] bytes = new byte[]{0,0,(byte) way, (byte) state};
		int sensordata = Tool.BytesToInt(bytes);
		intent.putExtra("extra_data", sensordata);
		intent.putExtra("extra_way", way);
		intent.putExtra("extra_flag", flag);
		intent.putExtra("extra_cardNum", cardNum);
		intent.setAction("com.feibi.callback.update.door.lock.data");
		context.sendBroadcast(intent);
	}

}
