/*
 * Sorts DeviceInfo records into EnumDeviceTypes by device id, zone type and, in one case, profile
 * id. Each private filter scans a list and returns its matches in list order. getDevicesByType
 * picks the filter for a given type. getTypeByDeviceInfo runs a single device through those
 * filters in enum order to find its type. The remaining methods look devices up by uid, test
 * switch ids, or map a type to a record code.
 */
package com.obbetia.lib.smart.utils;

import com.eltezo.zllctl.DeviceInfo;
import com.eltezo.zllctl.SenceInfo;
import com.obbetia.lib.smart.enums.EnumDeviceTypes;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class DevicesUtil {
    /**
     * 根据设备类型获取设备列表
     *
     * @param type
     */
    public static ArrayList<DeviceInfo> getDevicesByType(EnumDeviceTypes type, ArrayList<DeviceInfo> allDeviceInfos) {
        // Returns null for a null type, for a type without a case below, and for a null or empty
        // list. Otherwise it returns a new list, possibly empty, that holds the same element
        // objects as allDeviceInfos.
        ArrayList<DeviceInfo> devices = null;
        // Returning early avoids the switch, which would throw NullPointerException on a null
        // enum.
        if (null == type)
            return devices;
        switch (type) {
            case TYPE_TEMPERATURE:   //温湿度传感器
                devices = getTemperatureDevices(allDeviceInfos);
                break;
            case TYPE_DOOR:          // 门磁
                devices = getDoorDevices(allDeviceInfos);
                break;
            case TYPE_IR:            // 红外遥控器
                devices = getIrDevices(allDeviceInfos);
                break;
            case TYPE_DOOR_LOCK:    // 门锁
                devices = getDoorLockDevices(allDeviceInfos);
                break;
            case TYPE_LIGHT:        //灯
                devices = getLightDevices(allDeviceInfos);
                break;
            case TYPE_HUMAN:        //人体
                devices = getHumanDevices(allDeviceInfos);
                break;
            case TYPE_SWITCH:       // 单路开关
                devices = getSwitchDevices(allDeviceInfos);
                break;
            case TYPE_CO:          // co
                devices = getCoDevices(allDeviceInfos);
                break;
            case TYPE_GAS:         //gas
                devices = getGasDevices(allDeviceInfos);
                break;
            case TYPE_SMOKE:       //smoke
                devices = getSmokeDevices(allDeviceInfos);
                break;
            default:
                break;
        }
        return devices;
    }

    /**
     * 根据设备类型获取设备列表
     *
     * @param deviceInfo
     */
    public static ArrayList<DeviceInfo> getDevicesByInfo(DeviceInfo deviceInfo, ArrayList<DeviceInfo> deviceInfos) {
        // The list check runs first, so no type lookup happens when there is nothing to filter.
        // When the list is non-empty, deviceInfo must not be null, because its getters are called
        // directly.
        if (null == deviceInfos || deviceInfos.size() == 0)
            return null;
        EnumDeviceTypes type = getTypeByDeviceInfo(deviceInfo);
        // A device that matches no type gives a null type here, so this returns null.
        return getDevicesByType(type, deviceInfos);
    }

    /**
     * 找到温湿度的所有传感器
     *
     * @return ArrayList<DeviceInfo>集合
     */
    private static ArrayList<DeviceInfo> getTemperatureDevices(ArrayList<DeviceInfo> deviceInfos) {
        // A null or empty input gives null rather than an empty list, so callers must check for
        // null before iterating.
        if (null == deviceInfos || deviceInfos.size() == 0)
            return null;
        // Temperature sensors are matched on device id alone; zone type is not checked.
        int temperatureSensorId = 0x0302;
        int size = deviceInfos.size();
        ArrayList<DeviceInfo> sensorDeviceInfos = new ArrayList<DeviceInfo>();
        for (int i = 0; i < size; i++) {
            int deviceType = deviceInfos.get(i).getDeviceId();
            if (deviceType == temperatureSensorId)
                sensorDeviceInfos.add(deviceInfos.get(i));
        }
        return sensorDeviceInfos;

    }

    /**
     * 找到人体的所有传感器
     *
     * @return ArrayList<DeviceInfo>集合
     */
    private static ArrayList<DeviceInfo> getHumanDevices(ArrayList<DeviceInfo> deviceInfos) {
        if (null == deviceInfos || deviceInfos.size() == 0)
            return null;
        // The human, smoke, gas, CO and door filters share this device id and differ only in zone
        // type.
        int warSensorId = 0x0402;
        int humanZone = 0xd;
        int size = deviceInfos.size();
        ArrayList<DeviceInfo> sensorDeviceInfos = new ArrayList<DeviceInfo>();
        for (int i = 0; i < size; i++) {
            int deviceType = deviceInfos.get(i).getDeviceId();
            int zoneType = deviceInfos.get(i).getZoneType();
            if (deviceType == warSensorId && zoneType == humanZone)
                sensorDeviceInfos.add(deviceInfos.get(i));
        }
        return sensorDeviceInfos;

    }

    /**
     * 检测设备是否存在单路开关
     */
    private static ArrayList<DeviceInfo> getSwitchDevices(ArrayList<DeviceInfo> deviceInfos) {
        if (null == deviceInfos || deviceInfos.size() == 0)
            return null;

        int hrflight = 0x0000;
        int hsocket  = 0x0002;
        int lyscxiaoyun = 0x0009;
        int lyetek     = 0x0202;
        int lyetek2    = 0x0200;
        int szonwel    = 260;

        int size = deviceInfos.size();
        ArrayList<DeviceInfo> sensorDeviceInfos = new ArrayList<DeviceInfo>();
        for (int i = 0; i < size; i++) {
            int deviceType = deviceInfos.get(i).getDeviceId();
            int zoneType = deviceInfos.get(i).getZoneType();
            int profileId = deviceInfos.get(i).getProfileId();
            // && binds tighter than ||, so only id 0x0200 also needs profile 260. The other four
            // ids match whatever their profile.
            if (deviceType == hsocket || deviceType == hrflight || deviceType == lyscxiaoyun
                    || deviceType == lyetek || deviceType == lyetek2 && profileId == szonwel)
                sensorDeviceInfos.add(deviceInfos.get(i));
        }
        return sensorDeviceInfos;

    }

    /**
     * 检测设备是否存在烟雾探测
     */
    private static ArrayList<DeviceInfo> getSmokeDevices(ArrayList<DeviceInfo> deviceInfos) {
        if (null == deviceInfos || deviceInfos.size() == 0)
            return null;
        int warSensorId = 0x0402;
        int smoker = 0x28;
        int size = deviceInfos.size();
        ArrayList<DeviceInfo> sensorDeviceInfos = new ArrayList<DeviceInfo>();
        for (int i = 0; i < size; i++) {
            int deviceType = deviceInfos.get(i).getDeviceId();
            int zoneType = deviceInfos.get(i).getZoneType();
            if (deviceType == warSensorId && zoneType == smoker)
                sensorDeviceInfos.add(deviceInfos.get(i));
        }
        return sensorDeviceInfos;

    }


    /**
     * 检测设备是否存在煤气探测
     */
    private static ArrayList<DeviceInfo> getGasDevices(ArrayList<DeviceInfo> deviceInfos) {
        if (null == deviceInfos || deviceInfos.size() == 0)
            return null;
        int warSensorId = 0x0402;
        int gas = 0x2b;
        int size = deviceInfos.size();
        ArrayList<DeviceInfo> sensorDeviceInfos = new ArrayList<DeviceInfo>();
        for (int i = 0; i < size; i++) {
            int deviceType = deviceInfos.get(i).getDeviceId();
            int zoneType = deviceInfos.get(i).getZoneType();
            if (deviceType == warSensorId && zoneType == gas)
                sensorDeviceInfos.add(deviceInfos.get(i));
        }
        return sensorDeviceInfos;

    }

    /**
     * 检测设备是否存在一氧化碳检测
     */
    private static ArrayList<DeviceInfo> getCoDevices(
            ArrayList<DeviceInfo> deviceInfos) {
        if (null == deviceInfos || deviceInfos.size() == 0)
            return null;
        int warSensorId = 0x0402;
        int coDetector = 0x8001;
        int size = deviceInfos.size();
        ArrayList<DeviceInfo> sensorDeviceInfos = new ArrayList<DeviceInfo>();
        for (int i = 0; i < size; i++) {
            int deviceType = deviceInfos.get(i).getDeviceId();
            int zoneType = deviceInfos.get(i).getZoneType();
            // A negative zone type is cut to its low 16 bits. Integer.toHexString gives 8 digits
            // for any negative int, so -32767 gives "ffff8001". Its last four digits, "8001",
            // parse to 32769, which is 0x8001 and matches coDetector.
            if (zoneType<0) {
                String hex = Integer.toHexString(zoneType);
                if(hex.length()==8){
                    hex=hex.substring(4);
                }
                BigInteger bi = new BigInteger(hex, 16);
                zoneType = bi.intValue();
            }
            if (deviceType == warSensorId && zoneType == coDetector)
                sensorDeviceInfos.add(deviceInfos.get(i));
        }
        return sensorDeviceInfos;

    }

    /**
     * 找到所有门磁
     *
     * @return ArrayList<DeviceInfo>集合
     */
    private static ArrayList<DeviceInfo> getDoorDevices(ArrayList<DeviceInfo> deviceInfos) {
        if (null == deviceInfos || deviceInfos.size() == 0)
            return null;
        int warSensorId = 0x0402;
        // 0x15 is 21, the same door zone that getTypeByDeviceInfo tests directly.
        int doorZone = 0x15;
        int size = deviceInfos.size();
        ArrayList<DeviceInfo> sensorDeviceInfos = new ArrayList<DeviceInfo>();
        for (int i = 0; i < size; i++) {
            int deviceType = deviceInfos.get(i).getDeviceId();
            int zoneType = deviceInfos.get(i).getZoneType();
            if (deviceType == warSensorId && zoneType == doorZone)
                sensorDeviceInfos.add(deviceInfos.get(i));
        }
        return sensorDeviceInfos;

    }

    /**
     * 找到所有红外遥控器
     *
     * @return ArrayList<DeviceInfo>集合
     */
    private static ArrayList<DeviceInfo> getIrDevices(ArrayList<DeviceInfo> deviceInfos) {
        if (null == deviceInfos || deviceInfos.size() == 0)
            return null;
        // Infrared remotes are matched on device id alone; zone and profile are not checked.
        int irSensorId = 0x0161;
        int size = deviceInfos.size();
        ArrayList<DeviceInfo> sensorDeviceInfos = new ArrayList<DeviceInfo>();
        for (int i = 0; i < size; i++) {
            if (deviceInfos.get(i).getDeviceId() == irSensorId)
                sensorDeviceInfos.add(deviceInfos.get(i));
        }
        return sensorDeviceInfos;

    }

    /**
     * 找门锁
     *
     * @return ArrayList<DeviceInfo>集合
     */
    private static ArrayList<DeviceInfo> getDoorLockDevices(ArrayList<DeviceInfo> deviceInfos) {
        if (null == deviceInfos || deviceInfos.size() == 0)
            return null;
        // Door locks are likewise matched only on device id 0x0a.
        int doorLockId = 0x0a;
        int size = deviceInfos.size();
        ArrayList<DeviceInfo> doorLockDeviceInfos = new ArrayList<DeviceInfo>();
        for (int i = 0; i < size; i++) {
            if (deviceInfos.get(i).getDeviceId() == doorLockId)
                doorLockDeviceInfos.add(deviceInfos.get(i));
        }
        return doorLockDeviceInfos;
    }

    /**
     * 找到灯
     *
     * @return ArrayList<DeviceInfo>集合
     */
    private static ArrayList<DeviceInfo> getLightDevices(ArrayList<DeviceInfo> deviceInfos) {
        if (null == deviceInfos || deviceInfos.size() == 0)
            return null;
        int colorLightId = 0x0100;
        int dimmableLightId = 0x0101;
        // 0x0200 is also a switch id, so a device with that id and profile 260 passes both this
        // filter and getSwitchDevices.
        int onOffLightId = 0x0200;
        int lyEnginr = 0x0102;
        int lyScxbd = 0x0110;
        int hrflightdimmer = 0x0220;
        int fb100light = 0x0210;

        int size = deviceInfos.size();
        ArrayList<DeviceInfo> lightDeviceInfos = new ArrayList<DeviceInfo>();
        for (int i = 0; i < size; i++) {
            int deviceType = deviceInfos.get(i).getDeviceId();
            // Seven ids count as lights, and profile and zone type are not checked.
            if (deviceType == colorLightId || deviceType == dimmableLightId
                    || deviceType == onOffLightId || deviceType == lyEnginr
                    || deviceType == hrflightdimmer
                    || deviceType == lyScxbd
                    || deviceType == fb100light){
                lightDeviceInfos.add(deviceInfos.get(i));
            }
        }
        return lightDeviceInfos;
    }

    /**
     * 根据设备Info获得类型
     */
    public static EnumDeviceTypes getTypeByDeviceInfo(DeviceInfo deviceInfo) {
        int deviceType = deviceInfo.getDeviceId();
        int zoneType = deviceInfo.getZoneType();
        int profileId = deviceInfo.getProfileId();
        // Uses the same 16-bit reduction as getCoDevices, applied before every test below, so a
        // raw zone type of -32767 is compared as 0x8001.
        if (zoneType < 0) {
            String hex = Integer.toHexString(zoneType);
            if (hex.length() == 8) {
                hex = hex.substring(4);
            }
            BigInteger bi = new BigInteger(hex, 16);
            zoneType = bi.intValue();
        }
        // Door, gas and smoke are decided here before the generic loop. Zone 21, 0x2b and 0x28
        // match the values their filters use.
        if (deviceType == 0x0402 && zoneType == 21)
            return EnumDeviceTypes.TYPE_DOOR;
        else if (deviceType == 0x0402 && zoneType == 0x2b)
            return EnumDeviceTypes.TYPE_GAS;
        else if (deviceType == 0x0402 && zoneType == 0x28)
            return EnumDeviceTypes.TYPE_SMOKE;
        else {
            // 其余类型按上面各类型的筛选规则判断
            ArrayList<DeviceInfo> one = new ArrayList<DeviceInfo>();
            one.add(deviceInfo);
            // Tries each type in the declaration order of EnumDeviceTypes and returns the first
            // whose filter accepts the one-element list. For a device two filters accept, such as
            // id 0x0200 with profile 260, that order decides the result. Returns null when no
            // filter matches.
            for (EnumDeviceTypes type : EnumDeviceTypes.values()) {
                // A type with no case in getDevicesByType gives null here and is skipped.
                ArrayList<DeviceInfo> found = getDevicesByType(type, one);
                if (found != null && found.size() > 0)
                    return type;
            }
            return null;
        }
    }


    /**
     * 判断设备列表是否存在该设备
     */
    public static DeviceInfo getDeviceInfoByUid(int UId, List<DeviceInfo> deviceInfos) {
        // Returns the first entry with a matching uid, or null for a null or empty list or when
        // nothing matches. A null entry would throw NullPointerException.
        if (deviceInfos == null)
            return null;
        if (deviceInfos != null && deviceInfos.size() > 0) {
            for (int i = 0; i < deviceInfos.size(); i++) {
                DeviceInfo info = deviceInfos.get(i);
                if (info.getUId() == UId)
                    return info;
            }
        }
        return null;
    }

    /**
     * 判断设备列表是否存在该设备
     */
    private static int isExist(int UId, List<DeviceInfo> deviceInfos) {
        // Returns the index of the first entry whose uid equals UId, or -1 when none does or the
        // list is null.
        int isEx = -1;
        if (deviceInfos != null) {
            int size = deviceInfos.size();
            // break stops at the first match, so with duplicate uids the lowest index is returned.
            for (int i = 0; i < size; i++) {
                if (UId == deviceInfos.get(i).getUId()) {
                    isEx = i;
                    break;
                }

            }
        }
        return isEx;
    }

    /**
     * 判断场景列表是否有此sences
     */
    private static int isExistSencesId(int UId, List<SenceInfo> senceDetails) {
        // Compares the given id with each scene's getSenceId and returns the first matching index,
        // or -1.
        int isEx = -1;
        if (senceDetails != null) {
            int size = senceDetails.size();
            for (int i = 0; i < size; i++) {
                if (UId == senceDetails.get(i).getSenceId()) {
                    isEx = i;
                    break;
                }
            }

        }
        return isEx;
    }

    /**
     * 是否是单路开关
     *
     * @param deviceType
     */
    public static boolean isSwitchDevices(int deviceType) {
        int oldTID     = 0x0200;
        int oldTID2    = 0x0202;

        // Accepts more than getSwitchDevices does: it also takes 0x04, 0x51 and the light ids, and
        // it checks neither profile nor zone. 0x0202 enters only through oldTID2.
        return (deviceType == 0x00           //old
                || deviceType == 0x02
                || deviceType == 0x04
                || deviceType == 0x09        //fb500 socket
                || deviceType == 0x51        //old
                || deviceType == 0x0100      //Hrf LED Lamp
                || deviceType == 0x0101      //Hrf LED Lamp
                || deviceType == 0x0200      //fb100
                || deviceType == 0x0102
                || deviceType == 0x0110
                || deviceType == 0x0210
                || deviceType == 0x0220
                || deviceType == oldTID
                || deviceType == oldTID2
        );
    }

    /**
     * 返回查询记录时设备类型
     *
     * @param deviceInfo
     */
    public static String getDevicesRecordType(DeviceInfo deviceInfo) {
        // Maps temperature to "1", door lock to "8", and door, human and CO all to "3". Any other
        // type, or no type at all, gives null.
        EnumDeviceTypes type = getTypeByDeviceInfo(deviceInfo);
        String result = null;
        if (type == EnumDeviceTypes.TYPE_TEMPERATURE)
            result = "1";
        else if (type == EnumDeviceTypes.TYPE_DOOR_LOCK)
            result = "8";
        else if (type == EnumDeviceTypes.TYPE_DOOR)
            result = "3";
        else if (type == EnumDeviceTypes.TYPE_HUMAN)
            result = "3";
        else if (type == EnumDeviceTypes.TYPE_CO)
            result = "3";
        return result;
    }
}
