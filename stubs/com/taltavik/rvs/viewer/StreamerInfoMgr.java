/*
 * Stand-in for the closed terminal viewer SDK (com.taltavik.rvs): the streamer information
 * manager. Each streamer has one camera; the alarm-record (motion detection) settings written to a
 * streamer are kept per streamer and camera, and can be written only while it is online.
 */
package com.taltavik.rvs.viewer;

import com.taltavik.rvs.viewer.bean.RvsAlarmRecordInfo;
import com.taltavik.rvs.viewer.bean.StreamerInfo;
import com.taltavik.rvs.viewer.callback.StreamerInfoUpdateCallback;
import com.taltavik.rvs.viewer.constant.StreamerConfigState;
import com.taltavik.rvs.viewer.constant.StreamerInfoType;

import java.util.HashMap;
import java.util.Map;

public class StreamerInfoMgr {
    private static final int CAM_COUNT = 1;

    private final Viewer viewer;
    private StreamerInfoUpdateCallback infoUpdateCallback;
    private final Map<Long, Map<Integer, RvsAlarmRecordInfo>> alarmRecords = new HashMap<>();

    StreamerInfoMgr(Viewer viewer) {
        this.viewer = viewer;
    }

    public void setStreamerInfoUpdateCallback(StreamerInfoUpdateCallback callback) {
        this.infoUpdateCallback = callback;
    }

    /** Null until the streamer has been connected. */
    public StreamerInfo getStreamerInfo(long cid) {
        return viewer.isStreamerKnown(cid) ? new StreamerInfo(cid, CAM_COUNT) : null;
    }

    /** A copy of the stored settings; one without schedules if none were written yet. */
    public RvsAlarmRecordInfo getStreamerAlarmRecordInfo(long cid, int camIndex) {
        if (!viewer.isStreamerKnown(cid) || camIndex < 0 || camIndex >= CAM_COUNT) {
            return null;
        }
        Map<Integer, RvsAlarmRecordInfo> records = alarmRecords.get(cid);
        RvsAlarmRecordInfo info = records == null ? null : records.get(camIndex);
        return info == null ? new RvsAlarmRecordInfo(camIndex) : info.copy();
    }

    public boolean setStreamerAlarmRecordInfo(final long cid, RvsAlarmRecordInfo info) {
        if (info == null || !viewer.isStreamerOnline(cid) || info.getCamIndex() >= CAM_COUNT) {
            return false;
        }
        Map<Integer, RvsAlarmRecordInfo> records = alarmRecords.get(cid);
        if (records == null) {
            records = new HashMap<>();
            alarmRecords.put(cid, records);
        }
        records.put(info.getCamIndex(), info.copy());
        viewer.log("setStreamerAlarmRecordInfo", "cid = " + cid + ", cam = " + info.getCamIndex());
        viewer.post(new Runnable() {
            @Override
            public void run() {
                viewer.reportConfigState(cid, StreamerConfigState.SUCCESS);
                infoUpdated(cid, StreamerInfoType.ALARM_RECORD_INFO);
            }
        });
        return true;
    }

    void infoUpdated(long cid, StreamerInfoType type) {
        if (infoUpdateCallback != null) {
            infoUpdateCallback.onStreamerInfoUpdate(cid, type);
        }
    }
}
