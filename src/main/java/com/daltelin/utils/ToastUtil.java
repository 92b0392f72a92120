/*
 * Shows short messages to the user in two ways. Toasts use the application context from
 * MyApplication, so no activity is needed. Long Snackbars have their text turned white and are
 * anchored to a given view or to an activity's content view.
 */
package com.daltelin.utils;

import android.app.Activity;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import be.ppareit.swiftp.R;

import com.obbetia.zxphone.MyApplication;

/**
 * Toast工具类
 */
public class ToastUtil {

    /**
     * Must be called on the main thread; SocketUtil posts to it before calling show.
     */
    public static void show(String msg) {
        Toast.makeText(MyApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void longShow(String msg) {
        Toast.makeText(MyApplication.getInstance(), msg, Toast.LENGTH_LONG).show();

    }
    public static void showSnackBar(View container, String msg){
        Snackbar snackbar = Snackbar.make(container, msg, Snackbar.LENGTH_LONG);
        TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setTextColor(Color.WHITE);
        snackbar.show();
    }
    public static void showSnackBar(Activity context, String msg){
        // The activity's content view serves as the Snackbar anchor.
        View container = context.findViewById(android.R.id.content);
        showSnackBar(container,msg);
    }
}
