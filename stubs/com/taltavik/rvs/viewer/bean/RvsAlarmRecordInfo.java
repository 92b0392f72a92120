/*
 * Stand-in for the closed terminal viewer SDK (com.taltavik.rvs): the alarm-record (motion
 * detection) settings of one camera of a streamer.
 */
package com.taltavik.rvs.viewer.bean;

public class RvsAlarmRecordInfo {
    private int camIndex;
    private ScheduleSetting[] scheduleSettings;

    public RvsAlarmRecordInfo() {
    }

    public RvsAlarmRecordInfo(int camIndex) {
        this.camIndex = camIndex;
    }

    public int getCamIndex() {
        return camIndex;
    }

    public ScheduleSetting[] getScheduleSettings() {
        return scheduleSettings;
    }

    public void setScheduleSettings(ScheduleSetting[] scheduleSettings) {
        this.scheduleSettings = scheduleSettings;
    }

    /** A deep copy, so the SDK's stored settings change only through setStreamerAlarmRecordInfo. */
    public RvsAlarmRecordInfo copy() {
        RvsAlarmRecordInfo info = new RvsAlarmRecordInfo(camIndex);
        if (scheduleSettings != null) {
            info.scheduleSettings = new ScheduleSetting[scheduleSettings.length];
            for (int i = 0; i < scheduleSettings.length; i++) {
                info.scheduleSettings[i] = scheduleSettings[i] == null ? null : scheduleSettings[i].copy();
            }
        }
        return info;
    }
}
