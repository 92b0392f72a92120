/*
 * Fixed command strings for remote-control keys, mostly "remote:" followed by a key name;
 * interface fields are implicitly public static final, so implementers can use them unqualified.
 */
package com.daltelin.utils;

public interface KeyConstant {
	
	public static final String KEY_UP = "remote:up";
	public static final String KEY_DOWN = "remote:down";
	public static final String KEY_LEFT = "remote:left";
	public static final String KEY_RIGHT = "remote:right";
	public static final String KEY_MOS = "remote:mos";
	public static final String KEY_HOME = "remote:home";
	/**
	 * Names and values can differ: KEY_TURNUP sends "remote:turnUp" with a capital U, and KEY_SHUT
	 * further on sends "remote:reboot", so match on the value, not the constant name.
	 */
	public static final String KEY_TURNUP = "remote:turnUp";
	public static final String KEY_TURNDOWN = "remote:turnDown";
	public static final String KEY_EXIT = "remote:exit";
	/**
	 * KEY_46, KEY_48 to KEY_57 and KEY_S5 are bare numeric strings without the "remote:" prefix,
	 * and each numbered name repeats its value, so KEY_49 is "49".
	 */
	public static final String KEY_46 = "46";
	public static final String KEY_TAB = "remote:tab";
	
	public static final String KEY_49 = "49";
	public static final String KEY_50 = "50";
	public static final String KEY_51 = "51";
	public static final String KEY_52 = "52";
	public static final String KEY_53 = "53";
	
	public static final String KEY_54 = "54";
	public static final String KEY_55 = "55";
	public static final String KEY_56 = "56";
	public static final String KEY_57 = "57";
	public static final String KEY_48 = "48";
	
	/**
	 * 开关机
	 */
	public static final String KEY_SHUT = "remote:reboot";
	
	/**
	 * 直播
	 */
	public static final String KEY_LIVE = "remote:live";
	/**
	 * 点播
	 */
	public static final String KEY_VOD = "remote:vod";
	
	public static final String KEY_MUTE = "remote:mute";
	
	public static final String KEY_MENU = "remote:menu";
	
	public static final String KEY_ENTER = "remote:enter";
	
	public static final String KEY_NEXT = "remote:next";
	
	public static final String KEY_PLAY = "remote:play";
	
	public static final String KEY_PAUSE = "remote:pause";
	
	public static final String KEY_PRE = "remote:pre";
	
	public static final String KEY_S5 = "-5";

	
}
