/*
 * Row model for a record list, where type marks the row kind: 1 is a day header holding recordDay,
 * 2 is a column title row, 3 is a record with time, state and tamper values, and the no-argument
 * constructor leaves 4. Each constructor fills only the fields of its own kind, so the rest stay
 * null or 0. Readers should switch on getType before reading the other fields.
 */
package com.obbetia.lib.smart.bean;

public class CustomRecord {
    /**
     * Only the no-argument constructor keeps 4; setType can change any row's kind later.
     */
    private int type = 4;

    //day type
    private String recordDay;

    //normal type
    //title
    private int titleType;
    private String titleTime;
    private String titleState;
    private String titleTamper;

    //record
    private String recordTime;
    private String recordState;
    private String recordTamper;

    public CustomRecord() {

    }

    //normal
    public CustomRecord(int titleType) {
        // titleType 2 gives the headings time, state and tamper, and titleType 3 gives time,
        // temperature and humidity. Any other value still makes a title row (type 2) but leaves
        // all three headings null.
        this.type = 2;
        this.titleType = titleType;
        if (titleType == 2) {
            titleTime = "时间";
            titleState = "状态";
            titleTamper = "防拆";
        } else if (titleType == 3) {
            titleTime = "时间";
            // For titleType 3, the state and tamper columns carry the temperature and humidity
            // headings.
            titleState = "温度";
            titleTamper = "湿度";
        }
    }

    //day
    public CustomRecord(String recordDay) {
        this.recordDay = recordDay;
        this.type = 1;
    }

    //record
    public CustomRecord(String recordTime, String recordState, String recordTamper) {
        // The three values are stored as given; null is accepted and kept.
        this.recordTime = recordTime;
        this.recordState = recordState;
        this.recordTamper = recordTamper;
        this.type = 3;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRecordDay() {
        return recordDay;
    }

    public void setRecordDay(String recordDay) {
        this.recordDay = recordDay;
    }

    public int getTitleType() {
        return titleType;
    }

    public void setTitleType(int titleType) {
        this.titleType = titleType;
    }

    public String getTitleTime() {
        return titleTime;
    }

    public void setTitleTime(String titleTime) {
        this.titleTime = titleTime;
    }

    public String getTitleState() {
        return titleState;
    }

    public void setTitleState(String titleState) {
        this.titleState = titleState;
    }

    public String getTitleTamper() {
        return titleTamper;
    }

    public void setTitleTamper(String titleTamper) {
        this.titleTamper = titleTamper;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public String getRecordState() {
        return recordState;
    }

    public void setRecordState(String recordState) {
        this.recordState = recordState;
    }

    public String getRecordTamper() {
        return recordTamper;
    }

    public void setRecordTamper(String recordTamper) {
        this.recordTamper = recordTamper;
    }

    @Override
    public String toString() {
        // Prints every field, so fields that the row's kind leaves unset show as null or 0.
        return "CustomRecord{" +
                "type=" + type +
                ", recordDay='" + recordDay + '\'' +
                ", titleType=" + titleType +
                ", titleTime='" + titleTime + '\'' +
                ", titleState='" + titleState + '\'' +
                ", titleTamper='" + titleTamper + '\'' +
                ", recordTime='" + recordTime + '\'' +
                ", recordState='" + recordState + '\'' +
                ", recordTamper='" + recordTamper + '\'' +
                '}';
    }
}
