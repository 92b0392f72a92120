/*
 * Shows a short toast on the application context from any thread. On the main thread it shows at
 * once; otherwise the same call is posted to the main looper, because Toast needs a thread with a
 * Looper.
 */
package com.obbetia.lib.smart.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.obbetia.lib.smart.base.MyApplication;

/**
 * 吐司工具类，可在任意线程调用
 */
public class ToastUtil {

    public static void showToast(final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(MyApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
        } else {
            // A new Handler on the main looper is made for each call, and the method returns
            // before the posted toast appears.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MyApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
