/*
 * Holds six strings that only the constructor sets, with no getters or setters. toString is the
 * only way they are read back, as a JSON object.
 */
package com.obbetia.zxphone.bean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WeChatFirstBean {


    /**
     * These null initializers are overwritten by the constructor, which assigns every field.
     */
    private String openId = null;
    private String headUrl = null;
    private String nickName = null;
    private String unionId = null;
    private String phoneNum = null;
    private String tpType = null;

    public WeChatFirstBean(String openId, String headUrl, String nickName, String unionId, String phoneNum, String tpType) {
        this.openId = openId;
        this.headUrl = headUrl;
        this.nickName = nickName;
        this.unionId = unionId;
        this.phoneNum = phoneNum;
        this.tpType = tpType;
    }

    @Override
    public String toString() {
        Map<String,Object> cipMap=new HashMap<>();
        cipMap.put("openId",openId);
        cipMap.put("tpType",tpType);
        cipMap.put("headUrl",headUrl);
        cipMap.put("nickName",nickName);
        // Two keys differ from the field names: unionId is written as unionid and phoneNum as
        // phone.
        cipMap.put("unionid",unionId);
        cipMap.put("phone",phoneNum);
        JSONObject cipherJson=new JSONObject(cipMap);
        return cipherJson.toString();
    }
}
