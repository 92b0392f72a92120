package com.landalia.global;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.landalia.entity.Account;
import com.p2p.core.P2PHandler;

/**
 * Keeps the active account's P2P connection while it runs: connects on start with the session
 * from the last login, loads the account's contacts into FList, and disconnects when destroyed.
 */
public class MainService extends Service {
    private static final String TAG = "MainService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Account account = AccountPersist.getInstance().getActiveAccountInfo(this);
        if (account == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        NpcCommon.mThreeNum = account.three_number;
        FList.getInstance().load(this, account.three_number);
        boolean connected = P2PHandler.getInstance().p2pConnect(account.three_number, account.sessionId, account.rCode1, account.rCode2);
        Log.d(TAG, "p2pConnect " + account.three_number + ": " + connected);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        P2PHandler.getInstance().p2pDisconnect();
        super.onDestroy();
    }
}
