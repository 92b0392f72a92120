package com.daltelin.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The programs sent to a terminal in one push (SocketUtil writes it as one serialized object).
 */
public class Programs implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<Templates> templatesList;

    public Programs(List<Templates> templatesList) {
        this.templatesList = templatesList;
    }

    public List<Templates> getTemplatesList() {
        return templatesList;
    }
}
