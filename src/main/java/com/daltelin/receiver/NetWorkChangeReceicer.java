/*
 * Reports connectivity changes to one listener: on each broadcast it reads the active network from
 * the system connectivity service and passes true when one exists and is connected, false
 * otherwise.
 */
package com.daltelin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lidroid.xutils.util.LogUtils;

public class NetWorkChangeReceicer extends BroadcastReceiver {
	private NetListener mNetListener;
	public NetWorkChangeReceicer(NetListener netListener){
		mNetListener = netListener;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm =(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);   
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // A null active network counts as disconnected, the same as a network that exists but is
        // not yet connected.
        if(networkInfo!=null && networkInfo.isConnected()){
        	LogUtils.d("-------->网络状态发生变化：连接");
        	mNetListener.isConnected(true);
        }else{
        	LogUtils.d("-------->网络状态发生变化：断开");
        	mNetListener.isConnected(false);
        }
	}
	public interface NetListener{
		public void isConnected(boolean isConnected);
	}

}
