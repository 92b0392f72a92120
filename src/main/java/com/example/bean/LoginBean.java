/*
 * Holds a phone number, SMS code and type, and writes them as one JSON object.
 */
package com.example.bean;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * An SMS-code login. toString returns the JSON that is encrypted into the request.
 */
public class LoginBean {
    String phone;
    String code;
    int type;

    public LoginBean(String phone, String code, int type) {
        this.phone = phone;
        this.code = code;
        this.type = type;
    }

    @Override
    public String toString() {
        Map<String, Object> cipMap = new HashMap<>();
        cipMap.put("phone", phone);
        cipMap.put("code", code);
        // type goes in as a number, so it appears unquoted, e.g. "type":1; the key order comes
        // from the HashMap, not from these puts.
        cipMap.put("type", type);
        JSONObject cipherJson = new JSONObject(cipMap);
        return cipherJson.toString();
    }
}
