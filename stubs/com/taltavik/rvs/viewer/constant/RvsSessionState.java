/*
 * Stand-in for the closed terminal viewer SDK (com.taltavik.rvs): State of a session with one streamer.
 */
package com.taltavik.rvs.viewer.constant;

public enum RvsSessionState {
    CONNECTED, DISCONNECTED
}
