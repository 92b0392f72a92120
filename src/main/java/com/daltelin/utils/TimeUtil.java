package com.daltelin.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    /**
     * Now, as a file name stamp down to the millisecond, e.g. 20240131235959123.
     */
    public static String getTime() {
        return getTime("yyyyMMddHHmmssSSS");
    }

    public static String getTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }
}
