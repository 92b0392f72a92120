// Stand-in for the IP-camera P2P SDK's login reply (com.p2p.core.network.LoginResult).
package com.p2p.core.network;

import org.json.JSONObject;

/**
 * Copies each reply field, leaving it null when absent; a null reply or one without error_code
 * gets "997".
 */
public class LoginResult {
    public String error_code;
    public String contactId;
    public String rCode1;
    public String rCode2;
    public String phone;
    public String email;
    public String sessionId;
    public String countryCode;

    public LoginResult(JSONObject obj) {
        if (obj == null) {
            error_code = "997";
            return;
        }
        error_code = obj.optString("error_code", "997");
        contactId = obj.optString("contactId", null);
        rCode1 = obj.optString("rCode1", null);
        rCode2 = obj.optString("rCode2", null);
        phone = obj.optString("phone", null);
        email = obj.optString("email", null);
        sessionId = obj.optString("sessionId", null);
        countryCode = obj.optString("countryCode", null);
    }
}
