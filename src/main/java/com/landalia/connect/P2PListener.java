package com.landalia.connect;

import android.util.Log;

import com.p2p.core.P2PInterface;

/**
 * P2P 连接状态回调
 */
public class P2PListener implements P2PInterface {
    private static final String TAG = "P2PListener";
    // 当前已连接的账号，未连接为 null
    public static volatile String connectedId;

    @Override
    public void onConnectChanged(String contactId, boolean connected) {
        Log.d(TAG, "P2P " + contactId + (connected ? " connected" : " disconnected"));
        connectedId = connected ? contactId : null;
    }
}
