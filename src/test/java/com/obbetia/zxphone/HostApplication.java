package com.obbetia.zxphone;

import android.content.ComponentName;
import android.content.Intent;

import com.obbetia.lib.smart.service.DaemonService;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * The app under Robolectric (robolectric.properties names it). Robolectric does not create a service
 * that is bound: this creates DaemonService as the system would and hands its binder to the bind that
 * SmartManager.init makes; then the app starts as it is.
 */
public class HostApplication extends MyApplication {
    @Override
    public void onCreate() {
        DaemonService daemon = Robolectric.buildService(DaemonService.class).create().get();
        Shadows.shadowOf(this).setComponentNameAndServiceForBindService(
                new ComponentName(this, DaemonService.class), daemon.onBind(new Intent(this, DaemonService.class)));
        super.onCreate();
    }
}
