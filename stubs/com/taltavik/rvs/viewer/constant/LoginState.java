/*
 * Stand-in for the closed terminal viewer SDK (com.taltavik.rvs): State of the viewer's login to the service.
 */
package com.taltavik.rvs.viewer.constant;

public enum LoginState {
    CONNECTED, DISCONNECT
}
