/*
 * Two lists filled by reflection such as Gson, with no setters; each getter returns null if its
 * key was missing.
 */
package com.obbetia.lib.smart.bean;

import java.util.List;

/**
 * 历史记录（datahistory.php）：time 为秒级时间戳，value 为对应的值
 */
public class RecordData {
    private List<String> time;
    private List<String> value;

    public List<String> getTime() {
        return time;
    }

    public List<String> getValue() {
        return value;
    }
}
