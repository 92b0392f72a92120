package com.obbetia.zxphone;

import android.app.Application;

import com.dratara.DemoPrograms;
import com.landalia.utils.SpUtil;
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
        // The demo programs go into "Template_Demo" once (SpUtil isCopyTemplate).
        if (!SpUtil.getI().getIsCopyTemplate()) {
            SpUtil.getI().setIsCopyTemplate(DemoPrograms.copyToDb(this));
        }
    }
}
