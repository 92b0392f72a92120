/*
 * Signs a phone number into an account service on background threads, and registers the number
 * first when login reports that it does not exist. addJwLogin is the entry point: its worker
 * thread logs in with a string built from the phone, and on success it stores the result in
 * preferences and in the active account, then reports through JwResult. A 998 reply makes either
 * step retry, a code 2 from login switches to register, and a successful register starts login
 * again. The instance field times counts 998 replies across both steps.
 */
package com.landalia.utils;

import android.content.Context;
import android.util.Log;

import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.Account;
import com.landalia.global.AccountPersist;
import com.landalia.global.NpcCommon;
import com.p2p.core.network.LoginResult;
import com.p2p.core.network.NetManager;
import com.p2p.core.network.RegisterResult;

import org.json.JSONObject;

public class AccountsUtil {

    /**
     * Appended to the phone to build the string passed in several register fields and as both
     * arguments of login.
     */
    private static final String EMAIL_SUFFIX = "@vendor.example";
    /**
     * Counts 998 replies. It is reset to 0 after a successful register and before switching from
     * login to register, but not after a successful login.
     */
    private int times = 0;

    /**
     * Each call, and so each retry, starts another thread, and JwResult is called from that worker
     * thread, not from the caller's thread.
     */
    private void addJwRegister(final Context context, final String phone, final JwResult jwResult) {
        new Thread() {
            @Override
            public void run() {
                JSONObject jAddjw = NetManager.getInstance(context).register("1", phone + EMAIL_SUFFIX, "", "", phone + EMAIL_SUFFIX, phone + EMAIL_SUFFIX, "", "1");
                RegisterResult rResult = NetManager.createRegisterResult(jAddjw);
                if (Integer.parseInt(rResult.error_code) == 0) {
                    times = 0;
                    addJwLogin(context, phone, jwResult);
                } else if (Integer.parseInt(rResult.error_code) == 998) {
                    times++;
                    // Counts 1 and 2 retry and count 3 reports failure, so from a fresh count
                    // three 998 replies in a row end the chain.
                    if (times > 2) {
                        jwResult.onResult(false, Integer.parseInt(rResult.error_code));
                    } else {
                        addJwRegister(context, phone, jwResult);
                    }
                } else {
                    jwResult.onResult(false, Integer.parseInt(rResult.error_code));
                }
                Log.e("ZM", "\u05e2\ufffd\u1df5\ufffd\ufffd\ufffd\ufffd = " + Integer.parseInt(rResult.error_code));
            }
        }.start();
    }

    /**
     * This is the only place where JwResult gets true with code 0, and only after the account has
     * been saved.
     */
    public void addJwLogin(final Context mContext, final String phone, final JwResult jwResult) {
        new Thread() {
            @Override
            public void run() {
                JSONObject jLogin = NetManager.getInstance(mContext).login(phone + EMAIL_SUFFIX, phone + EMAIL_SUFFIX);
                LoginResult login = NetManager.createLoginResult(jLogin);
                Log.d("ZM", "\ufffd\ufffd\u00bc\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd = " + Integer.parseInt(login.error_code));

                if (Integer.parseInt(login.error_code) == 0) {
                    // Saves the bare phone, without the suffix, as both the recent name and the
                    // recent pass, and records login type 1.
                    SharedPreferencesManager.getInstance().putData(mContext, "gwell", "recentName_email", phone);
                    SharedPreferencesManager.getInstance().putData(mContext, "gwell", "recentPass_email", phone);
                    SharedPreferencesManager.getInstance().putRecentLoginType(mContext, 1);
                    String rCode1 = login.rCode1;
                    String rCode2 = login.rCode2;
                    // Updates the stored active account when there is one, so fields not set below
                    // keep their saved values; otherwise it starts from an empty Account.
                    Account activeAccount = AccountPersist.getInstance().getActiveAccountInfo(mContext);
                    if (null == activeAccount) {
                        activeAccount = new Account();
                    }
                    activeAccount.three_number = login.contactId;
                    activeAccount.phone = login.phone;
                    activeAccount.email = login.email;
                    activeAccount.sessionId = login.sessionId;
                    activeAccount.rCode1 = rCode1;
                    activeAccount.rCode2 = rCode2;
                    activeAccount.countryCode = login.countryCode;
                    AccountPersist.getInstance().setActiveAccount(mContext, activeAccount);
                    // Reads back the account just saved rather than using the local object, so
                    // NpcCommon.mThreeNum matches what AccountPersist holds.
                    NpcCommon.mThreeNum = AccountPersist.getInstance().getActiveAccountInfo(mContext).three_number;
                    jwResult.onResult(true, Integer.parseInt(login.error_code));
                } else if (Integer.parseInt(login.error_code) == 998) {
                    times++;
                    if (times > 2) {
                        jwResult.onResult(false, Integer.parseInt(login.error_code));
                    } else {
                        addJwLogin(mContext, phone, jwResult);
                    }
                } else if (Integer.parseInt(login.error_code) == 2) {
                    times = 0;
                    addJwRegister(mContext, phone, jwResult);
                } else {
                    jwResult.onResult(false, Integer.parseInt(login.error_code));
                }
            }
        }.start();
    }

    /**
     * Called once when a chain ends, on a worker thread. result is true only after a successful
     * login, and errCode is the server code that ended the chain.
     */
    public interface JwResult {
        void onResult(boolean result, int errCode);
    }

}
