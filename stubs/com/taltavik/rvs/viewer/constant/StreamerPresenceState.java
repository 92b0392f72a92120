/*
 * Stand-in for the closed terminal viewer SDK (com.taltavik.rvs): Presence of a streamer (terminal).
 */
package com.taltavik.rvs.viewer.constant;

public enum StreamerPresenceState {
    ONLINE, OFFLINE
}
