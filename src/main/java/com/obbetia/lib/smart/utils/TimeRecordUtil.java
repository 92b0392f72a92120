/*
 * Turns parallel lists of epoch-second timestamps and device codes into one flat list of
 * CustomRecord rows grouped by calendar day. Each method walks the timestamp list in its given
 * order and formats each instant with the two shared static formatters, which use the default time
 * zone. It adds a date record whenever the formatted day differs from the previous entry's, then
 * value records, mapping numeric codes to Chinese labels along the way. Grouping compares only
 * neighbouring entries, so times must be sorted for each day to appear once.
 */
package com.obbetia.lib.smart.utils;

import com.obbetia.lib.smart.bean.AlarmRecordDoorLockData;
import com.obbetia.lib.smart.bean.CustomRecord;
import com.obbetia.lib.smart.bean.RecordDoorLockData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

public class TimeRecordUtil {

	/**
	 * Shared by every method. The formatted day is also the grouping key, so two instants share a
	 * group only if they format to the same yyyy-MM-dd.
	 */
	private static SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
	private static SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
	
	/**
	 * Builds occupancy rows. For times t1 and t2 on one day and t3 on the next, the result is
	 * date1, header, row1, row2, separator, date2, header, row3. states must be at least as long
	 * as times, or get(i) throws.
	 */
	public static ArrayList<CustomRecord> tranHumanRecordTimes(
			List<String> times,List<String> states) {
		Date date = new Date();
		TreeSet<String> ts = new TreeSet<String>();
		String temp = "";
		ArrayList<CustomRecord> records = new ArrayList<CustomRecord>();
		for (int i = 0; i < times.size(); i++) {
			// Seconds are multiplied by 1000 because Date takes milliseconds. A non-numeric or
			// null entry makes Long.valueOf throw NumberFormatException.
			date.setTime(Long.valueOf(times.get(i)) * 1000);
			ts.add(sdfDate.format(date));
			String strDate = sdfDate.format(date);
			String ssst = states.get(i);
			// temp starts empty and a formatted date is never empty, so the first entry always
			// opens a group.
			if (!temp.equals(strDate)) {
				// The no-argument record serves as a separator and is placed only between groups,
				// never before the first.
				if (i != 0) {
					CustomRecord customTitle = new CustomRecord();
					records.add(customTitle);
				}
				temp = strDate;
				CustomRecord customDate = new CustomRecord(strDate);
				records.add(customDate);
				CustomRecord customTitle = new CustomRecord(2);
				records.add(customTitle);
				
				// Only codes 1 and 17 mean someone is present. Every other value, including null,
				// gets the absent label, because equals is called on the literal. The third column
				// is always the fixed string 正常.
				if("1".equals(ssst)||"17".equals(ssst)){
					ssst = "有人";
				}else {
					ssst = "没有人";
				}
				CustomRecord customValue = new CustomRecord(sdfTime.format(date), ssst,"正常");
				records.add(customValue);
			}else {
				
				if("1".equals(ssst)||"17".equals(ssst)){
					ssst = "有人";
				}else {
					ssst = "没有人";
				}
				CustomRecord customValue = new CustomRecord(sdfTime.format(date), ssst,"正常");
				records.add(customValue);
			}

		}
		return records;
	}
	
	
	/**
	 * Groups exactly as tranHumanRecordTimes does. Codes 1 and 17 give 打开, and anything else gives
	 * 关门.
	 */
	public static ArrayList<CustomRecord> tranDoorRecordTimes(
			List<String> times,List<String> states) {
		Date date = new Date();
		TreeSet<String> ts = new TreeSet<String>();
		String temp = "";
		ArrayList<CustomRecord> records = new ArrayList<CustomRecord>();
		for (int i = 0; i < times.size(); i++) {
			date.setTime(Long.valueOf(times.get(i)) * 1000);
			ts.add(sdfDate.format(date));
			String strDate = sdfDate.format(date);
			String ssst = states.get(i);
			if (!temp.equals(strDate)) {
				if (i != 0) {
					CustomRecord customTitle = new CustomRecord();
					records.add(customTitle);
				}
				temp = strDate;
				CustomRecord customDate = new CustomRecord(strDate);
				records.add(customDate);
				CustomRecord customTitle = new CustomRecord(2);
				records.add(customTitle);
				
				if("1".equals(ssst)||"17".equals(ssst)){
					ssst = "打开";
				}else {
					ssst = "关门";
				}
				CustomRecord customValue = new CustomRecord(sdfTime.format(date), ssst,"正常");
				records.add(customValue);
			}else {
				
				if("1".equals(ssst)||"17".equals(ssst)){
					ssst = "打开";
				}else {
					ssst = "关门";
				}
				CustomRecord customValue = new CustomRecord(sdfTime.format(date), ssst,"正常");
				records.add(customValue);
			}

		}
		return records;
	}
	
