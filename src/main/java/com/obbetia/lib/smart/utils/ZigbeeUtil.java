package com.obbetia.lib.smart.utils;

/**
 * 解析设备上报的 sensordata。
 * 低 8 位为 IAS 区域状态：bit0 报警，bit2 防拆，bit3 低电量；
 * 温湿度传感器另在 bit8~19 放湿度（0.1%），bit20~31 放温度（0.1°，有符号）。
 */
public class ZigbeeUtil {

    /**
     * 报警：1 报警，0 正常
     */
    public static int getAlarmValue(int sensordata) {
        return sensordata & 0x01;
    }

    /**
     * 防拆：1 异常，0 正常
     */
    public static int getTamperValue(int sensordata) {
        return (sensordata >> 2) & 0x01;
    }

    /**
     * 电量：1 低压，0 正常
     */
    public static int getBatteryValue(int sensordata) {
        return (sensordata >> 3) & 0x01;
    }

    /**
     * 温度（°）
     */
    public static float getThValue(int sensordata) {
        return (sensordata >> 20) / 10f;
    }

    /**
     * 湿度（%）
     */
    public static float getTbValue(int sensordata) {
        return ((sensordata >> 8) & 0xfff) / 10f;
    }
}
