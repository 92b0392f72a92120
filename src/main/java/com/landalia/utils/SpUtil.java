/*
 * Keeps a few user and gateway settings in the private preferences file "SP" through one lazily
 * built instance. Each setter writes one key synchronously through a typed saveValue overload, and
 * each getter reads the same key with a fixed default.
 */
package com.landalia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.torvelix.ui.app.MyApplication;

public class SpUtil {
    private SharedPreferences sp;

    private SpUtil() {
        // Reads MyApplication.app, so the first getI() call needs that field to be set already.
        sp = MyApplication.app.getSharedPreferences("SP", Context.MODE_PRIVATE);
    }

    /**
     * Holder class: INSTANCE is built when getI() first touches it, and class loading makes that
     * happen once even when several threads call at the same time.
     */
    private static class SingletonLoader {
        private static final SpUtil INSTANCE = new SpUtil();
    }

    public static SpUtil getI() {
        return SingletonLoader.INSTANCE;
    }

    /**
     * int
     */
    private void saveValue(String name, int value) {
        // commit writes to disk on the calling thread before it returns. Its success flag is
        // ignored, so a failed write is not reported to the setter's caller.
        sp.edit().putInt(name, value).commit();
    }

    /**
     * String
     */
    private void saveValue(String name, String value) {
        sp.edit().putString(name, value).commit();
    }

    /**
     * boolean
     */
    private void saveValue(String name, boolean value) {
        sp.edit().putBoolean(name, value).commit();
    }

    /**
     * float
     */
    private void saveValue(String name, float value) {
        sp.edit().putFloat(name, value).commit();
    }

    /**
     * long
     */
    private void saveValue(String name, long value) {
        sp.edit().putLong(name, value).commit();
    }


    /**
     * Getters return null for keys that were never written, except getName and getIsCopyTemplate,
     * which fall back to the defaults given in their calls.
     */
    public String getPhoneNum() {
        return sp.getString("phoneNum", null);
    }

    public void setPhoneNum(String phoneNum) {
        saveValue("phoneNum", phoneNum);
    }

    public String getName() {
        // Until a name is saved, this returns the fixed placeholder text instead of null.
        return sp.getString("name", "用户名");
    }

    public void setName(String name) {
        saveValue("name", name);
    }

    public String getHeadUrl() {
        return sp.getString("headUrl", null);
    }

    public void setHeadUrl(String headUrl) {
        saveValue("headUrl", headUrl);
    }


    public String getAk() {
        return sp.getString("ak", null);
    }

    public void setAk(String ak) {
        saveValue("ak", ak);
    }


    public String getUid() {
        return sp.getString("uid", null);
    }

    public void setUid(String uid) {
        saveValue("uid", uid);
    }


    public boolean getIsCopyTemplate() {
        return sp.getBoolean("isCopyTemplate", false);
    }

    public void setIsCopyTemplate(boolean isCopyTemplate) {
        saveValue("isCopyTemplate", isCopyTemplate);
    }

    public String getGatewayName() {
        return sp.getString("gatewayName", null);
    }

    public void setGatewayName(String gatewayName) {
        saveValue("gatewayName", gatewayName);
    }

    public String getGatewayPsw() {
        return sp.getString("gatewayPsw", null);
    }

    public void setGatewayPsw(String gatewayPsw) {
        saveValue("gatewayPsw", gatewayPsw);
    }
}
