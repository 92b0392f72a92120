package com.obbetia.zxphone;

import android.app.Application;

import com.obbetia.lib.smart.SmartManager;

/**
 * The app: starts the camera module first (SpUtil reads its context), then the smart-home
 * module and its manager.
 */
public class MyApplication extends Application {
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        com.torvelix.ui.app.MyApplication.onCreate(this);
        com.obbetia.lib.smart.base.MyApplication.onCreate(this);
        SmartManager.getInstance().init(this);
        // The one-time copy of the demo programs into "Template_Demo" (SpUtil isCopyTemplate)
        // belongs here.
    }
}
