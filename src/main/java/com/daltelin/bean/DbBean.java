package com.daltelin.bean;

import java.io.Serializable;

/**
 * Row stored by DBServices: the whole object is kept serialized, and dbId is the row id it got.
 * -1 means the object has no row yet.
 */
public class DbBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private int dbId = -1;

    public int getDbId() {
        return dbId;
    }

    public void setDbId(int dbId) {
        this.dbId = dbId;
    }
}
