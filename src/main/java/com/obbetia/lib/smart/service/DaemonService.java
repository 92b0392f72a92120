/*
 * Keeps a SmartDataReceiver alive for as long as the service lives: onCreate builds it around the
 * service, bound clients reach the service and its receiver through DaemonBinder, and onDestroy
 * unregisters it.
 */
package com.obbetia.lib.smart.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.obbetia.lib.smart.receiver.SmartDataReceiver;

public class DaemonService extends Service{
    private SmartDataReceiver smartDataReceiver;
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder, and every one of them hands back this same service
        // instance.
        return new DaemonBinder();
    }
    @Override
    public void onCreate() {
        super.onCreate();
        smartDataReceiver =  new SmartDataReceiver(this);
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;//这个Service被杀死的时候，会再被系统启动
    }


    public class DaemonBinder extends Binder {
        public DaemonService getDaemonService() {
            return DaemonService.this;
        }
    }
    @Override
    public void onDestroy() {
        System.out.println("daemonService onDestroy");
        // unregisterReceiver throws IllegalArgumentException if this receiver was not registered
        // with this service by the time it is destroyed.
        unregisterReceiver(smartDataReceiver);
    }
    public SmartDataReceiver getSmartDataReceiver(){
        return smartDataReceiver;
    }
}
