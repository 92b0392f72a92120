/*
 * Runs a remote login to the gateway on a background thread and reports the outcome through a
 * ConnectedListener. The single shared instance uses the Context and Serial from the most recent
 * getInstance call. The worker clears SmartManager's stored info and logs in with the params'
 * credentials. On success it asks the Serial for devices and scenes, then waits before reading the
 * device list back from SmartManager. isConnecting is set before the thread starts and cleared
 * when it ends, so callers can poll getIsConnecting.
 */
package com.obbetia.lib.smart.controller;

import android.content.Context;

import com.eltezo.zllctl.Serial;
import com.obbetia.lib.smart.R;
import com.obbetia.lib.smart.SmartManager;
import com.obbetia.lib.smart.bean.ConnectedParams;
import com.obbetia.lib.smart.listener.ConnectedListener;
import com.obbetia.lib.smart.utils.InfoCodes;

public class ControllerConnected {

    /**
     * volatile so that the value the worker thread writes is seen by callers of getIsConnecting on
     * other threads.
     */
    private volatile boolean isConnecting = false;
    private static ControllerConnected ourInstance ;
    private static Context mContext;
    private static Serial mSerial;

    public static ControllerConnected getInstance(Context context, Serial serial){
        if (ourInstance == null) {
            synchronized (ControllerLight.class) {
                if (ourInstance == null) {
                    ourInstance = new ControllerConnected();
                }
            }
        }
        // Set on every call, not only the first, so each call replaces the Context and Serial that
        // any later connect uses.
        mContext = context;
        mSerial = serial;
        return ourInstance;
    }

    private ControllerConnected() {
    }

    public boolean getIsConnecting(){
        return isConnecting;
    }

    /**
     * Arguments are checked on the calling thread, and a RuntimeException is thrown before any
     * thread starts, so a missing username or password fails here rather than in the callback.
     */
    public void connectSmart(final ConnectedParams params, final ConnectedListener connectedListener){
        if (connectedListener == null){
            throw new RuntimeException("connectedListener can't not be null !");
        }
        if (params == null || params.getUsername() == null || params.getPassword() == null){
            throw new RuntimeException("params or params member can't not be null !");
        }

        // Set on the calling thread, so getIsConnecting already returns true when connectSmart
        // returns.
        isConnecting = true;
        new Thread(){
            @Override
            public void run() {
                SmartManager.getInstance().deleteAllInfo();
                try {
                    sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                try {
                    int connectRet = mSerial.connectRemoteZll(params.getUsername(), params.getPassword());
                    // Any positive return counts as success. The two known error codes choose the
                    // message, and any other non-positive value gets the same params message as a
                    // wrong password.
                    if (connectRet > 0)
                    {
                        mSerial.getDevices();
                        mSerial.getSences();
                        try {
                            // Gives the replies to getDevices and getSences time to reach
                            // SmartManager before the device list is read; nothing else waits for
                            // them.
                            sleep(1300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        connectedListener.connectedSuccess(SmartManager.getInstance().getAllDevices());
                    }
                    else if(connectRet == InfoCodes.ERROR_CONNECTED_TIMEOUT)
                    {
                        connectedListener.connectedFail(mContext.getResources().getString(R.string.code_connect_timeout));
                    }
                    else if(connectRet == InfoCodes.ERROR_CONNECTED_PASSWORD_ERROR)
                    {
                        connectedListener.connectedFail(mContext.getResources().getString(R.string.code_connect_fail_params));
                    }
                    else
                    {
                        connectedListener.connectedFail(mContext.getResources().getString(R.string.code_connect_fail_params));
                    }
                } catch (Exception e) {
                    // Exceptions from the Serial or from the resource lookup land here, so the
                    // listener still gets connectedFail; the message passed may be null.
                    connectedListener.connectedFail(e.getMessage());
                }
                // Reached on every path, including after an exception, because the catch above
                // swallows it.
                isConnecting = false;
            }
        }.start();
    }


}
