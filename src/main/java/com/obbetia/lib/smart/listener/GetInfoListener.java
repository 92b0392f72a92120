package com.obbetia.lib.smart.listener;

import com.eltezo.zllctl.DeviceInfo;

/**
 * The gateway's details use the same DeviceInfo type as devices.
 */
public interface GetInfoListener {
    void onSuccess(DeviceInfo gatewayInfo);

    void onFail(String msg);
}
