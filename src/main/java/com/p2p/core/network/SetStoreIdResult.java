package com.p2p.core.network;

import android.util.Log;

import com.p2p.core.utils.MyUtils;

import org.json.JSONObject;

public class SetStoreIdResult {
    public String error_code;

    /**
     * Parsing lives in init so it can be rerun; on a rerun that fails, an already numeric
     * error_code is kept rather than replaced by 997.
     */
    public SetStoreIdResult(JSONObject obj) {
        init(obj);
    }

    public void init(JSONObject obj) {
        try {
            this.error_code = obj.getString("error_code");
        } catch (Exception e) {
            // Fall back to error code 997 when the response holds no usable code
            if (!MyUtils.isNumeric(this.error_code)) {
                Log.e("my", "GetAccountInfoResult json\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
                this.error_code= String.valueOf(997);
            }
        }
    }

}
