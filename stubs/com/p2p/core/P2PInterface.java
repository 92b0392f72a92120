// Stand-in for the IP-camera P2P SDK's connection callback (what com.landalia.connect.P2PListener
// implements): told when the account's P2P connection comes up or goes down.
package com.p2p.core;

public interface P2PInterface {
    void onConnectChanged(String contactId, boolean connected);
}
