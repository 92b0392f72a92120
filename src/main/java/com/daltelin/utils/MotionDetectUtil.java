/*
 * Turns on an all-week motion alarm schedule for one streamer: open reads the alarm record of each
 * camera the streamer reports, and set rewrites the first camera's record with one enabled
 * schedule and sends it back.
 */
package com.daltelin.utils;

import com.taltavik.rvs.viewer.StreamerInfoMgr;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.bean.RvsAlarmRecordInfo;
import com.taltavik.rvs.viewer.bean.ScheduleSetting;
import com.taltavik.rvs.viewer.bean.StreamerInfo;

public class MotionDetectUtil {

	public static boolean open(long mCid){
		StreamerInfoMgr mStreamerMgr = Viewer.getViewer().getStreamerInfoMgr();
		StreamerInfo mStreamerInfo = mStreamerMgr.getStreamerInfo(mCid);
		int camCount = 0;
		if (mStreamerInfo != null) {
			camCount = mStreamerInfo.getCamCount();
		}
		// With no streamer info the count stays 0, the array is empty, and set builds a fresh
		// record instead.
		RvsAlarmRecordInfo[] rvsAlarmRecordInfo = new RvsAlarmRecordInfo[camCount];

		for (int i = 0; i < camCount; i++) {
			rvsAlarmRecordInfo[i] = mStreamerMgr.getStreamerAlarmRecordInfo(mCid, i);
		}
			return set(rvsAlarmRecordInfo,mCid);
	}

	private static boolean set(RvsAlarmRecordInfo[] rvsAlarmRecordInfo,long mCid){
		int endSecond=86340;
		RvsAlarmRecordInfo info;
		//此处里面的值每一个事件都只添加数组的第一个元素
		if(rvsAlarmRecordInfo!=null&&rvsAlarmRecordInfo.length>0){
			 info = rvsAlarmRecordInfo[0];
			ScheduleSetting[] scheduleSettings = info.getScheduleSettings();
			if(scheduleSettings!=null&&scheduleSettings.length>0){
				endSecond = scheduleSettings[0].getEndSecond();
				// The new end second flips against the stored one: 86339 becomes 86340, anything
				// above 86339 becomes 86339, and anything below it, or no stored schedule at all,
				// gives 86340.
				if(endSecond>=86339){//当前结束时间 大于等于晚上11：59 一天的最后一分钟,重置
					if(endSecond==86339){
						endSecond = 86340;//改回去
					}else{
						endSecond=86339;//否则改成86339
					}
				}else{
					endSecond=86340;//否则改成86340
				}
			}
		}else{
			info = new RvsAlarmRecordInfo();
		}
		if(info!=null){
			// This single schedule replaces any schedules the record already held.
			ScheduleSetting[] scheduleSettings = new ScheduleSetting[1];
			ScheduleSetting mScheduleSetting = new ScheduleSetting();
			//设置计划生效 [true-生效， false-不生效]
			mScheduleSetting.setEnable(true);
			//设置开始时间
			mScheduleSetting.setStartSecond(0);
			//设置结束时间.
			mScheduleSetting.setEndSecond(endSecond);
			//设置时间生效范围 周日~周六， 127表示整周都生效
			mScheduleSetting.setWeekFlag(127);
			//设置警报时间间隔
			mScheduleSetting.setIntervalValue(1);
			scheduleSettings[0] = mScheduleSetting;
			info .setScheduleSettings(scheduleSettings);
		}
		return Viewer.getViewer().getStreamerInfoMgr().setStreamerAlarmRecordInfo(mCid,info);
	}
}
