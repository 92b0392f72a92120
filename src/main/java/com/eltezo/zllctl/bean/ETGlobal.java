/*
 * Holds app-wide constants and mutable static state: light key codes, device type codes with their
 * matching icons, timing and learned-data sizes, plus the currently selected page, group and
 * device. The static fields are shared by all callers and stay null or 0 until code assigns them.
 */
package com.eltezo.zllctl.bean;

import com.obbetia.lib.smart.R;

public final class ETGlobal {
    public static String mMatchCompanyName;
    /**
     * Light key codes run from 0xE001 to 0xE017 with no gaps, so each is LIGHTValue plus an offset
     * from 1 to 23.
     */
    public static final int KEY_LIGHT_POWERALLON = 0xE001;
    public static final int KEY_LIGHT_POWERALLOFF = 0xE002;
    public static final int KEY_LIGHT_LIGHT = 0xE005;
    public static final int KEY_LIGHT_DARK = 0xE006;

    public static final int KEY_LIGHT_POWERON = 0xE003;
    public static final int KEY_LIGHT_POWEROFF = 0xE004;

    public static final int KEY_LIGHT_TIMER1 = 0xE014;
    public static final int KEY_LIGHT_LOST = 0xE007;
    public static final int KEY_LIGHT_TIMER2 = 0xE015;
    public static final int KEY_LIGHT_KEY1 = 0xE008;
    public static final int KEY_LIGHT_TIMER3 = 0xE016;
    public static final int KEY_LIGHT_KEY2 = 0xE009;
    public static final int KEY_LIGHT_TIMER4 = 0xE017;
    public static final int KEY_LIGHT_KEY3 = 0xE00A;
    public static final int KEY_LIGHT_KEY4 = 0xE00B;
    public static final int KEY_LIGHT_KEY5 = 0xE00C;

    public static final int KEY_LIGHT_STUDY = 0xE013;
    public static final int KEY_LIGHT_SETTING = 0xE012;
    public static final int KEY_LIGHT_KEY6 = 0xE00D;
    public static final int KEY_LIGHT_KEYA = 0xE00E;
    public static final int KEY_LIGHT_KEYB = 0xE00F;
    public static final int KEY_LIGHT_KEYC = 0xE010;
    public static final int KEY_LIGHT_KEYD = 0xE011;


    /**
     * Equals the number of KEY_LIGHT_* codes above: 0xE017 - 0xE000 = 23.
     */
    public static final int LIGHT_KEY_COUNT = 23;


    /**
     * Category prefix; the high byte 0x02 marks device types, and 0x01 (ETGROUP_TYPE) marks
     * groups.
     */
    public static final int ETDEVICE_TYPE = 0x02000000;

    public static final int ETDEVICE_TYPE_AIR = 0x02000001;
    public static final int ETDEVICE_TYPE_DVD = 0x02000002;
    public static final int ETDEVICE_TYPE_FAN = 0x02000003;
    public static final int ETDEVICE_TYPE_WSTB = 0x02000004;
    public static final int ETDEVICE_TYPE_PJT = 0x02000005;
    public static final int ETDEVICE_TYPE_STB = 0x02000006;
    public static final int ETDEVICE_TYPE_TV = 0x02000007;
    public static final int ETDEVICE_TYPE_LIGHT = 0x02000008;
    public static final int ETGROUP_TYPE = 0x01000000;
    /**
     * Unlike the others, the custom type sets bits in the third byte (0xFF00) rather than counting
     * up from 1 in the low byte.
     */
    public static final int ETDEVICE_TYPE_CUSTOM = 0x0200FF00;

    public final static int StudyIntervalTime = 1000;
    public final static int StudyShowTimeOut = 20000;

    public static final int LIGHTValue = 0x0000E000;


    public static final int KET_STUDY_DATA_PACKAGE_LENGTH_FIRST = 64;
    public static final int KET_STUDY_DATA_PACKAGE_LENGTH_SECOND = 48;
    /**
     * 64 + 48 = 112, the two package lengths added together.
     */
    public static final int KET_STUDY_DATA_LENGTH = KET_STUDY_DATA_PACKAGE_LENGTH_FIRST + KET_STUDY_DATA_PACKAGE_LENGTH_SECOND;


    /**
     * Parallel to mDeviceImages: the icon for mDeviceTypes[i] is mDeviceImages[i], so both arrays
     * must keep the same order and length (nine entries each) when a type is added.
     */
    public static int[] mDeviceTypes = new int[]{
            ETDEVICE_TYPE_AIR,
            ETDEVICE_TYPE_DVD,
            ETDEVICE_TYPE_FAN,
            ETDEVICE_TYPE_WSTB,
            ETDEVICE_TYPE_PJT,
            ETDEVICE_TYPE_STB,
            ETDEVICE_TYPE_TV,
            ETDEVICE_TYPE_LIGHT,
            ETDEVICE_TYPE_CUSTOM,
    };


    /**
     * WSTB and STB share the same ic_stb icon at indices 3 and 5.
     */
    public static int[] mDeviceImages = new int[]{
            R.mipmap.ic_air,
            R.mipmap.ic_dvd,
            R.mipmap.ic_fans,
            R.mipmap.ic_stb,
            R.mipmap.ic_pjt,
            R.mipmap.ic_stb,
            R.mipmap.ic_tv,
            R.mipmap.ic_grid_light,
            R.mipmap.ic_custom,
    };


    /**
     * Shared selection state, null or 0 until assigned; any code may overwrite it, so readers see
     * whatever was set last.
     */
    public static ETPage mPage = null;
    public static int mCurrentGroupIndex = 0;
    public static ETDevice mCurrentDevice = null;
    public static ETGroup mCurrentGroup = null;

}
