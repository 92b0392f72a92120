/*
 * Holds an open id, a tpType and a unionid, and toString writes them out as a JSON object with the
 * keys openId, tpType and unionid.
 */
package com.obbetia.zxphone.bean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WeChatBean {

   String openId;
   String tpType;
   String unionid;

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    /**
     * The constructor takes all three values, and the setters can replace any of them later.
     */
    public WeChatBean(String openId, String tpType, String unionid) {
        this.openId = openId;
        this.tpType = tpType;
        this.unionid = unionid;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getTpType() {
        return tpType;
    }

    public void setTpType(String tpType) {
        this.tpType = tpType;
    }

    @Override
    public String toString() {
        // Key order in the output follows HashMap iteration, so callers should not rely on it.
        Map<String,Object> cipMap=new HashMap<>();
        cipMap.put("openId",openId);
        cipMap.put("tpType",tpType);
        cipMap.put("unionid",unionid);
        JSONObject cipherJson=new JSONObject(cipMap);
        return cipherJson.toString();
    }
}
