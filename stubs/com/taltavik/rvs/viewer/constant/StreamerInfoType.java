/*
 * Stand-in for the closed terminal viewer SDK (com.taltavik.rvs): Which part of a streamer's information was updated.
 */
package com.taltavik.rvs.viewer.constant;

public enum StreamerInfoType {
    BASE_INFO, ALARM_RECORD_INFO
}
