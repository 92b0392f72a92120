/*
 * Has no setters or constructor, so its four lists are filled by reflection, such as Gson through
 * JsonTools.gsonParser; each getter returns the list itself, or null when that key was absent.
 */
package com.obbetia.lib.smart.bean;

import java.util.List;

/**
 * 门锁报警记录：时间、操作、报警值、报警来源（clusterID）
 */
public class AlarmRecordDoorLockData {
    private List<String> time;
    private List<String> operation;
    private List<String> value;
    private List<String> clusterID;

    public List<String> getTime() {
        return time;
    }

    public List<String> getOperation() {
        return operation;
    }

    public List<String> getValue() {
        return value;
    }

    public List<String> getClusterID() {
        return clusterID;
    }
}
