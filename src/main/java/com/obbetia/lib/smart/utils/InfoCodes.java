/*
 * Connection types are zero or positive and connection errors are negative, so the sign tells them
 * apart.
 */
package com.obbetia.lib.smart.utils;

/**
 * 连接类型与连接错误码
 */
public interface InfoCodes {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_LAN = 2;//局域网
    public static final int TYPE_REMOTE = 3;//远程
    int ERROR_CONNECTED_FAIL = -1;//连接失败
    int ERROR_CONNECTED_PASSWORD_ERROR = -2;//密码错误
    int ERROR_CONNECTED_TIMEOUT= -3;//连接超时
}