	/**
	 * A value row is added only while i is below the size of sds. If sds is shorter, a day still
	 * gets its date and header records but no rows for the missing indices. wds must cover every
	 * index that sds covers.
	 */
	public static ArrayList<CustomRecord> tranThRecordTimes(List<String> times,
			List<String> wds,List<String> sds) {
		Date date = new Date();
		TreeSet<String> ts = new TreeSet<String>();
		String temp = "";
		ArrayList<CustomRecord> records = new ArrayList<CustomRecord>();
		for (int i = 0; i < times.size(); i++) {
			date.setTime(Long.valueOf(times.get(i)) * 1000);
			ts.add(sdfDate.format(date));
			String strDate = sdfDate.format(date);
			if (!temp.equals(strDate)) {
				if (i != 0) {
					CustomRecord customTitle = new CustomRecord();
					records.add(customTitle);
				}
				temp = strDate;
				CustomRecord customDate = new CustomRecord(strDate);
				records.add(customDate);
				CustomRecord customTitle = new CustomRecord(3);
				records.add(customTitle);
				if (sds.size() > i) {
					String wd = wds.get(i);
					// Inserts a point after the first two digits, so 2356 becomes 23.56° and 4512
					// becomes 45.12%. Strings shorter than four characters throw
					// StringIndexOutOfBoundsException, and characters past the fourth are dropped.
					wd = wd.substring(0, 2)+"."+wd.substring(2, 4)+"°";
					String sd = sds.get(i);
					sd = sd.substring(0, 2)+"."+sd.substring(2, 4)+"%";
					CustomRecord customValue = new CustomRecord(sdfTime
							.format(date), wd,sd );
					records.add(customValue);
				}
			} else {
				if (sds.size() > i) {
					String wd = wds.get(i);
					wd = wd.substring(0, 2)+"."+wd.substring(2, 4)+"°";
					String sd = sds.get(i);
					sd = sd.substring(0, 2)+"."+sd.substring(2, 4)+"%";
					CustomRecord customValue = new CustomRecord(sdfTime
							.format(date), wd,sd );
					records.add(customValue);
				}
			}

		}
		return records;
	}
	
	public static ArrayList<CustomRecord> tranDoorLockRecordTimes(RecordDoorLockData recordDoorLockData) {
		// The lists are cast to ArrayList, so a different List type throws ClassCastException. All
		// four lists must be at least as long as times.
		ArrayList<String>times = (ArrayList<String>) recordDoorLockData.getTime();
		ArrayList<String>states = (ArrayList<String>) recordDoorLockData.getOperation();
		ArrayList<String>values = (ArrayList<String>) recordDoorLockData.getValue();
		ArrayList<String>users = (ArrayList<String>) recordDoorLockData.getUserID();
		Date date = new Date();
		TreeSet<String> ts = new TreeSet<String>();
		String temp = "";
		ArrayList<CustomRecord> records = new ArrayList<CustomRecord>();
		for (int i = 0; i < times.size(); i++) {
			date.setTime(Long.valueOf(times.get(i)) * 1000);
			ts.add(sdfDate.format(date));
			String strDate = sdfDate.format(date);
			String ssst = states.get(i);
			String value = values.get(i);
			// Value codes not listed here keep their raw string.
			if("2".equals(value)){
				value = "开门";
			}else if("1".equals(value)){
				value = "关门";
			}else if("3".equals(value)){
				value = "非法开门";
			}else if("5".equals(value)){
				value = "非法卡";
			}
			// Operation code 1 has no label and passes through as 1. The label is joined directly
			// before the value, so operation 2 with value 2 yields 指纹开门.
			if("0".equals(ssst)){//通过PWd
				ssst = "密码";
			}else if("2".equals(ssst)){//指纹操作
				ssst = "指纹";
			}else if("3".equals(ssst)){//射频卡操作
				ssst = "刷卡";
			}else if("4".equals(ssst)){//远程操作
				ssst = "远程";
			}else if("5".equals(ssst)){//多重验证
				ssst = "多重验证开锁";
			}
			// Unlike the sensor methods, no separator or header record is added. Each day is a
			// date record followed by rows of user, action and time, with the time last.
			if (!temp.equals(strDate)) {
				temp = strDate;
				CustomRecord customDate = new CustomRecord(strDate);
				records.add(customDate);
				CustomRecord customValue = new CustomRecord(users.get(i), ssst+value,sdfTime.format(date));
				records.add(customValue);
			}else {
				CustomRecord customValue = new CustomRecord(users.get(i),ssst+value, sdfTime.format(date));
				records.add(customValue);
			}

		}
		return records;
	}

