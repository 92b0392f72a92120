// Stand-in for the IP-camera P2P SDK's register reply (com.p2p.core.network.RegisterResult).
package com.p2p.core.network;

import org.json.JSONObject;

public class RegisterResult {
    public String error_code;

    public RegisterResult(JSONObject obj) {
        // A reply without a code counts as 997, the parse failure code SetStoreIdResult uses too.
        error_code = obj == null ? "997" : obj.optString("error_code", "997");
    }
}
