/*
 * Lists the five controller kinds; their declared order fixes each ordinal value.
 */
package com.obbetia.lib.smart.enums;

/**
 *  控制器的类型
 */
public enum EnumControllerTypes {
    TYPE_SWITCH,
    TYPE_LIGHT,
    TYPE_IR,
    TYPE_DOOR,
    TYPE_SCENE;


}
