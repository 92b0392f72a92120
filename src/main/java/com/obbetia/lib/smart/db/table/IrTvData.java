/*
 * Serializable record of a saved IR television with name, codeIndex and index set and read through
 * plain accessors; no values are checked. The id field has no accessor here.
 */
package com.obbetia.lib.smart.db.table;

import java.io.Serializable;

/**
 * 保存的红外电视：名称、码组序号（codeIndex）和品牌码组中的位置（index）
 */
public class IrTvData implements Serializable {
    private int id;
    private String name;
    private int codeIndex;
    private int index;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCodeIndex() {
        return codeIndex;
    }

    public void setCodeIndex(int codeIndex) {
        this.codeIndex = codeIndex;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
