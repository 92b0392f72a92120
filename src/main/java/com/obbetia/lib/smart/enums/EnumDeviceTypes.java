package com.obbetia.lib.smart.enums;

/**
 * 设备的类型
 */
public enum EnumDeviceTypes {
    /**
     * Separate from EnumControllerTypes even where the constant names match.
     */
    TYPE_SWITCH, //智能开关
    TYPE_LIGHT, // 智能灯
    TYPE_TEMPERATURE, // 温度传感器
    TYPE_DOOR, // 门磁传感器
    TYPE_HUMAN, // 人体传感器
    TYPE_CO,
    TYPE_IR,
    TYPE_DOOR_LOCK,
    TYPE_CAMERA, // 摄像头
    TYPE_GAS,    //可燃气体传感器
    TYPE_SMOKE; //烟雾传感器

}
