// Stand-in for the IP-camera P2P SDK's entry point (com.p2p.core.P2PHandler). p2pInit keeps the
// app's listeners; p2pConnect brings the account's P2P link up when its session is the one the
// cloud account stand-in (NetManager) handed out at login, and tells the P2P listener.
package com.p2p.core;

import android.content.Context;

import com.p2p.core.network.NetManager;

public class P2PHandler {
    private static P2PHandler handler;

    private Context context;
    private P2PInterface p2pListener;
    private SettingInterface settingListener;
    private String connectedId;

    private P2PHandler() {
    }

    public static synchronized P2PHandler getInstance() {
        if (handler == null) {
            handler = new P2PHandler();
        }
        return handler;
    }

    public synchronized void p2pInit(Context context, P2PInterface p2pListener, SettingInterface settingListener) {
        this.context = context.getApplicationContext();
        this.p2pListener = p2pListener;
        this.settingListener = settingListener;
    }

    /**
     * Connects the account; false when p2pInit has not run or the session is not the current one.
     */
    public synchronized boolean p2pConnect(String contactId, String sessionId, String rCode1, String rCode2) {
        if (context == null || !NetManager.getInstance(context).isSessionValid(contactId, sessionId)) {
            return false;
        }
        if (connectedId != null && !connectedId.equals(contactId)) {
            p2pDisconnect();
        }
        connectedId = contactId;
        if (p2pListener != null) {
            p2pListener.onConnectChanged(contactId, true);
        }
        return true;
    }

    public synchronized void p2pDisconnect() {
        if (connectedId == null) {
            return;
        }
        String id = connectedId;
        connectedId = null;
        if (p2pListener != null) {
            p2pListener.onConnectChanged(id, false);
        }
    }

    /**
     * The contact id of the connected account, or null.
     */
    public synchronized String getConnectedId() {
        return connectedId;
    }
}
