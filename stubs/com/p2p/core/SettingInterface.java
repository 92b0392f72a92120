// Stand-in for the IP-camera P2P SDK's camera-settings callback (what
// com.landalia.connect.SettingListener implements). The app asks no camera for its settings, so
// the stand-in never answers one: the interface has no members.
package com.p2p.core;

public interface SettingInterface {
}
