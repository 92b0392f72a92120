/*
 * Reports a connection with the DeviceInfo list it found, or a failure message.
 */
package com.obbetia.lib.smart.listener;

import com.eltezo.zllctl.DeviceInfo;

import java.util.ArrayList;

public interface ConnectedListener {
    void connectedSuccess(ArrayList<DeviceInfo> allZigbeeDevices);

    void connectedFail(String result);
}
