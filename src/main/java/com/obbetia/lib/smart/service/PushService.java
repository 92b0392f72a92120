/*
 * Watches that DaemonService keeps running. onCreate registers a receiver for the once-a-minute
 * time tick. Each tick starts a thread that lists the running services and starts DaemonService
 * when none has its class name. onDestroy removes the receiver again.
 */
package com.obbetia.lib.smart.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class PushService extends Service {
    DaemonReceiver daemonReceiver;
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so this service runs only while started.
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        registDaemonReceiver();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("pushService onDestroy");
        // The null check avoids unregistering a receiver that was never created.
        if(daemonReceiver!=null)
            unregisterReceiver(daemonReceiver);
    }

    private void registDaemonReceiver() {
        daemonReceiver = new DaemonReceiver();
        IntentFilter itFilter = new IntentFilter();
        itFilter.addAction(Intent.ACTION_TIME_TICK);
                // ACTION_TIME_TICK reaches only receivers registered in code, not ones declared in
                // the manifest, so the receiver is registered here at runtime.
                registerReceiver(daemonReceiver, itFilter);
    }

    class DaemonReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(Intent.ACTION_TIME_TICK)){
                checkDaemonService(context);
            }
        }
    }

    private void checkDaemonService(final Context context) {
        // The service scan runs on a new thread because onReceive is called on the main thread.
        new Thread() {
            @Override
            public void run() {
                ActivityManager manager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
                boolean isRunning = false;
                // Integer.MAX_VALUE asks for all running services, and the match is on the fully
                // qualified class name.
                for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                    if (service.service.getClassName().equals(DaemonService.class.getName())) {
                        isRunning = true;
                    }
                }
                if (!isRunning) {
                    Intent i = new Intent(context, DaemonService.class);
                    context.startService(i);
                }
            }
        }.start();
    }
}