	/**
	 * Every value code not listed becomes 非法操作, and every cluster ID other than 1 or 257 becomes
	 * 报警. For example, cluster 257 with value 16 yields the row (门锁报警, 低电, time).
	 */
	public static ArrayList<CustomRecord> tranDoorLockAlarmRecordTimes(AlarmRecordDoorLockData recordDoorLockData) {
		ArrayList<String>times = (ArrayList<String>) recordDoorLockData.getTime();
		ArrayList<String>operation = (ArrayList<String>) recordDoorLockData.getOperation();
		ArrayList<String>values = (ArrayList<String>) recordDoorLockData.getValue();
		ArrayList<String>cls = (ArrayList<String>) recordDoorLockData.getClusterID();
		Date date = new Date();
		TreeSet<String> ts = new TreeSet<String>();
		String temp = "";
		ArrayList<CustomRecord> records = new ArrayList<CustomRecord>();
		for (int i = 0; i < times.size(); i++) {
			date.setTime(Long.valueOf(times.get(i)) * 1000);
			ts.add(sdfDate.format(date));
			String strDate = sdfDate.format(date);
			String cause = cls.get(i);
			String value = values.get(i);
			if("4".equals(value)){
				value = "拆锁";
			}else if("16".equals(value)){
				value = "低电";
			}else if("0".equals(value)){
				value = "取消";
			}else if("5".equals(value)){
				value = "未关锁";
			}else if("6".equals(value)){
				value = "胁迫";
			}else if("7".equals(value)){
				value = "假锁";
			}else{
				value = "非法操作";
			}
			if("1".equals(cause)){//电池报警
				cause = "电池报警";
			}else if("257".equals(cause)){//门锁报警
				cause = "门锁报警";
			}else{
				cause = "报警";
			}
			if (!temp.equals(strDate)) {
				temp = strDate;
				CustomRecord customDate = new CustomRecord(strDate);
				records.add(customDate);
				CustomRecord customValue = new CustomRecord(cause, value,sdfTime.format(date));
				records.add(customValue);
			}else {
				CustomRecord customValue = new CustomRecord(cause,value, sdfTime.format(date));
				records.add(customValue);
			}

		}
		return records;
	}

	public static ArrayList<CustomRecord> tranCoRecordTimes(String deviceName,List<String> times,
			List<String> states) {
		Date date = new Date();
		TreeSet<String> ts = new TreeSet<String>();
		String temp = "";
		ArrayList<CustomRecord> records = new ArrayList<CustomRecord>();
		for (int i = 0; i < times.size(); i++) {
			date.setTime(Long.valueOf(times.get(i)) * 1000);
			ts.add(sdfDate.format(date));
			String strDate = sdfDate.format(date);
			String ssst = states.get(i);
			if (!temp.equals(strDate)) {
				if (i != 0) {
					CustomRecord customTitle = new CustomRecord();
					records.add(customTitle);
				}
				temp = strDate;
				CustomRecord customDate = new CustomRecord(strDate);
				records.add(customDate);
				CustomRecord customTitle = new CustomRecord(2);
				records.add(customTitle);
			}
			// A value row is added for every entry, after the group start when there is one.
			// deviceName must be non-null because equals is called on it. Any other name leaves
			// the raw state code in the row.
			if(deviceName.equals("烟雾传感器")){
				if("1".equals(ssst)||"17".equals(ssst)){
					ssst = "有烟";
				}else {
					ssst = "无烟";
				}
			}else if(deviceName.equals("气体传感器")){
				if("1".equals(ssst)||"17".equals(ssst)){
					ssst = "泄露";
				}else {
					ssst = "正常";
				}
			}
			
			CustomRecord customValue = new CustomRecord(sdfTime.format(date), ssst,"正常");
			records.add(customValue);

		}
		return records;
	}
}
