package com.example.bean;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A request for an SMS code. toString returns the JSON that is encrypted into the request.
 */
public class ReqBean {
    String phone;
    int type;

    public ReqBean(String phone, int type) {
        this.phone = phone;
        this.type = type;
    }

    @Override
    public String toString() {
        Map<String, Object> cipMap = new HashMap<>();
        cipMap.put("phone", phone);
        cipMap.put("type", type);
        JSONObject cipherJson = new JSONObject(cipMap);
        return cipherJson.toString();
    }
}
