/*
 * Process-wide singleton subclass of ViewerInitHelper that supplies the login credentials and
 * turns viewer SDK callbacks into app events. Presence changes go out as broadcasts with the
 * streamer CID and an online flag. Sessions that reach CONNECTED go out as session broadcasts.
 * Login results go to a single LoginListener slot, which MonitorPageActivity sets and clears. The
 * remaining callbacks do nothing.
 */
package com.daltelin.monitor;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.taltavik.rvs.viewer.constant.LoginError;
import com.taltavik.rvs.viewer.constant.LoginState;
import com.taltavik.rvs.viewer.constant.RvsSessionState;
import com.taltavik.rvs.viewer.constant.StreamerConfigState;
import com.taltavik.rvs.viewer.constant.StreamerInfoType;
import com.taltavik.rvs.viewer.constant.StreamerPresenceState;

public class MyViewerHelper extends ViewerInitHelper {
    private static final String TAG = "MyViewerHelper";
	private static MyViewerHelper mViewer;
	/**
	 * One slot only: setting a listener replaces any earlier one.
	 */
	private LoginListener mLoginListener;
	
	public interface LoginListener {
		public void onLoginResult(boolean success);
	}
	
	/**
	 * The first call creates the instance with its application context, which outlives any screen;
	 * later calls reuse it and ignore their argument.
	 */
	public static MyViewerHelper getInstance(Context context) {
		if(mViewer == null){
			// Constructing the instance runs the ViewerInitHelper constructor, which loads the
			// native libraries on first use.
			mViewer = new MyViewerHelper(context.getApplicationContext());
		}
		return mViewer;
	}
	
	private MyViewerHelper(Context context) {
		super(context);
	}

    /**
     * APP ID
     */
    @Override
    public String getAppID() {
        return "YOUR_APP_ID";
     }

    /**
     * 公司ID
     */
    @Override
    public String getCompanyID() {
        return "YOUR_COMPANY_ID";
    }

    /**
     * 公司密钥
     */
    @Override
    public long getCompanyKey() {
        return 0L;
    }
    
    /**
     * 授权License，此处传空串
     */
    @Override
    public String getLicense() {
        return "";
    }
	    
    @Override
	public void onStreamerPresenceState(long streamerCid, StreamerPresenceState state) {//终端在线状态
		Log.d("onStreamerPresenceState", "streamer:"+streamerCid+",online state:"+state.toString());	
        Intent i = new Intent("com.taltavik.ex.viewer.streamer.online");
        i.putExtra("streamerCid", streamerCid);// 终端CID
        // Only ONLINE maps to true; every other presence state is reported as offline.
        i.putExtra("online", state == StreamerPresenceState.ONLINE);// 终端在线状态
        // Sent through the application context held by the base class.
        context.sendBroadcast(i);
	}

    @Override
    public void onLoginResult(LoginState state,
                              int reconnectTimes,
                              LoginError error) {
        // Only CONNECTED and DISCONNECT reach the listener, as true and false; any other login
        // state is ignored.
        if (LoginState.CONNECTED == state) {
            if(mLoginListener != null){
                mLoginListener.onLoginResult(true);
            }
        } else if (LoginState.DISCONNECT == state) {
            if(mLoginListener != null){
                mLoginListener.onLoginResult(false);
            }
            if (error == LoginError.ERR_WRONG_PACKAGE) {

            }
        }
    }

    @Override
    public void onSessionStateChange(long streamerCID,
                                     RvsSessionState rvsSessionState) {
        // 已发起的session的状态回调
        if (rvsSessionState == RvsSessionState.CONNECTED) {
            // connect success: notify listeners of the session
            Intent i = new Intent("com.taltavik.ex.viewer.streamer.session");
            // Session broadcasts are sent only for CONNECTED; DISCONNECTED sends nothing.
            i.putExtra("streamerCid", streamerCID);
            i.putExtra("session", true);
            context.sendBroadcast(i);
        } else if (rvsSessionState == RvsSessionState.DISCONNECTED) {
        }
    }

    @Override
    public void onUpdateCID(long cid) {
        // CID changing callback
    }

    @Override
    public void onStreamerInfoUpdate(long streamerCID, StreamerInfoType streamerInfoType) {
        // streamer info update callback
    }

    @Override
    public void onStreamerConfigState(long streamerCID, StreamerConfigState streamerConfigState) {
        // streamer config state change callback
    }

    public void setLoginListener(LoginListener listener)
    {
    	// Passing null clears the slot, so login results are dropped until a new listener is set.
    	mLoginListener = listener;
    }

}
