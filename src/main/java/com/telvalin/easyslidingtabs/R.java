package com.telvalin.easyslidingtabs;

public final class R {
    public static final class attr {
        public static final int easyDividerColor = 0x7f0100d8;
        public static final int easyDividerPadding = 0x7f0100db;
        public static final int easyIndicatorColor = 0x7f0100d4;
        public static final int easyIndicatorDrawable = 0x7f0100e1;
        public static final int easyIndicatorHeight = 0x7f0100d9;
        public static final int easyScrollOffset = 0x7f0100de;
        public static final int easySelectedTagTextColor = 0x7f0100d7;
        public static final int easyShouldExpand = 0x7f0100df;
        public static final int easyTabBackground = 0x7f0100dd;
        public static final int easyTabPaddingLeftRight = 0x7f0100dc;
        public static final int easyTabTextColor = 0x7f0100d6;
        public static final int easyTextAllCaps = 0x7f0100e0;
        public static final int easyUnderlineColor = 0x7f0100d5;
        public static final int easyUnderlineHeight = 0x7f0100da;
    }
    public static final class color {
        public static final int bg_easy_sliding_tabs_pressed = 0x7f0e0014;
    }
    public static final class drawable {
        public static final int bg_easy_sliding_tabs = 0x7f0200b8;
    }
    public static final class string {
        public static final int app_name = 0x7f090093;
    }
    public static final class styleable {
        public static final int[] EasySlidingTabs = {
            0x7f0100d4, 0x7f0100d5, 0x7f0100d6, 0x7f0100d7,
            0x7f0100d8, 0x7f0100d9, 0x7f0100da, 0x7f0100db,
            0x7f0100dc, 0x7f0100dd, 0x7f0100de, 0x7f0100df,
            0x7f0100e0, 0x7f0100e1
        };
        public static final int EasySlidingTabs_easyDividerColor = 4;
        public static final int EasySlidingTabs_easyDividerPadding = 7;
        public static final int EasySlidingTabs_easyIndicatorColor = 0;
        public static final int EasySlidingTabs_easyIndicatorDrawable = 13;
        public static final int EasySlidingTabs_easyIndicatorHeight = 5;
        public static final int EasySlidingTabs_easyScrollOffset = 10;
        public static final int EasySlidingTabs_easySelectedTagTextColor = 3;
        public static final int EasySlidingTabs_easyShouldExpand = 11;
        public static final int EasySlidingTabs_easyTabBackground = 9;
        public static final int EasySlidingTabs_easyTabPaddingLeftRight = 8;
        public static final int EasySlidingTabs_easyTabTextColor = 2;
        public static final int EasySlidingTabs_easyTextAllCaps = 12;
        public static final int EasySlidingTabs_easyUnderlineColor = 1;
        public static final int EasySlidingTabs_easyUnderlineHeight = 6;
    }
}
