/*
 * Stand-in for the closed terminal viewer SDK (com.taltavik.rvs): its log helper, writing to android.util.Log.
 */
package com.taltavik.rvs.internal;

import android.util.Log;

public class AvsLog {

    public static void i(Class<?> cls, String method, String msg) {
        Log.i(cls.getSimpleName(), method + ": " + msg);
    }

    public static void w(Class<?> cls, String msg) {
        Log.w(cls.getSimpleName(), msg);
    }

    public static void w(Class<?> cls, String method, String msg) {
        Log.w(cls.getSimpleName(), method + ": " + msg);
    }

    public static void e(Class<?> cls, String method, String msg) {
        Log.e(cls.getSimpleName(), method + ": " + msg);
    }
}
