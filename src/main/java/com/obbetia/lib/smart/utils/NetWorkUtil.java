/*
 * Reports whether a network is available by delegating to NetUtil.isNetworkAvailable with the
 * given context.
 */
package com.obbetia.lib.smart.utils;

import android.content.Context;

import com.daltelin.utils.NetUtil;

/**
 * 网络状态工具类
 */
public class NetWorkUtil {

    /**
     * 当前是否有可用的网络连接
     */
    public static boolean getNetWorkIsConnected(Context context) {
        return NetUtil.isNetworkAvailable(context);
    }
}
