/*
 * Writes debug-level messages to logcat, always under the tag zxphone.
 */
package com.daltelin.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "zxphone";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
