/*
 * Initializes the P2P handler with fresh listener objects, keeps the given context in the static
 * app field, then checks the connected Wi-Fi name. State lives in static fields, so onCreate must
 * run before getIsConnectApWifi, which reads app.
 */
package com.torvelix.ui.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.landalia.connect.P2PListener;
import com.landalia.connect.SettingListener;
import com.landalia.entity.Account;
import com.landalia.global.AccountPersist;
import com.landalia.global.NpcCommon;
import com.landalia.utils.WifiUtils;
import com.p2p.core.P2PHandler;

public class MyApplication {

    public static final String LOGCAT = "com.yoosee.service.LOGCAT";
    public static final String MAIN_SERVICE_START = "com.yoosee.service.MAINSERVICE";
    public static final int NOTIFICATION_DOWN_ID = 1394959714;
    private static final String TAG = "MyApp";
    public static SharedPreferences sharedPreferences;
    public static boolean isActive;
    public static boolean isnormal;
    public static boolean addstatus = true;
    public static Context app;
    public boolean auth;

    public static void onCreate(Context context) {
        P2PHandler.getInstance().p2pInit(context, new P2PListener(), new SettingListener());
        // Must be assigned before getIsConnectApWifi below, which passes app to AccountPersist.
        app = context;


        getIsConnectApWifi();
    }

    // When connected to a camera's own access point, set up a placeholder active account
    public static void getIsConnectApWifi() {
        String essid = WifiUtils.getInstance().getConnectWifiName();
        if (essid.length() > 0) {
            // Strips a wrapping quote pair, so "GW_IPC_12" in quotes becomes GW_IPC_12; a lone
            // leading quote also loses the last character.
            if (essid.charAt(0) == '"') {
                essid = essid.substring(1, essid.length() - 1);
            }
        }
        if (essid.startsWith("GW_IPC_")) {
            Account account = AccountPersist.getInstance().getActiveAccountInfo(app);
            // With no stored account a new one is built, so the fields below always have a target.
            if (account == null) {
                account = new Account();
            }
            account.three_number = "0517401";
            account.rCode1 = "0";
            account.rCode2 = "0";
            account.sessionId = "0";
            AccountPersist.getInstance().setActiveAccount(app, account);
            // Reads back what was just stored rather than using the local account.
            NpcCommon.mThreeNum = AccountPersist.getInstance().getActiveAccountInfo(app).three_number;


        }
    }


}
