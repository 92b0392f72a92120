/*
 * Rejects a click that comes too soon after the last one, with one static timestamp shared by both
 * overloads; the default 800 ms check also shows a toast. Every call, rejected or not, stores the
 * current time, so clicks 500 ms apart keep being rejected until a gap of 800 ms or more.
 */
package com.daltelin.utils;

import android.widget.Toast;

import com.obbetia.zxphone.MyApplication;

/**
 * @说明 禁止快速点击的工具类
 */
public class BanClickFast {
	/**
	 * 上一次点击的时间
	 */
	private static long mLastClickTime;
	/**
	 * 800毫秒以内再次点击认为是快速点击
	 * 
	 * @return
	 */
	public static boolean isClickFast() {
		boolean isClickFast = false;// 标志是否是快速点击
		if (System.currentTimeMillis() - mLastClickTime < 800) {
			Toast.makeText(MyApplication.getInstance(), "您的点击过于频繁！",
					Toast.LENGTH_SHORT).show();
			isClickFast = true;// 限制在800ms内只响应点击一次
			mLastClickTime = System.currentTimeMillis();// 重置上一次点击时间
		} else {
			mLastClickTime = System.currentTimeMillis();// 更新上一次点击时间
		}
		return isClickFast;
	}
	/**
	 * 可自己设定时间作为是否是快速点击
	 * @return
	 */
	public static boolean isClickFast(int delayTime) {
		boolean isClickFast =false;
		if (System.currentTimeMillis() - mLastClickTime < delayTime) {
			isClickFast = true;// 限制在delayTime毫秒内只响应点击一次
			mLastClickTime = System.currentTimeMillis();// 重置上一次点击时间
		} else {
			mLastClickTime = System.currentTimeMillis();// 更新上一次点击时间
			isClickFast = false;
		}
		return isClickFast;
	}
	
}
