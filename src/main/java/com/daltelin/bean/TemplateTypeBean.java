package com.daltelin.bean;

/**
 * A program type cell: its name and the drawable shown for it.
 */
public class TemplateTypeBean {
    private String name;
    private int img;

    public TemplateTypeBean(String name, int img) {
        this.name = name;
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public int getImg() {
        return img;
    }
}
