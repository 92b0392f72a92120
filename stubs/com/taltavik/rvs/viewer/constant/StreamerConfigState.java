/*
 * Stand-in for the closed terminal viewer SDK (com.taltavik.rvs): Result of a configuration written to a streamer.
 */
package com.taltavik.rvs.viewer.constant;

public enum StreamerConfigState {
    SUCCESS, FAIL
}
