/*
 * Only getters, so the time, operation, value and userID lists come from reflection such as Gson,
 * and a getter returns null when its key was absent.
 */
package com.obbetia.lib.smart.bean;

import java.util.List;

/**
 * 门锁开锁记录：时间、开锁方式、状态、用户编号
 */
public class RecordDoorLockData {
    private List<String> time;
    private List<String> operation;
    private List<String> value;
    private List<String> userID;

    public List<String> getTime() {
        return time;
    }

    public List<String> getOperation() {
        return operation;
    }

    public List<String> getValue() {
        return value;
    }

    public List<String> getUserID() {
        return userID;
    }
}
