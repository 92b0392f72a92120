package com.landalia.global;

import android.content.Context;
import android.content.SharedPreferences;

import com.landalia.entity.Account;

/**
 * Keeps the active camera-cloud account in the shared preferences file "account".
 */
public class AccountPersist {
    private static final String SP_NAME = "account";
    private static AccountPersist manager;

    private AccountPersist() {
    }

    public static synchronized AccountPersist getInstance() {
        if (manager == null) {
            manager = new AccountPersist();
        }
        return manager;
    }

    /**
     * Returns null when no account has been set.
     */
    public Account getActiveAccountInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        if (!sp.contains("three_number")) {
            return null;
        }
        Account account = new Account();
        account.three_number = sp.getString("three_number", null);
        account.phone = sp.getString("phone", null);
        account.email = sp.getString("email", null);
        account.sessionId = sp.getString("sessionId", null);
        account.rCode1 = sp.getString("rCode1", null);
        account.rCode2 = sp.getString("rCode2", null);
        account.countryCode = sp.getString("countryCode", null);
        return account;
    }

    public void setActiveAccount(Context context, Account account) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putString("three_number", account.three_number)
                .putString("phone", account.phone)
                .putString("email", account.email)
                .putString("sessionId", account.sessionId)
                .putString("rCode1", account.rCode1)
                .putString("rCode2", account.rCode2)
                .putString("countryCode", account.countryCode)
                .commit();
    }
}
