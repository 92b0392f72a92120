package com.obbetia.lib.smart.listener;

import com.eltezo.zllctl.DeviceInfo;

/**
 * Hands over the device as the shared device list then holds it.
 */
public interface GetInfoListener {
    void onSuccess(DeviceInfo deviceInfo);

    void onFail(String msg);
}
