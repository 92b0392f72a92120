/*
 * Stand-in for the closed terminal viewer SDK (com.taltavik.rvs): one motion-detection schedule
 * of a camera (seconds of the day, a bit per weekday, detection interval 1..3).
 */
package com.taltavik.rvs.viewer.bean;

/**
 * Plain holder of one schedule: the setters store values without any check, and the
 * package-private copy duplicates every field.
 */
public class ScheduleSetting {
    private boolean enable;
    private int startSecond;
    private int endSecond;
    private int weekFlag;
    private int intervalValue;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getStartSecond() {
        return startSecond;
    }

    public void setStartSecond(int startSecond) {
        this.startSecond = startSecond;
    }

    public int getEndSecond() {
        return endSecond;
    }

    public void setEndSecond(int endSecond) {
        this.endSecond = endSecond;
    }

    public int getWeekFlag() {
        return weekFlag;
    }

    public void setWeekFlag(int weekFlag) {
        this.weekFlag = weekFlag;
    }

    public int getIntervalValue() {
        return intervalValue;
    }

    public void setIntervalValue(int intervalValue) {
        this.intervalValue = intervalValue;
    }

    ScheduleSetting copy() {
        ScheduleSetting s = new ScheduleSetting();
        s.enable = enable;
        s.startSecond = startSecond;
        s.endSecond = endSecond;
        s.weekFlag = weekFlag;
        s.intervalValue = intervalValue;
        return s;
    }
}
