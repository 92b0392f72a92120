// Stand-in for the IP-camera P2P SDK's cloud account client (com.p2p.core.network.NetManager).
// Instead of the vendor's cloud it keeps the accounts in a JSON file in the app's files dir:
// register() creates an account with a new contact id, login() checks the password and answers
// with the contact id, a new session and codes. Error codes (strings, as the SDK's replies):
// "0" done, "2" no such account, "3" wrong password, "7" account already registered,
// "10" the two passwords differ, "9" no account name or password given.
package com.p2p.core.network;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Iterator;

public class NetManager {
    public static final String FILE_NAME = "p2p_cloud_accounts.json";
    private static final int FIRST_CONTACT_ID = 1000001;

    private static NetManager manager;
    private static Context managerContext;
    private final File file;
    private final SecureRandom random = new SecureRandom();

    private NetManager(Context context) {
        file = new File(context.getApplicationContext().getFilesDir(), FILE_NAME);
    }

    /**
     * One manager per application (a new application, as in each test run, gets its own file).
     */
    public static synchronized NetManager getInstance(Context context) {
        if (manager == null || managerContext != context.getApplicationContext()) {
            manager = new NetManager(context);
            managerContext = context.getApplicationContext();
        }
        return manager;
    }

    /**
     * Creates an account named by email (or by phone when no email is given).
     */
    public synchronized JSONObject register(String version, String email, String countryCode, String phone,
                                            String pwd, String rePwd, String code, String flag) {
        JSONObject reply = new JSONObject();
        try {
            String name = isEmpty(email) ? phone : email;
            if (isEmpty(name) || isEmpty(pwd)) {
                return reply.put("error_code", "9");
            }
            if (!pwd.equals(rePwd)) {
                return reply.put("error_code", "10");
            }
            JSONObject store = read();
            JSONObject accounts = store.getJSONObject("accounts");
            if (find(accounts, name) != null) {
                return reply.put("error_code", "7");
            }
            int id = store.optInt("nextId", FIRST_CONTACT_ID);
            JSONObject account = new JSONObject();
            account.put("contactId", String.valueOf(id));
            account.put("email", email == null ? "" : email);
            account.put("phone", phone == null ? "" : phone);
            account.put("countryCode", countryCode == null ? "" : countryCode);
            account.put("password", pwd);
            accounts.put(String.valueOf(id), account);
            store.put("nextId", id + 1);
            write(store);
            reply.put("error_code", "0");
            reply.put("contactId", String.valueOf(id));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return reply;
    }

    /**
     * Logs in by email, phone or contact id. A good login gets a new session id and codes.
     */
    public synchronized JSONObject login(String user, String pwd) {
        JSONObject reply = new JSONObject();
        try {
            JSONObject store = read();
            JSONObject account = find(store.getJSONObject("accounts"), user);
            if (account == null) {
                return reply.put("error_code", "2");
            }
            if (!account.getString("password").equals(pwd)) {
                return reply.put("error_code", "3");
            }
            account.put("sessionId", String.valueOf(random.nextInt(Integer.MAX_VALUE)));
            account.put("rCode1", String.valueOf(random.nextInt(Integer.MAX_VALUE)));
            account.put("rCode2", String.valueOf(random.nextInt(Integer.MAX_VALUE)));
            write(store);
            reply.put("error_code", "0");
            reply.put("contactId", account.getString("contactId"));
            reply.put("sessionId", account.getString("sessionId"));
            reply.put("rCode1", account.getString("rCode1"));
            reply.put("rCode2", account.getString("rCode2"));
            reply.put("email", account.getString("email"));
            reply.put("phone", account.getString("phone"));
            reply.put("countryCode", account.getString("countryCode"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return reply;
    }

    /**
     * True when the session is the latest one login() handed to this contact id (used by
     * P2PHandler to connect).
     */
    public synchronized boolean isSessionValid(String contactId, String sessionId) {
        try {
            JSONObject account = read().getJSONObject("accounts").optJSONObject(String.valueOf(contactId));
            return account != null && sessionId != null && sessionId.equals(account.optString("sessionId", null));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static RegisterResult createRegisterResult(JSONObject json) {
        return new RegisterResult(json);
    }

    public static LoginResult createLoginResult(JSONObject json) {
        return new LoginResult(json);
    }

    private JSONObject find(JSONObject accounts, String user) throws JSONException {
        if (isEmpty(user)) {
            return null;
        }
        Iterator<String> keys = accounts.keys();
        while (keys.hasNext()) {
            JSONObject account = accounts.getJSONObject(keys.next());
            if (user.equals(account.getString("contactId")) || user.equals(account.getString("email"))
                    || user.equals(account.getString("phone"))) {
                return account;
            }
        }
        return null;
    }

    private JSONObject read() throws JSONException {
        if (!file.exists()) {
            JSONObject store = new JSONObject();
            store.put("nextId", FIRST_CONTACT_ID);
            store.put("accounts", new JSONObject());
            return store;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int n = 0;
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0) break;
                n += r;
            }
            return new JSONObject(new String(data, 0, n, "UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void write(JSONObject store) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(store.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
