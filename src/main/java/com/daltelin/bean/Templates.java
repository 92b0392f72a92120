/*
 * A serializable program record that takes its row id from DbBean. The page list and the time per
 * page are fixed at construction, while the descriptive fields start null and are filled through
 * setters.
 */
package com.daltelin.bean;

import java.util.List;

/**
 * One saved program: its pages, the seconds each page shows, and name, industry type, icon and
 * creation time given when it is saved.
 */
public class Templates extends DbBean {
    /**
     * Pinned so stored rows and pushed objects still deserialize after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 1L;
    private String name;
    private String icon;
    private String type;
    private String creatTime;
    private int oneShowTime;
    private List<Template> templateList;

    /**
     * Keeps the passed list itself, so later changes the caller makes to it show through
     * getTemplateList.
     */
    public Templates(List<Template> templateList, int oneShowTime) {
        this.templateList = templateList;
        this.oneShowTime = oneShowTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }

    public int getOneShowTime() {
        return oneShowTime;
    }

    public List<Template> getTemplateList() {
        return templateList;
    }
}
