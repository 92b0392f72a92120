package com.daltelin.monitor;

/**
 * One saved recording (.mp4) or capture (.jpg) listed under the live view, as FileUtils.getFileList
 * reads it from disk. The list is sorted newest first by dateTime.
 */
public class Monitor {
    private String name;
    private String type;
    private String path;
    private String size;
    private String date;
    private long dateTime;
    private String duration;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** ".mp4" or ".jpg" */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Long getDateTime() {
        return dateTime;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    /** "HH:mm:ss" for a recording; empty for a capture. */
    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
